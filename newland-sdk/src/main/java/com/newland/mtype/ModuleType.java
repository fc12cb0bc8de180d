/*
 * Keys for getStandardModule. The manager test also uses them to choose the reader a card arrives
 * on.
 */
package com.newland.mtype;

/**
 * 标准模块类型。
 */
public enum ModuleType {
    COMMON_LCD,
    COMMON_EMV,
    COMMON_PININPUT,
    COMMON_PRINTER,
    COMMON_CARDREADER,
    COMMON_KEYBOARD,
    COMMON_SWIPER,
    COMMON_ICCARD,
    COMMON_QPBOC,
    COMMON_RFCARD,
    COMMON_BUZZER
}
