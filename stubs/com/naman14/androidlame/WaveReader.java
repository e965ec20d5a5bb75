/*
 * Stand-in for the androidlame library (com.naman14.androidlame), which no registry serves:
 * written from how this app calls WaveReader.
 */
package com.naman14.androidlame;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a RIFF/WAVE file of 16-bit PCM samples, mono or stereo: {@link #openWave()} reads the
 * header up to the data chunk, then the read methods hand out samples until the data chunk (or
 * the file) ends. The file is closed when the end is reached.
 */
public class WaveReader {

    private static final int WAVE_FORMAT_PCM = 1;

    private final File mFile;
    private InputStream mInput;
    private int mSampleRate;
    private int mChannels;
    /** Bytes of the data chunk not read yet. */
    private long mDataRemaining;
    private byte[] mBuffer = new byte[0];

    public WaveReader(File file) {
        mFile = file;
    }

    /**
     * Opens the file and reads its header. Fails when the file is not a WAVE file or does not
     * hold 16-bit PCM samples in one or two channels.
     */
    public void openWave() throws IOException {
        InputStream input = new BufferedInputStream(new FileInputStream(mFile));
        try {
            readHeader(input);
        } catch (IOException e) {
            input.close();
            throw e;
        }
        mInput = input;
    }

    private void readHeader(InputStream input) throws IOException {
        byte[] chunkHeader = new byte[8];
        readFully(input, chunkHeader, 8);
        if (!"RIFF".equals(fourCc(chunkHeader))) {
            throw new IOException("Not a RIFF file: " + mFile);
        }
        byte[] waveId = new byte[4];
        readFully(input, waveId, 4);
        if (!"WAVE".equals(fourCc(waveId))) {
            throw new IOException("Not a WAVE file: " + mFile);
        }
        boolean formatRead = false;
        while (true) {
            readFully(input, chunkHeader, 8);
            String id = fourCc(chunkHeader);
            long size = littleEndianInt(chunkHeader, 4) & 0xFFFFFFFFL;
            if ("fmt ".equals(id)) {
                byte[] format = new byte[(int) size];
                readFully(input, format, format.length);
                int audioFormat = littleEndianShort(format, 0) & 0xFFFF;
                mChannels = littleEndianShort(format, 2) & 0xFFFF;
                mSampleRate = littleEndianInt(format, 4);
                int bitsPerSample = littleEndianShort(format, 14) & 0xFFFF;
                if (audioFormat != WAVE_FORMAT_PCM || bitsPerSample != 16
                        || mChannels < 1 || mChannels > 2) {
                    throw new IOException("Not 16-bit PCM mono or stereo: format " + audioFormat
                            + ", " + bitsPerSample + " bits, " + mChannels + " channels");
                }
                formatRead = true;
                skipFully(input, size & 1);
            } else if ("data".equals(id)) {
                if (!formatRead) {
                    throw new IOException("Data chunk before format chunk: " + mFile);
                }
                mDataRemaining = size;
                return;
            } else {
                // Chunks are padded to an even size.
                skipFully(input, size + (size & 1));
            }
        }
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    public int getChannels() {
        return mChannels;
    }

    /**
     * Reads up to n samples into buf (in a stereo file, left and right samples alternate).
     * Returns the number of samples read, or 0 at the end of the data.
     */
    public int read(short[] buf, int n) throws IOException {
        int bytes = fill(n * 2);
        int samples = bytes / 2;
        for (int i = 0; i < samples; i++) {
            buf[i] = littleEndianShort(mBuffer, i * 2);
        }
        return samples;
    }

    /**
     * Reads up to n sample frames, the left channel into left and the right into right (in a
     * mono file both get the same samples). Returns the number of frames read, or 0 at the end
     * of the data.
     */
    public int read(short[] left, short[] right, int n) throws IOException {
        int frameBytes = 2 * mChannels;
        int bytes = fill(n * frameBytes);
        int frames = bytes / frameBytes;
        for (int i = 0; i < frames; i++) {
            int offset = i * frameBytes;
            left[i] = littleEndianShort(mBuffer, offset);
            right[i] = mChannels == 2 ? littleEndianShort(mBuffer, offset + 2) : left[i];
        }
        return frames;
    }

    /**
     * Reads up to count bytes of the data chunk into mBuffer, fewer only at the end; returns how
     * many. Closes the file at the end.
     */
    private int fill(int count) throws IOException {
        if (mInput == null) {
            return 0;
        }
        int wanted = (int) Math.min(count, mDataRemaining);
        if (mBuffer.length < wanted) {
            mBuffer = new byte[wanted];
        }
        int total = 0;
        while (total < wanted) {
            int read = mInput.read(mBuffer, total, wanted - total);
            if (read < 0) {
                break;
            }
            total += read;
        }
        mDataRemaining -= total;
        if (total < wanted || mDataRemaining == 0) {
            mInput.close();
            mInput = null;
        }
        return total;
    }

    private static void readFully(InputStream input, byte[] buffer, int count) throws IOException {
        int total = 0;
        while (total < count) {
            int read = input.read(buffer, total, count - total);
            if (read < 0) {
                throw new EOFException("WAVE header ends early");
            }
            total += read;
        }
    }

    private static void skipFully(InputStream input, long count) throws IOException {
        while (count > 0) {
            long skipped = input.skip(count);
            if (skipped <= 0) {
                if (input.read() < 0) {
                    throw new EOFException("WAVE header ends early");
                }
                skipped = 1;
            }
            count -= skipped;
        }
    }

    private static String fourCc(byte[] bytes) {
        return new String(new char[]{(char) bytes[0], (char) bytes[1], (char) bytes[2], (char) bytes[3]});
    }

    private static short littleEndianShort(byte[] bytes, int offset) {
        return (short) ((bytes[offset] & 0xFF) | (bytes[offset + 1] << 8));
    }

    private static int littleEndianInt(byte[] bytes, int offset) {
        return (bytes[offset] & 0xFF) | ((bytes[offset + 1] & 0xFF) << 8)
                | ((bytes[offset + 2] & 0xFF) << 16) | (bytes[offset + 3] << 24);
    }
}
