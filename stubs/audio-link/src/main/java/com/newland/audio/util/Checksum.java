/* Stand-in for the swiper's audio link (stubs/audio-link): a frame's checksum byte. */
package com.newland.audio.util;

public final class Checksum {

    private Checksum() {
    }

    /** XOR of data[from] up to, not including, data[to]. */
    public static byte calculate(byte[] data, int from, int to) {
        byte sum = 0;
        for (int i = from; i < to; i++) {
            sum ^= data[i];
        }
        return sum;
    }
}
