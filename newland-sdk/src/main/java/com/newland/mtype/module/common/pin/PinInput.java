package com.newland.mtype.module.common.pin;

import com.newland.mtype.Module;

/**
 * Pin输入模块。
 */
public interface PinInput extends Module {
}
