/*
 * Contract between the meeting recorder screen and its presenter: recording control delegated to
 * an AudioRecordService passed in on each call, waveform data with its processed flag, the
 * recording file name, and network requests for dub points, trial configuration and opt-in. Each
 * request takes a request tag, and its results reach the view given to setView.
 */
package net.pritator.playbacks.recorder.presenter;

import android.content.Context;

import java.util.List;

import net.pritator.playbacks.common.presenter.BasePresenter;
import net.pritator.playbacks.common.service.AudioRecordService;
import net.pritator.playbacks.recorder.ui.MeetingRecorderView;

public interface MeetingRecorderPresenter extends BasePresenter {

    void setView(MeetingRecorderView recorderView);

    void startRecording(AudioRecordService audioRecordService);

    void stopRecording(AudioRecordService audioRecordService);

    boolean isRecording(AudioRecordService audioRecordService);

    boolean isPaused(AudioRecordService audioRecordService);

    List<Short> getWaveformData(int width);

    void setWaveformData(List<Short> waveformData);

    boolean isDataProcessed();

    void setDatParser();

    String getRecordingFileName(Context context);

    void updateRecordingFileName(String recordingFileName);

    void getDubPoint(Context context,String requestTag);

    void getTrialConfiguration(Context context, String requestTag);

    void setOptIn(Context context, String requestTag);

    void setDubPoint(Context context,String requestTag,String dubName,String dubDescription);
}
