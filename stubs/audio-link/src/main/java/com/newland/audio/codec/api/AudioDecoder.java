/*
 * Stand-in for the swiper's audio link (stubs/audio-link): what the controller plays to the reader
 * through the headset jack. No sound is played or recorded.
 */
package com.newland.audio.codec.api;

public interface AudioDecoder {

    void start(boolean play);

    void stop();

    /** Plays a frame to the reader; returns how long it plays, in the stand-in its length in bytes. */
    int write(byte[] frame, boolean wait);

    int writeRange(byte[] frame, int from, int to, boolean wait);
}
