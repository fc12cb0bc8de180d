/*
 * Runtime exception carrying a numeric code. The manager test expects 1003 when a swipe has no
 * tracks.
 */
package com.newland.mtype;

/**
 * 设备运行时异常，带错误码。
 */
public class DeviceRTException extends RuntimeException {

    public int code;

    public DeviceRTException(int code, String message) {
        super(message);
        this.code = code;
    }

    public DeviceRTException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }
}
