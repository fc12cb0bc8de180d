/*
 * Immutable outcome of one device operation, set once by subclass constructors. The success flag,
 * user-cancel flag and optional cause are independent, so both flags false with a null cause is
 * accepted.
 */
package com.newland.mtype.event;

/**
 * 一次设备处理的结果事件：成功、用户取消，或失败及其原因。
 */
public abstract class AbstractProcessDeviceEvent implements DeviceEvent {

    private final boolean success;

    private final boolean userCanceled;

    private final Throwable exception;

    protected AbstractProcessDeviceEvent(boolean success, boolean userCanceled, Throwable exception) {
        this.success = success;
        this.userCanceled = userCanceled;
        this.exception = exception;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isUserCanceled() {
        return userCanceled;
    }

    /**
     * 失败的原因，未知时为 null。
     */
    public Throwable getException() {
        return exception;
    }
}
