/*
 * Runs the swiper's three timeouts on the main thread and passes each expiry to the shared
 * SwiperState. A detect expiry retries the command, an ack expiry drops the partial transfer, and
 * a wait expiry resends the last frame. Callers arm one timeout with sendMessage and clear all of
 * them with reset.
 */
package com.newland.swiper;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 耳机口监控：按延时投递刷卡器状态的定时消息，并解析耳机插拔广播。
 */
final class HeadsetMonitor extends Handler {

    /** 检测设备/读取版本超时：重发检测指令 */
    private static final int MSG_DETECT = 1;

    /** 多帧数据的下一帧超时：丢弃未收完的数据 */
    private static final int MSG_ACK_TIMEOUT = 3;

    /** 应答超时：重发上一帧 */
    private static final int MSG_WAIT = 5;

    private final SwiperController.SwiperState state;

    HeadsetMonitor(SwiperController.SwiperState state) {
        super(Looper.getMainLooper());
        this.state = state;
    }

    /**
     * 投递消息 what，替换尚未到期的同一消息；delay 小于 0 时只取消它。
     */
    void sendMessage(int what, long delay) {
        // Removing first keeps at most one pending copy: arming 500 ms twice leaves a single
        // expiry 500 ms after the second call.
        removeMessages(what);
        if (delay >= 0) {
            sendEmptyMessageDelayed(what, delay);
        }
    }

    /** 清除所有待处理的消息 */
    void reset() {
        removeCallbacksAndMessages(null);
    }

    void release() {
        reset();
    }

    @Override
    public void handleMessage(Message msg) {
        // Message codes other than these three are ignored.
        switch (msg.what) {
            case MSG_DETECT:
                state.retryCommand();
                break;
            case MSG_ACK_TIMEOUT:
                state.resetTransfer();
                break;
            case MSG_WAIT:
                state.resendLast();
                break;
        }
    }

    /**
     * 耳机口插拔广播中的插入状态，null 视为未插入。
     */
    static boolean parsePlugState(Intent intent) {
        // A missing extra defaults to 0, so it counts as unplugged.
        return intent != null && intent.getIntExtra("state", 0) == 1;
    }
}
