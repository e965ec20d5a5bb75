/*
 * Declares recording control: a file path, paused and recording queries, and start, pause, resume
 * and stop calls.
 */
package net.pritator.playbacks.recorder.interactor;

import java.io.IOException;

public interface AudioRecordInteractor {
    String retrievePath() throws IOException;

    boolean isPaused();

    boolean isRecording();

    void startRecord();

    void pauseRecord();

    void resumeRecord();

    void stopRecord();
}
