package com.newland.me;

/**
 * 设备管理器。
 */
public interface DeviceManager {
}
