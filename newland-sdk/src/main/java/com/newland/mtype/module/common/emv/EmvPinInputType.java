package com.newland.mtype.module.common.emv;

/**
 * EMV 持卡人 PIN 输入方式。
 */
public enum EmvPinInputType {
}
