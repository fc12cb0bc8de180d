/*
 * Rule argument of openCardReader. ALLOW_LOWER is its only value.
 */
package com.newland.mtype.module.common.cardreader;

/**
 * 读卡规则。
 */
public enum CardRule {
    ALLOW_LOWER
}
