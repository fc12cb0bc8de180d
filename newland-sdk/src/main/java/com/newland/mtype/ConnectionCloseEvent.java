/*
 * Outcome of a closed connection, handed to the listener given to DeviceDriver.connect.
 */
package com.newland.mtype;

import com.newland.mtype.event.AbstractProcessDeviceEvent;

/**
 * 设备连接关闭事件。
 */
public class ConnectionCloseEvent extends AbstractProcessDeviceEvent {

    public ConnectionCloseEvent(boolean success, boolean userCanceled, Throwable exception) {
        super(success, userCanceled, exception);
    }
}
