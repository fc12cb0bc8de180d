/*
 * Values for OpenCardReaderEvent's result type. SWIPE_CARD_FAILED is the only one.
 */
package com.newland.mtype.module.common.cardreader;

/**
 * 读卡结果类型。
 */
public enum CardResultType {
    SWIPE_CARD_FAILED
}
