package com.newland.mtype.module.common.keyboard;

import com.newland.mtype.Module;

/**
 * 键盘模块。
 */
public interface KeyBoard extends Module {
}
