/*
 * Mutable holder for the online PIN settings given to EmvModule.setOnlinePinConfig: working key,
 * key-management type, padding bytes, prompt text, timeout, maximum input length and whether Enter
 * is enabled. Each setter stores its argument without checks. The padding array is kept by
 * reference, so later changes by the caller show in the config.
 */
package com.newland.mtype.module.common.emv;

import com.newland.mtype.module.common.pin.PinManageType;
import com.newland.mtype.module.common.pin.WorkingKey;

/**
 * 联机PIN输入配置。
 */
public class OnlinePinConfig {

    private WorkingKey workingKey;

    private PinManageType pinManageType;

    private byte[] pinPadding;

    private String displayContent;

    private int timeout;

    private int inputMaxLen;

    private boolean enterEnabled;

    public void setWorkingKey(WorkingKey workingKey) {
        this.workingKey = workingKey;
    }

    public void setPinManageType(PinManageType pinManageType) {
        this.pinManageType = pinManageType;
    }

    public void setPinPadding(byte[] pinPadding) {
        this.pinPadding = pinPadding;
    }

    public void setDisplayContent(String displayContent) {
        this.displayContent = displayContent;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setInputMaxLen(int inputMaxLen) {
        this.inputMaxLen = inputMaxLen;
    }

    public void setEnterEnabled(boolean enterEnabled) {
        this.enterEnabled = enterEnabled;
    }
}
