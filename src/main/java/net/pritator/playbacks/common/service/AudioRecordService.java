package net.pritator.playbacks.common.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.pritator.playbacks.R;
import net.pritator.playbacks.common.io.PreferenceManager;
import net.pritator.playbacks.common.manager.RecorderManager;
import net.pritator.playbacks.common.ui.HomeActivity;
import net.pritator.playbacks.common.util.Constants;
import net.pritator.playbacks.common.util.FileUtil;
import net.pritator.playbacks.contact.dto.EncryptDecryptUtils;

/**
 * Bound service behind the meeting recorder. It records the microphone as 16-bit PCM, mono,
 * 44100 Hz into "<recording folder>/<temporary recording name>.wav"; pausing stops appending
 * samples and resuming continues in the same file, and the RIFF sizes are written when the
 * recording stops. It also shows the recording notification and decrypts and deletes the
 * recorder's files for HomeActivity's upload pipeline.
 */
public class AudioRecordService extends Service {
    private static final String TAG = "AudioRecordService";
    // notification variables; the player service uses channel "10001" and notification id 1, and
    // NotificationUtil ids 1 and 2
    private static final String NOTIFICATION_CHANNEL_ID = "10002";
    private static final int NOTIFICATION_ID = 3;
    // recording format
    private static final int SAMPLE_RATE = 44100;
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    private static final int AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
    private static final short CHANNELS = 1;
    private static final short BITS_PER_SAMPLE = 16;
    private static final int WAV_HEADER_SIZE = 44;
    // encrypted files are read in the same 10 KB parts the recorder encrypts them in
    private static final int CIPHER_PART_SIZE = 10 * 1024;

    private final IBinder mBinder = new LocalBinder();
    private AudioRecord mAudioRecord;
    private RandomAccessFile mWavFile;
    private File mWavFileLocation;
    private Thread mReadThread;
    private ReadLoop mReadLoop;
    private int mBufferSize;
    // bytes of samples written to the data chunk so far
    private long mDataSize;
    private boolean mIsRecording;
    private boolean mIsPaused;
    // peak of the last buffer read, 0..32767; written by the read thread
    private volatile int mAudioLevel;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * A recording still running when the service goes away is discarded, so the microphone is
     * released.
     */
    @Override
    public void onDestroy() {
        stopRecordingClear();
        hideForeground();
        super.onDestroy();
    }

