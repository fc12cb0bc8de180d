/*
 * Controller states, which the tests see as idle, waiting, detecting, ready.
 */
package com.swiper.sdk.api;

/**
 * 刷卡器控制器的状态。
 */
public enum CSwiperControllerState {
    STATUS_IDLE,
    STATUS_WAIT_DEVICE,
    STATUS_DETECTING,
    STATUS_READY
}
