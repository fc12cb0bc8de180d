package com.newland.mtype.module.common.buzzer;

import com.newland.mtype.Module;

/**
 * 蜂鸣器模块。
 */
public interface Buzzer extends Module {

    /**
     * 蜂鸣提醒。
     */
    void call(int times, int duration, int repeat, int interval);
}
