/*
 * Opens a Device from a context and params, reports its later close to a listener, and exposes
 * version numbers.
 */
package com.newland.mtype;

import android.content.Context;

import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.DeviceEventListener;

/**
 * 设备驱动，连接设备。
 */
public interface DeviceDriver {

    /**
     * 连接设备；连接关闭时通知 listener。
     */
    Device connect(Context context, DeviceConnParams params, DeviceEventListener<ConnectionCloseEvent> listener);

    int getMajorVersion();

    int getMinorVersion();
}
