/* Stand-in for the swiper's audio link (stubs/audio-link): a decoder option, kept but not used. */
package com.newland.audio.codec.impl.types;

public enum SredUsage {
    USED, NOT_USED
}
