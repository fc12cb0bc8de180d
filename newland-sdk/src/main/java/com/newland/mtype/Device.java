/*
 * Connected device: module lookup by type, reset and destroy.
 */
package com.newland.mtype;

/**
 * 已连接的设备。
 */
public interface Device {

    /**
     * 获取标准模块，设备不具备该模块时返回 null。
     */
    Module getStandardModule(ModuleType moduleType);

    void reset();

    void destroy();
}
