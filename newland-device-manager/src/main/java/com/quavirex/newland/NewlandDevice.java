package com.quavirex.newland;

import android.app.Activity;
import android.util.Log;

import com.quavirex.poslib.deviceinterface.DeviceState;

/**
 * What an app hands to NewlandDeviceManager.init: its Activity, and where the device's statuses go.
 * Statuses are logged; an app overrides notifyStatus to show them.
 */
public class NewlandDevice {
    private static final String TAG = "NewlandDevice";

    final Activity activity;

    public NewlandDevice(Activity activity) {
        this.activity = activity;
    }

    public void notifyStatus(DeviceState state, String message) {
        Log.i(TAG, state + ": " + message);
    }
}
