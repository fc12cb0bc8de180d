/*
 * Reader kinds passed to openCardReader. The manager's params default to ICCARD and NCCARD.
 */
package com.newland.mtype.module.common.cardreader;

/**
 * 要打开的读卡方式：刷卡、插卡（IC）、挥卡（非接）。
 */
public enum OpenCardType {
    SWIPER,
    ICCARD,
    NCCARD
}
