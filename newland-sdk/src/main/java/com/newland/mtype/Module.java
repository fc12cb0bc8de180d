package com.newland.mtype;

/**
 * 设备模块，所有标准模块的基础。
 */
public interface Module {
}
