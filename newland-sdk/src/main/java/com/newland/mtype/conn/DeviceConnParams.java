package com.newland.mtype.conn;

/**
 * 设备连接参数。
 */
public interface DeviceConnParams {
}
