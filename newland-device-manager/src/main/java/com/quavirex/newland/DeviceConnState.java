package com.quavirex.newland;

/**
 * Connection state of the Newland device.
 */
public enum DeviceConnState {
    NOT_INIT,
    CONNECTED,
    DISCONNCECTED
}
