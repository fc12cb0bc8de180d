/*
 * Immutable swipe result: an outcome type plus the second and third track strings, each stored as
 * given. The manager test gets one from getTrackText in which the third track can be null.
 */
package com.newland.mtype.module.common.swiper;

/**
 * 刷卡结果及读到的磁道数据。
 */
public class SwipResult {

    private final SwipResultType rsltType;

    private final String secondTrackData;

    private final String thirdTrackData;

    public SwipResult(SwipResultType rsltType, String secondTrackData, String thirdTrackData) {
        this.rsltType = rsltType;
        this.secondTrackData = secondTrackData;
        this.thirdTrackData = thirdTrackData;
    }

    public SwipResultType getRsltType() {
        return rsltType;
    }

    public String getSecondTrackData() {
        return secondTrackData;
    }

    public String getThirdTrackData() {
        return thirdTrackData;
    }
}
