/*
 * Implements the recording contract with state queries that always return false and with start,
 * pause, resume and stop methods whose bodies are empty. Only retrievePath yields a value, joining
 * the external storage directory path and Recording.wav. The @Inject constructor lets Toothpick
 * build it with no arguments.
 */
package net.pritator.playbacks.recorder.interactor;

import android.os.Environment;

import java.io.IOException;

import javax.inject.Inject;

public class AudioRecordInteractorImpl implements AudioRecordInteractor {

    @Inject
    public AudioRecordInteractorImpl() {

    }

    @Override
    public String retrievePath() throws IOException {
        return Environment.getExternalStorageDirectory().getPath() + "Recording.wav";
    }

    @Override
    public boolean isPaused() {
        return false;
    }

    @Override
    public boolean isRecording() {
        return false;
    }

    @Override
    public void startRecord() {
    }

    @Override
    public void pauseRecord() {
    }

    @Override
    public void resumeRecord() {
    }

    @Override
    public void stopRecord() {
    }
}
