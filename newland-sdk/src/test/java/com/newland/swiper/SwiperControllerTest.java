/*
 * Drives a SwiperControllerBase under Robolectric. Headset broadcasts set the plug state. Frames
 * built with SwiperController.buildFrame go in as the reader's replies through the decoder's
 * receive, and takeWritten returns the frames the controller played. Each callback is logged in
 * calls, so tests assert exact sequences. Retry timers run by advancing the paused main looper;
 * only the version timeout needs real sleeping.
 */
package com.newland.swiper;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.newland.audio.codec.impl.AudioFrameDecoder;
import com.swiper.sdk.api.SwipeResult;
import com.swiper.sdk.api.SwiperListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.swiper.sdk.api.CSwiperControllerState.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SwiperControllerTest {
    /**
     * Each callback appends one entry, so tests compare whole call sequences, order included.
     */
    private final List<String> calls = new ArrayList<>();
    private final SwiperListener listener = new SwiperListener() {
        public void onWaitingForDevice() { calls.add("waiting"); }
        public void onDevicePlugged() { calls.add("plugged"); }
        public void onDeviceUnplugged() { calls.add("unplugged"); }
        public void onSessionStopped() { calls.add("stopped"); }
        public void onDetectFailed() { calls.add("detectFailed"); }
        public void onDeviceReady(String ksn) { calls.add("ready " + ksn); }
        public void onSendFailed(int bytesSent) { calls.add("sendFailed"); }
        public void onError(int code, String message) { calls.add("error " + code); }
        public void onSwipeResult(SwipeResult result) { calls.add("swipe"); }
        public void onDataReceived(byte[] data, int bytesSent) { calls.add("data " + Arrays.toString(data)); }
    };
    private Context context;
    private SwiperControllerBase swiper;
    /**
     * latest() gives the newest decoder made, so it must be read after obtain has built the
     * controller's decoder.
     */
    private AudioFrameDecoder reader;

    @Before
    public void obtain() {
        context = RuntimeEnvironment.getApplication();
        swiper = SwiperControllerBase.obtain(context, listener);
        reader = AudioFrameDecoder.latest();
    }

    @After
    public void close() {
        swiper.close();
    }

    private void plug(int state) {
        // Extra state 1 means plugged and 0 means unplugged; idle(0) runs the delivery queued on
        // the main looper.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state));
        idle(0);
    }

    private static void idle(long ms) {
        // Advances the paused main looper's clock and runs every task due by then, such as resend
        // and detection timers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void frame(int flag, int... msg) {
        byte[] bytes = new byte[msg.length];
        for (int i = 0; i < msg.length; i++) bytes[i] = (byte) msg[i];
        reader.receive(SwiperController.buildFrame(bytes, (byte) flag));
    }

    private void ready() {
        plug(1);
        swiper.start();
        // This reply completes detection, and its last two bytes come back as the KSN text ABCD.
        // The frames and callbacks from detection are then dropped, so each test sees only its
        // own.
        frame(0, 0x3a, 0x01, 0xAB, 0xCD);
        reader.takeWritten();
        calls.clear();
    }

    private byte[] written() {
        List<byte[]> frames = reader.takeWritten();
        assertEquals(1, frames.size());
        return frames.get(0);
    }

    private static byte[] data(byte flag, int... msg) {
        // Builds the expected data frame: 0x11, then the payload. For example, data(0x60, 1, 2, 3)
        // wraps 11 01 02 03.
        byte[] bytes = new byte[msg.length + 1];
        bytes[0] = 0x11;
        for (int i = 0; i < msg.length; i++) bytes[i + 1] = (byte) msg[i];
        return SwiperController.buildFrame(bytes, flag);
    }

    @Test
    public void startWithHeadsetDetectsAndReportsTheKsn() {
        plug(1);
        swiper.start();
        assertEquals(STATUS_DETECTING, swiper.getStatus());
        frame(0, 0x3a, 0x01, 0xAB, 0xCD);
        assertEquals(Arrays.asList("plugged", "waiting", "ready ABCD"), calls);
        assertEquals(STATUS_READY, swiper.getStatus());
    }

    @Test
    public void startWithoutHeadsetWaitsSilently() {
        swiper.start();
        assertEquals(STATUS_WAIT_DEVICE, swiper.getStatus());
        assertTrue(calls.isEmpty());
    }

    @Test
    public void detectionIsRetriedThenFails() {
        plug(1);
        swiper.start();
        // The detection frame is played again after each 2300 ms without a reply, twice in all.
        // The third lapse plays nothing, reports detectFailed and returns to idle.
        idle(2300);
        assertEquals(0xf1 & 0xff, written()[3] & 0xff);
        idle(2300);
        written();
        assertFalse(calls.contains("detectFailed"));
        idle(2300);
        assertTrue(reader.takeWritten().isEmpty());
        assertEquals("detectFailed", calls.get(calls.size() - 1));
        assertEquals(STATUS_IDLE, swiper.getStatus());
    }

    @Test
    public void noVersionWithinTenSecondsIsATimeoutError() throws InterruptedException {
        plug(1);
        swiper.start();
        // The version timeout does not run on the looper, so only real time triggers it: nothing
        // by 9 s, then error -2 within 4 s more.
        Thread.sleep(9000);
        assertFalse(calls.contains("error -2"));
        for (int i = 0; i < 40 && !calls.contains("error -2"); i++) Thread.sleep(100);
        assertTrue(calls.contains("error -2"));
        assertEquals(STATUS_IDLE, swiper.getStatus());
    }

    @Test
    public void sendDataFramesAndChunksOnEachAck() {
        ready();
        swiper.setPacketSize(4);
        assertTrue(swiper.sendData(new byte[]{1, 2, 3}));
        // Three bytes fit packet size 4, so they go out as one frame. Until that frame is
        // acknowledged, a second sendData is refused.
        assertArrayEquals(data((byte) 0x60, 1, 2, 3), written());
        assertFalse(swiper.sendData(new byte[]{1}));
        frame(0x20, 0x11);

        // Ten bytes split into chunks of 4, 4 and 2. After the first chunk, a 0x30 reply sends
        // nothing and a 0x20 reply releases the second chunk. A 0x30 reply then releases the
        // third, and a 0x20 reply ends the send with no resend or callback.
        assertTrue(swiper.sendData(new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10}));
        assertArrayEquals(data((byte) 0xE0, 1, 2, 3, 4), written());
        frame(0x30, 0x11);
        assertTrue(reader.takeWritten().isEmpty());
        frame(0x20, 0x11);
        assertArrayEquals(data((byte) 0x90, 5, 6, 7, 8), written());
        frame(0x30, 0x11);
        assertArrayEquals(data((byte) 0x00, 9, 10), written());
        frame(0x20, 0x11);
        idle(5000);
        assertTrue(reader.takeWritten().isEmpty());
        assertTrue(calls.isEmpty());
        assertTrue(swiper.sendData(new byte[]{1}));
    }

    @Test
    public void unacknowledgedFrameIsSentAgainThenFails() {
        ready();
        swiper.sendData(new byte[]{7});
        byte[] sent = written();
        // An unacknowledged frame is played again after 700 ms, twice. The third lapse reports
        // sendFailed and frees the controller for a new send.
        idle(700);
        assertArrayEquals(sent, written());
        idle(700);
        assertArrayEquals(sent, written());
        assertTrue(calls.isEmpty());
        idle(700);
        assertEquals(Arrays.asList("sendFailed"), calls);
        assertTrue(swiper.sendData(new byte[]{7}));
    }

    @Test
    public void sendDataBeforeReadyFails() {
        plug(1);
        swiper.start();
        assertFalse(swiper.sendData(new byte[]{1}));
        assertTrue(reader.takeWritten().isEmpty());
    }

    @Test
    public void dataFramesAreAcknowledgedAndJoined() {
        ready();
        frame(0x40, 0x11, 1, 2);
        // The ack carries flag bit 0x20, and the listener gets the payload without its leading
        // 0x11.
        assertEquals(0x20, written()[1] & 0x20);
        assertEquals(Arrays.asList("data [1, 2]"), calls);

        calls.clear();
        // A 0x90 frame is acked with flag 0x30 but held back until the 0x00 frame arrives; the
        // parts are then delivered joined.
        frame(0x90, 0x11, 3);
        assertEquals(0x30, written()[1] & 0xff);
        assertTrue(calls.isEmpty());
        frame(0x00, 0x11, 4, 5);
        written();
        assertEquals(Arrays.asList("data [3, 4, 5]"), calls);
    }

    @Test
    public void unfinishedReplyIsDropped() {
        ready();
        // A 0x80 frame starts a reply that never finishes, so after 4000 ms it is reported as
        // sendFailed rather than as data.
        frame(0x80, 0x11, 3);
        written();
        idle(4000);
        assertEquals(Arrays.asList("sendFailed"), calls);
    }

    @Test
    public void plugAndUnplugAreReported() {
        plug(1);
        assertTrue(swiper.isHeadsetPlugged());
        ready();
        plug(0);
        assertFalse(swiper.isHeadsetPlugged());
        // Unplugging a ready controller reports unplugged, then stopped, and leaves the status
        // idle.
        assertEquals(Arrays.asList("unplugged", "stopped"), calls);
        assertEquals(STATUS_IDLE, swiper.getStatus());
    }

    @Test
    public void stopAndClose() {
        ready();
        swiper.stop();
        assertEquals(STATUS_IDLE, swiper.getStatus());
        swiper.close();
        plug(0);
        assertTrue(calls.isEmpty());
        assertNotSame(swiper, SwiperControllerBase.obtain(context, listener));
    }

    @Test
    public void buildFrameWrapsTheMessage() {
        // The frame is 0xA5, flag, length, message, a checksum, then 0x5A. The checksum is the XOR
        // of the flag, length and message bytes: 0x60^0x02^0x11^0x22 = 0x51.
        assertArrayEquals(new byte[]{(byte) 0xA5, 0x60, 2, 0x11, 0x22, 0x51, 0x5A},
                SwiperController.buildFrame(new byte[]{0x11, 0x22}, (byte) 0x60));
        byte[] frame = SwiperController.buildFrame(new byte[300], (byte) 0x60);
        // A length of 300 = 0x12C does not fit in one byte. Its ninth bit goes into the flag,
        // turning 0x60 into 0x61, and 0x2C goes into the length byte. The zeros add nothing to the
        // XOR at index 303.
        assertEquals(0x61, frame[1]);
        assertEquals(0x2C, frame[2]);
        assertEquals(0x61 ^ 0x2C, frame[303]);
    }
}
