/*
 * Stand-in for the swiper's audio link (stubs/audio-link): who gets the frames decoded from the
 * reader's audio.
 */
package com.newland.audio.codec.api;

import com.newland.audio.codec.impl.types.DecodeResponse;

public interface DecoderListener {

    void onDecodeStatus(int percent, String mack);

    void handleResponse(DecodeResponse response);
}
