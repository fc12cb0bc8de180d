package com.swiper.sdk.api;

/**
 * 刷卡结果，由 SwiperListener.onSwipeResult 交给应用。
 */
public class SwipeResult {
}
