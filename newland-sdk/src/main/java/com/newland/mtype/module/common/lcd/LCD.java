/*
 * Screen module. The manager test expects getLCDModule to return one.
 */
package com.newland.mtype.module.common.lcd;

import com.newland.mtype.Module;

/**
 * LCD模块。
 */
public interface LCD extends Module {

    void clearScreen();

    /**
     * 显示文字，timeout 秒后清屏；0 表示一直显示。
     */
    void drawWithinTime(String text, int timeout);
}
