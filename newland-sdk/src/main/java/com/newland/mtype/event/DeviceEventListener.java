/*
 * Generic callback for one kind of device event, with an optional delivery Handler.
 */
package com.newland.mtype.event;

import android.os.Handler;

/**
 * 设备事件监听。
 */
public interface DeviceEventListener<T extends DeviceEvent> {

    void onEvent(T event, Handler handler);

    /**
     * 事件交给监听者时所用的 Handler，可为 null。
     */
    Handler getUIHandler();
}
