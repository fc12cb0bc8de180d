/*
 * Track choices passed as an array to readEncryptResult.
 */
package com.newland.mtype.module.common.swiper;

/**
 * 要读取的磁道。
 */
public enum SwiperReadModel {
    READ_SECOND_TRACK,
    READ_THIRD_TRACK,
    READ_IC_SECOND_TRACK
}
