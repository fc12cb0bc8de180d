package com.quavirex.poslib.deviceinterface;

/**
 * What a card device is doing, as reported to the app.
 */
public enum DeviceState {
    PROCESSING,
    INSERT_CARD,
    FAILED
}
