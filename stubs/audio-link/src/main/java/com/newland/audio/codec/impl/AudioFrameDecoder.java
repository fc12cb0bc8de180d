/*
 * Stand-in for the swiper's audio link (stubs/audio-link). It plays and records no sound: it keeps
 * the frames the controller writes, and hands the frames that whoever plays the reader gives to
 * {@link #receive} on to its DecoderListener. The newest one made is {@link #latest()}.
 */
package com.newland.audio.codec.impl;

import android.content.Context;

import com.newland.audio.codec.api.AudioDecoder;
import com.newland.audio.codec.api.DecoderListener;
import com.newland.audio.codec.impl.types.DecodeResponse;
import com.newland.audio.codec.impl.types.IcUsage;
import com.newland.audio.codec.impl.types.SredUsage;
import com.newland.audio.codec.impl.types.ZoneUsage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AudioFrameDecoder implements AudioDecoder {

    private static AudioFrameDecoder latest;

    private final DecoderListener listener;

    private final List<byte[]> written = new ArrayList<>();

    public AudioFrameDecoder(Context context, DecoderListener listener, boolean debug, byte[] wakeFrame,
                             IcUsage icUsage, ZoneUsage zoneUsage, SredUsage sredUsage, boolean sred,
                             boolean ready, int modelType) {
        this.listener = listener;
        latest = this;
    }

    public static AudioFrameDecoder latest() {
        return latest;
    }

    /** No sound to start or stop. */
    @Override
    public void start(boolean play) {
    }

    @Override
    public void stop() {
    }

    /** Keeps the frame; its length stands for the samples played. */
    @Override
    public int write(byte[] frame, boolean wait) {
        written.add(frame.clone());
        return frame.length;
    }

    /** The whole frame is kept; from and to are not used here. */
    @Override
    public int writeRange(byte[] frame, int from, int to, boolean wait) {
        return write(frame, wait);
    }

    /** The frames written so far, oldest first; taking them empties the list. */
    public List<byte[]> takeWritten() {
        List<byte[]> frames = new ArrayList<>(written);
        written.clear();
        return frames;
    }

    /** The reader's side: frames it sends, decoded in one response. */
    public void receive(byte[]... frames) {
        listener.handleResponse(new DecodeResponse(0, 0, Arrays.asList(frames)));
    }
}
