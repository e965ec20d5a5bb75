/*
 * Downloads a binary waveform stream from a URL on an AsyncTask, parses its little-endian header
 * and sample values into a list, and tells a listener when parsing succeeds. Callers get the
 * single instance through getInstance, which also replaces the static listener, and then call
 * getAudioWaveformDataStream. After the callback, the getters expose the header values and
 * samples. All parsed state lives on the shared instance, so each download overwrites the last.
 */
package net.pritator.playbacks.player.parser;

import android.os.AsyncTask;

import com.google.common.io.LittleEndianDataInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class DatParser {
    /**
     * Bit 0 of the header flags. When it is set, samples are stored as signed bytes rather than
     * 16-bit shorts.
     */
    private static final int FLAG_8_BIT = 0x01;
    private int mSize;
    private int mSampleRate;
    private int mSamplePerPixel;
    /**
     * Holds two entries for each counted point. It is cleared at the start of every parse and
     * again when a sample read fails.
     */
    private List<Short> mWaveformList = new ArrayList<>();
    private static DatParser sDatParser;
    private boolean mIsDataProcessed;
    /**
     * Static, so each getInstance call replaces the listener for whichever download finishes next.
     */
    private static OnParseCompleteListener mListener;

    private DatParser() {
    }

    public static DatParser getInstance(OnParseCompleteListener onParseCompleteListener) {
        if (sDatParser == null) {
            sDatParser = new DatParser();
        }
        mListener = onParseCompleteListener;
        return sDatParser;
    }

    /**
     * Returns 0 instead of throwing when the read fails, so a stream that ends inside the header
     * yields zeros. A zero version then fails the version check.
     */
    private int readInt32(LittleEndianDataInputStream inputStream) {
        int value = 0;
        try {
            value = inputStream.readInt();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return value;
    }

    private short readInt16(LittleEndianDataInputStream inputStream) {
        short value = 0;
        try {
            value = inputStream.readShort();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return value;
    }

    private byte readInt8(LittleEndianDataInputStream inputStream) {
        byte value = 0;
        try {
            value = inputStream.readByte();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return value;
    }

    public void getAudioWaveformDataStream(String urlString) {
        new AudioWaveformDownloadTask().execute(urlString);
    }

    /**
     * Opens the URL and parses on a background thread. A malformed URL or an I/O error leaves the
     * result false.
     */
    private class AudioWaveformDownloadTask extends AsyncTask<String, Boolean, Boolean> {
        @Override
        protected Boolean doInBackground(String... urlString) {
            Boolean result = false;
            InputStream inputStream = null;
            LittleEndianDataInputStream dataInputStream = null;

            try {
                URL urlObject = new URL(urlString[0]);

                inputStream = urlObject.openStream();

                dataInputStream = new LittleEndianDataInputStream(inputStream);

                result = handleDataInputStream(dataInputStream);

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    // Both streams are closed only when both were created. A close failure turns
                    // the result to false even after a good parse.
                    if (inputStream != null && dataInputStream != null) {
                        inputStream.close();
                        dataInputStream.close();
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                    result = false;
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // onPostExecute runs on the main thread, so the listener is called there, and only
            // when the result is true.
            if (aBoolean)
                mListener.onParseComplete();
        }
    }

    private boolean handleDataInputStream(LittleEndianDataInputStream dataInputStream) {

        mWaveformList.clear();
        int version = readInt32(dataInputStream);
        if (version != 1) {
            return false;
        }
        int flags = readInt32(dataInputStream);
        mSampleRate = readInt32(dataInputStream);
        mSamplePerPixel = readInt32(dataInputStream);
        // mSize counts pairs, not list entries. With mSize 3, either loop reads six values.
        mSize = readInt32(dataInputStream);

        try {
            if ((flags & FLAG_8_BIT) != 0) {
                for (int i = 0; i < mSize; i += 1) {
                    byte value = dataInputStream.readByte();
                    // Scales each signed byte into the 16-bit range, so -3 becomes -768 and 127
                    // becomes 32512.
                    mWaveformList.add((short) (value * 256));
                    value = dataInputStream.readByte();
                    mWaveformList.add((short) (value * 256));
                }
            } else {
                for (int i = 0; i < mSize; i += 1) {
                    short value = dataInputStream.readShort();
                    mWaveformList.add(value);
                    value = dataInputStream.readShort();
                    mWaveformList.add(value);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Drops a partial read, so a failed parse leaves an empty list.
            mWaveformList.clear();
            return false;
        }
        return true;
    }

    public int getSize() {
        return mSize;
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    public List<Short> getWaveformList() {
        return mWaveformList;
    }

    /**
     * Copies the elements into the existing list, so any reference returned earlier by
     * getWaveformList sees the new contents.
     */
    public void setWaveformList(List<Short> temp) {
        mWaveformList.clear();
        mWaveformList.addAll(temp);

    }

    public int getSamplePerPixel() {
        return mSamplePerPixel;
    }

    public boolean isDataProcessed() {
        return mIsDataProcessed;
    }

    /**
     * Returns the value it was given, so a caller can set the flag and test it in one expression.
     */
    public boolean setDataProcessed(boolean isDataProcessed) {
        mIsDataProcessed = isDataProcessed;
        return isDataProcessed;
    }

    public interface OnParseCompleteListener {
        void onParseComplete();
    }
}
