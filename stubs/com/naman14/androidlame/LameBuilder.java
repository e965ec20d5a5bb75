/*
 * Stand-in for the androidlame library (com.naman14.androidlame), which no registry serves:
 * written from how this app calls LameBuilder. The encoder it builds runs on jump3r
 * (de.sciss:jump3r), a pure-Java port of LAME.
 */
package com.naman14.androidlame;

/**
 * Collects the settings of an MP3 encoder and builds it. Defaults: 44100 Hz in, the input rate
 * out, two channels, 128 kbit/s, LAME quality 5.
 */
public class LameBuilder {

    int inSampleRate = 44100;
    /** 0: the same as the input. */
    int outSampleRate = 0;
    int outChannels = 2;
    int outBitrate = 128;
    int quality = 5;

    public LameBuilder() {
    }

    /** Sample rate of the PCM handed to encode, in Hz. */
    public LameBuilder setInSampleRate(int inSampleRate) {
        this.inSampleRate = inSampleRate;
        return this;
    }

    /** Sample rate of the MP3, in Hz. */
    public LameBuilder setOutSampleRate(int outSampleRate) {
        this.outSampleRate = outSampleRate;
        return this;
    }

    /** 1 for a mono MP3 (left and right are mixed), 2 for joint stereo. */
    public LameBuilder setOutChannels(int outChannels) {
        this.outChannels = outChannels;
        return this;
    }

    /** Constant bit rate of the MP3, in kbit/s. */
    public LameBuilder setOutBitrate(int outBitrate) {
        this.outBitrate = outBitrate;
        return this;
    }

    /** LAME's algorithm quality: 0 best and slowest to 9 worst and fastest. */
    public LameBuilder setQuality(int quality) {
        this.quality = quality;
        return this;
    }

    public AndroidLame build() {
        return new AndroidLame(this);
    }
}
