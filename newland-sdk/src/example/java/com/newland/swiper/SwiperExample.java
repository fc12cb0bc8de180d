/*
 * Plays one audio-jack swiper session: a plug broadcast, start, the reader's version frame, two
 * acknowledged sends, an incoming data frame, then unplug and close. The controller and the reader
 * meet through the AudioFrameDecoder fetched after start. Frames reach the controller through
 * receive, and takeWritten hands back what the controller wrote. The status lines show how
 * plugging and frames move the controller between states.
 */
package com.newland.swiper;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.newland.audio.codec.impl.AudioFrameDecoder;
import com.swiper.sdk.api.SwipeResult;
import com.swiper.sdk.api.SwiperListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Example: one session of the audio-jack swiper, as an app runs it. This class plays the app and
 * the reader; the reader's frames go in through the audio-link stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SwiperExample {

    /**
     * Prints each listener callback by name, so the order of events in the session shows in the
     * output.
     */
    private final SwiperListener printer = new SwiperListener() {
        public void onWaitingForDevice() { System.out.println("onWaitingForDevice"); }
        public void onDevicePlugged() { System.out.println("onDevicePlugged"); }
        public void onDeviceUnplugged() { System.out.println("onDeviceUnplugged"); }
        public void onSessionStopped() { System.out.println("onSessionStopped"); }
        public void onDetectFailed() { System.out.println("onDetectFailed"); }
        public void onDeviceReady(String ksn) { System.out.println("onDeviceReady ksn=" + ksn); }
        public void onSendFailed(int bytesSent) { System.out.println("onSendFailed " + bytesSent); }
        public void onError(int code, String message) { System.out.println("onError " + code + " " + message); }
        public void onSwipeResult(SwipeResult result) { System.out.println("onSwipeResult"); }
        public void onDataReceived(byte[] data, int bytesSent) { System.out.println("onDataReceived " + hex(data)); }
    };

    @Test
    public void run() {
        Context context = RuntimeEnvironment.getApplication();
        SwiperControllerBase swiper = SwiperControllerBase.obtain(context, printer);
        // The broadcast is sticky, so the plug state stays available to a receiver registered
        // after it was sent.
        plug(context, 1);
        swiper.start();
        // Read after start, so it belongs to the session just started.
        AudioFrameDecoder reader = AudioFrameDecoder.latest();
        System.out.println("status " + swiper.getStatus());

        // The reader's version frame: command 0x3a, version 1, then the KSN.
        reader.receive(SwiperController.buildFrame(new byte[]{0x3a, 0x01, 0x12, 0x34, 0x56, 0x78, (byte) 0x9A}, (byte) 0x00));
        System.out.println("status " + swiper.getStatus());

        // With an 8-byte packet size the two sends may be split into different numbers of frames.
        // send loops until no new frame is written, however many frames that takes.
        swiper.setPacketSize(8);
        send(swiper, reader, new byte[]{1, 2, 3, 4, 5});
        send(swiper, reader, new byte[20]);

        // The reader sends data: command 0x11 with the data flag.
        reader.receive(SwiperController.buildFrame(new byte[]{0x11, 0x6F, 0x6B}, (byte) 0x40));
        // The newest frame written after the data frame is the controller's acknowledgement.
        System.out.println("controller acknowledged with " + hex(last(reader)));

        plug(context, 0);
        System.out.println("status " + swiper.getStatus());
        swiper.close();
    }

    /** Sends data, answering each frame the controller writes with an ACK of the same toggle bit. */
    private static void send(SwiperControllerBase swiper, AudioFrameDecoder reader, byte[] data) {
        System.out.println("sendData " + data.length + " bytes: " + swiper.sendData(data));
        byte toggle = 0;
        // last drains everything written since the previous call, so the loop ends once an
        // acknowledgement prompts no further frame.
        for (byte[] frame = last(reader); frame != null; frame = last(reader)) {
            System.out.println("  frame " + hex(frame) + ", reader acknowledges");
            reader.receive(SwiperController.buildFrame(new byte[]{0x11}, (byte) (0x20 | toggle)));
            // Acknowledgement flags alternate 0x20, 0x30, 0x20, because toggle flips between 0x00
            // and 0x10 after each frame.
            toggle ^= 0x10;
        }
    }

    /**
     * Returns only the newest frame of the drained batch and drops the earlier ones. Returns null
     * when nothing was written.
     */
    private static byte[] last(AudioFrameDecoder reader) {
        java.util.List<byte[]> written = reader.takeWritten();
        return written.isEmpty() ? null : written.get(written.size() - 1);
    }

    private static void plug(Context context, int state) {
        context.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state));
        // Idling the main looper delivers the broadcast now, so the next printed status already
        // reflects it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String hex(byte[] data) {
        StringBuilder text = new StringBuilder();
        for (byte b : data) {
            // %02X prints two uppercase digits. For a Byte argument a negative value is shown
            // unsigned, so (byte) 0x9A prints 9A.
            text.append(String.format("%02X", b));
        }
        return text.toString();
    }
}
