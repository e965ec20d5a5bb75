/*
 * Stand-in for the androidlame library (com.naman14.androidlame), which no registry serves and
 * whose native LAME build cannot run here: written from how this app calls AndroidLame, it
 * hands the encoding to jump3r (de.sciss:jump3r), a pure-Java port of LAME, so the MP3 made is
 * real. jump3r describes the PCM with javax.sound.sampled.AudioFormat, which the JVM under
 * Robolectric provides.
 */
package com.naman14.androidlame;

import de.sciss.jump3r.lowlevel.LameEncoder;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;

/**
 * MP3 encoder for 16-bit PCM given as separate left and right sample arrays. Call
 * {@link #encode} for each block of samples and {@link #flush} once at the end; each returns
 * the number of MP3 bytes written to the buffer, or a negative LAME error code (-1: the
 * buffer is too small).
 */
public class AndroidLame {

    private static final int BYTES_PER_FRAME = 4;

    private final LameEncoder mEncoder;
    private byte[] mPcm = new byte[0];

    AndroidLame(LameBuilder builder) {
        // The PCM is always handed on as interleaved stereo; a mono MP3 mixes the two channels.
        AudioFormat source = new AudioFormat(builder.inSampleRate, 16, 2, true, false);
        int channelMode = builder.outChannels == 1
                ? LameEncoder.CHANNEL_MODE_MONO : LameEncoder.CHANNEL_MODE_JOINT_STEREO;
        mEncoder = new LameEncoder(source, builder.outBitrate, channelMode, builder.quality, false);
        if (builder.outSampleRate > 0 && builder.outSampleRate != builder.inSampleRate) {
            AudioFormat target = new AudioFormat(LameEncoder.MPEG1L3, builder.outSampleRate,
                    AudioSystem.NOT_SPECIFIED, builder.outChannels, AudioSystem.NOT_SPECIFIED,
                    AudioSystem.NOT_SPECIFIED, false);
            mEncoder.setFormat(source, target);
        }
    }

    /**
     * Encodes the first samples of left and right (pass the same array twice for mono PCM) into
     * mp3buf.
     */
    public int encode(short[] left, short[] right, int samples, byte[] mp3buf) {
        int length = samples * BYTES_PER_FRAME;
        if (mPcm.length < length) {
            mPcm = new byte[length];
        }
        for (int i = 0; i < samples; i++) {
            int offset = i * BYTES_PER_FRAME;
            mPcm[offset] = (byte) left[i];
            mPcm[offset + 1] = (byte) (left[i] >> 8);
            mPcm[offset + 2] = (byte) right[i];
            mPcm[offset + 3] = (byte) (right[i] >> 8);
        }
        try {
            return mEncoder.encodeBuffer(mPcm, 0, length, mp3buf);
        } catch (ArrayIndexOutOfBoundsException e) {
            return -1;
        }
    }

    /** Encodes what is left in the encoder and writes the last frames to mp3buf. */
    public int flush(byte[] mp3buf) {
        return mEncoder.encodeFinish(mp3buf);
    }
}
