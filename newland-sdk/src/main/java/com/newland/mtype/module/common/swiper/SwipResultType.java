/*
 * Outcome stored in a SwipResult: SUCCESS or FAILED.
 */
package com.newland.mtype.module.common.swiper;

/**
 * 刷卡结果类型。
 */
public enum SwipResultType {
    SUCCESS,
    FAILED
}
