package com.newland.mtype.module.common.printer;

import com.newland.mtype.Module;

/**
 * 热敏打印机模块。
 */
public interface Printer extends Module {
}
