/*
 * Callbacks a swiper controller makes on headset plug and unplug, reader detection, frames sent or
 * received, swipes and errors.
 */
package com.swiper.sdk.api;

/**
 * 刷卡器控制器的回调接口。
 */
public interface SwiperListener {

    void onWaitingForDevice();

    void onDevicePlugged();

    void onDeviceUnplugged();

    void onSessionStopped();

    void onDetectFailed();

    void onDeviceReady(String ksn);

    void onSendFailed(int bytesSent);

    void onError(int code, String message);

    void onSwipeResult(SwipeResult result);

    void onDataReceived(byte[] data, int bytesSent);
}
