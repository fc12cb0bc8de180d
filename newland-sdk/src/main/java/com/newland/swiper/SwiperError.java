/*
 * Wraps an error code from the card swiper with its message text.
 */
package com.newland.swiper;

/**
 * 刷卡器错误：错误码与说明。
 */
public class SwiperError {

    /**
     * 刷卡器报告 KSN/密钥尚未设置时的错误码。
     */
    static final byte KEY_NOT_SET = (byte) 0xE3;

    public int code;

    public String message;

    public SwiperError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * 由刷卡器返回的错误码得到错误。
     */
    public static SwiperError fromCode(byte code) {
        // The byte is widened with its sign, so KEY_NOT_SET arrives as code -29 rather than 227;
        // every other byte gets the unknown-error text.
        return new SwiperError(code, code == KEY_NOT_SET ? "KSN/密钥尚未设置" : "未知错误");
    }
}