    /**
     * Opens the microphone and a new WAV file named after PreferenceManager's temporary recording
     * name, marks RecorderManager as recording (not completed), which the recorder bar, the
     * waveform loop, the call receiver and the audio-focus listener read, then sends
     * "start_recording". Does nothing while a recording (running or paused) is
     * open. Throws when the folder or file cannot be created or the microphone cannot be opened.
     */
    public void startRecording() throws IOException {
        if (mIsRecording) {
            return;
        }
        File wavFile = new File(FileUtil.getFileLocation(this) + "/"
                + PreferenceManager.getInstance(this).getRecordingStartNameTemp() + ".wav");
        File folder = wavFile.getParentFile();
        if (folder != null && !folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot create the recording folder " + folder);
        }
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_ENCODING);
        if (bufferSize <= 0) {
            throw new IOException("Recording format not supported: " + bufferSize);
        }
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                CHANNEL_CONFIG, AUDIO_ENCODING, bufferSize);
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            audioRecord.release();
            throw new IOException("The microphone could not be opened");
        }
        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(wavFile, "rw");
            file.setLength(0);
            // Sizes are 0 until stopRecording writes the real ones.
            file.write(wavHeader(0));
        } catch (IOException e) {
            audioRecord.release();
            if (file != null) {
                try {
                    file.close();
                } catch (IOException closeError) {
                    e.addSuppressed(closeError);
                }
            }
            throw e;
        }
        mAudioRecord = audioRecord;
        mBufferSize = bufferSize;
        mWavFile = file;
        mWavFileLocation = wavFile;
        mDataSize = 0;
        mIsRecording = true;
        mIsPaused = false;
        startReading();
        RecorderManager.getInstance().setRecordingState(true);
        RecorderManager.getInstance().setRecordingCompleteState(false);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(Constants.BroadcastKey.RECORDER_STARTED));
    }

    /**
     * Stops taking samples but keeps the file open, and marks RecorderManager as not recording;
     * only acts on a running recording.
     */
    public void pauseRecording() {
        if (!mIsRecording || mIsPaused) {
            return;
        }
        stopReading();
        mIsPaused = true;
        RecorderManager.getInstance().setRecordingState(false);
    }

    /**
     * Continues a paused recording in the same file and marks RecorderManager as recording again;
     * otherwise does nothing.
     */
    public void resumeRecording() {
        if (!mIsRecording || !mIsPaused) {
            return;
        }
        mIsPaused = false;
        startReading();
        RecorderManager.getInstance().setRecordingState(true);
    }

    /**
     * Finishes the file (writes the RIFF and data sizes) before returning, so the caller can
     * encode or encrypt it at once, then sends "stop_recording".
     */
    public void stopRecording() {
        if (!mIsRecording) {
            return;
        }
        closeRecording(false);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(Constants.BroadcastKey.RECORDER_STOPPED));
    }

    /**
     * Stops the recording and deletes its file, then sends "stop_recording"; does nothing when no
     * recording is open.
     */
    public void stopRecordingClear() {
        if (!mIsRecording) {
            return;
        }
        closeRecording(true);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(Constants.BroadcastKey.RECORDER_STOPPED));
    }

    /**
     * True from startRecording until the recording is stopped, paused or not.
     */
    public boolean isRecording() {
        return mIsRecording;
    }

    public boolean isPaused() {
        return mIsPaused;
    }

    /**
     * Peak level of the last buffer read, from 0 to 32767 (the scale of the recorder waveform's
     * Short bars). 0 while paused, stopped or silent.
     */
    public int getAudioBits() {
        return mAudioLevel;
    }

    /**
     * Inverse of the recorder's encryptByPart: decrypts basePath + "_e" + extension into basePath
     * + extension with the app's AES key, in 10 KB parts, and deletes the encrypted file. For
     * "…/rec1" and ".wav" it reads "…/rec1_e.wav" and writes "…/rec1.wav". On failure the
     * partial plain file is deleted and the encrypted one kept.
     */
    public void decryptByPart(String basePath, String extension) {
        byte[] key = EncryptDecryptUtils.getInstance(this).getSecretKey().getEncoded();
        SecretKeySpec keySpec = new SecretKeySpec(key, 0, key.length, "AES");
        File encryptedFile = new File(basePath + "_e" + extension);
        File plainFile = new File(basePath + extension);
        try (FileInputStream input = new FileInputStream(encryptedFile);
             FileOutputStream output = new FileOutputStream(plainFile)) {
            // Same transformation as the encrypting side: "AES" with the provider's defaults.
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            byte[] part = new byte[CIPHER_PART_SIZE];
            int read = input.read(part);
            while (read >= 0) {
                // update returns null while the input is shorter than one block
                byte[] decrypted = cipher.update(part, 0, read);
                if (decrypted != null) {
                    output.write(decrypted);
                }
                read = input.read(part);
            }
            output.write(cipher.doFinal());
            output.flush();
        } catch (IOException | GeneralSecurityException e) {
            e.printStackTrace();
            plainFile.delete();
            return;
        }
        encryptedFile.delete();
    }

    /**
     * Deletes a recorder file: path is either absolute or a file name in the recording folder.
     */
    public void deleteMp3File(String path) {
        File file = new File(path);
        if (!file.isAbsolute()) {
            file = FileUtil.createFile(this, path);
        }
        if (file.exists() && !file.delete()) {
            Log.w(TAG, "Could not delete " + file);
        }
    }

    /**
     * Shows the recording notification and makes the service foreground, so recording goes on
     * while the app is in the background.
     */
    public void startForeground() {
        Notification notification = getRecordingNotification();
        startForeground(NOTIFICATION_ID, notification);
    }

    /**
     * Removes the notification and leaves the foreground; recording is not affected.
     */
    public void hideForeground() {
        stopForeground(true);
    }

    private Notification getRecordingNotification() {
        Intent notificationIntent = new Intent(AudioRecordService.this, HomeActivity.class);
        // HomeActivity.onNewIntent opens the meeting recorder for this extra.
        notificationIntent.putExtra("meeting_recorder", true);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // The notification id doubles as request code, apart from the player's and
        // NotificationUtil's pending intents.
        PendingIntent pendingIntent = PendingIntent.getActivity(AudioRecordService.this, NOTIFICATION_ID, notificationIntent, flags);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Low importance: shown without sound. Recreating the channel keeps the user's
            // settings for it.
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    getString(R.string.record_service_channel_name), NotificationManager.IMPORTANCE_LOW);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
        String text = getString(R.string.record_service_notification_text);
        return new NotificationCompat.Builder(AudioRecordService.this, NOTIFICATION_CHANNEL_ID)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setSmallIcon(R.drawable.icn_status_bar_notification)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.app_icon))
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .build();
    }

    /**
     * Starts the microphone and a read thread appending to the open file.
     */
    private void startReading() {
        mAudioRecord.startRecording();
        mReadLoop = new ReadLoop(mAudioRecord, mWavFile, mBufferSize / 2);
        mReadThread = new Thread(mReadLoop, "AudioRecordService-read");
        mReadThread.start();
    }

    /**
     * Stops the microphone and waits for the read thread, so no sample is written afterwards.
     */
    private void stopReading() {
        mReadLoop.mRunning = false;
        try {
            mAudioRecord.stop();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        try {
            mReadThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // The join makes the loop's count visible here.
        mDataSize += mReadLoop.mBytesWritten;
        mReadLoop = null;
        mReadThread = null;
        mAudioLevel = 0;
    }

    /**
     * Ends the open recording: stops reading, releases the microphone, then writes the sizes and
     * closes the file, or closes and deletes it when discard is true.
     */
    private void closeRecording(boolean discard) {
        if (!mIsPaused) {
            stopReading();
        }
        mAudioRecord.release();
        mAudioRecord = null;
        try {
            try {
                if (!discard) {
                    mWavFile.seek(0);
                    mWavFile.write(wavHeader(mDataSize));
                }
            } finally {
                mWavFile.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (discard) {
            mWavFileLocation.delete();
        }
        mWavFile = null;
        mWavFileLocation = null;
        mIsRecording = false;
        mIsPaused = false;
    }

    /**
     * The 44-byte RIFF/WAVE header of a PCM file whose data chunk holds dataSize bytes.
     */
    private static byte[] wavHeader(long dataSize) {
        int blockAlign = CHANNELS * BITS_PER_SAMPLE / 8;
        ByteBuffer header = ByteBuffer.allocate(WAV_HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes(StandardCharsets.US_ASCII));
        // RIFF size: everything after this field; 32-bit unsigned
        header.putInt((int) (WAV_HEADER_SIZE - 8 + dataSize));
        header.put("WAVE".getBytes(StandardCharsets.US_ASCII));
        header.put("fmt ".getBytes(StandardCharsets.US_ASCII));
        header.putInt(16);
        // format 1: PCM
        header.putShort((short) 1);
        header.putShort(CHANNELS);
        header.putInt(SAMPLE_RATE);
        header.putInt(SAMPLE_RATE * blockAlign);
        header.putShort((short) blockAlign);
        header.putShort(BITS_PER_SAMPLE);
        header.put("data".getBytes(StandardCharsets.US_ASCII));
        header.putInt((int) dataSize);
        return header.array();
    }

    /**
     * Reads buffers from the microphone until stopped, appends them to the file as little-endian
     * 16-bit samples and publishes each buffer's peak as the audio level.
     */
    private class ReadLoop implements Runnable {
        private final AudioRecord mRecord;
        private final RandomAccessFile mFile;
        private final short[] mSamples;
        private final byte[] mBytes;
        volatile boolean mRunning = true;
        long mBytesWritten;

        ReadLoop(AudioRecord record, RandomAccessFile file, int bufferSamples) {
            mRecord = record;
            mFile = file;
            mSamples = new short[bufferSamples];
            mBytes = new byte[bufferSamples * 2];
        }

        @Override
        public void run() {
            while (mRunning) {
                int read = mRecord.read(mSamples, 0, mSamples.length);
                if (read < 0) {
                    Log.e(TAG, "Reading the microphone failed: " + read);
                    break;
                }
                if (read == 0 || !mRunning) {
                    continue;
                }
                int peak = 0;
                for (int i = 0; i < read; i++) {
                    short sample = mSamples[i];
                    peak = Math.max(peak, Math.abs((int) sample));
                    mBytes[2 * i] = (byte) sample;
                    mBytes[2 * i + 1] = (byte) (sample >> 8);
                }
                try {
                    mFile.write(mBytes, 0, read * 2);
                } catch (IOException e) {
                    e.printStackTrace();
                    break;
                }
                mBytesWritten += read * 2;
                mAudioLevel = Math.min(peak, Short.MAX_VALUE);
            }
            mAudioLevel = 0;
        }
    }

    public class LocalBinder extends Binder {
        public AudioRecordService getService() {
            return AudioRecordService.this;
        }
    }
}
