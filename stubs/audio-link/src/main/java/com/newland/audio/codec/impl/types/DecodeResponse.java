/*
 * Stand-in for the swiper's audio link (stubs/audio-link): the frames decoded from one stretch of
 * the reader's audio. Type 0 carries frames; any other type reports errorCode.
 */
package com.newland.audio.codec.impl.types;

import java.util.List;

public class DecodeResponse {

    public int errorCode;

    private final int type;

    private final List<byte[]> frames;

    public DecodeResponse(int type, int errorCode, List<byte[]> frames) {
        this.type = type;
        this.errorCode = errorCode;
        this.frames = frames;
    }

    public int getType() {
        return type;
    }

    public int getFrameCount() {
        return frames.size();
    }

    public byte[] getFrame(int index) {
        return frames.get(index);
    }
}
