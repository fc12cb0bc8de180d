/*
 * Stand-in for the ME3x card reader's driver (stubs/card-reader). It reaches no device: connect
 * gives a {@link ReaderDevice} that reads the card a caller has put to it with {@link Card#present}.
 */
package com.newland.me;

import android.content.Context;

import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.Device;
import com.newland.mtype.DeviceDriver;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.DeviceEventListener;

public class ME3xDriver implements DeviceDriver {

    @Override
    public Device connect(Context context, DeviceConnParams params, DeviceEventListener<ConnectionCloseEvent> listener) {
        return new ReaderDevice(listener);
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }
}
