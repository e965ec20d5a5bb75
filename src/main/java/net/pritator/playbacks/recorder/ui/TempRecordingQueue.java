/*
 * Plain data holder for one temp-queue entry, serialized to and from JSON by Gson as an element of
 * the stored temp list.
 */
package net.pritator.playbacks.recorder.ui;

public class TempRecordingQueue {
    /**
     * The names of these fields become the JSON keys Gson writes, so renaming them stops entries
     * that were already stored from being read back into them.
     */
    String audioFileName, audioRecorder_filename, startTime;

    public TempRecordingQueue(String audioFileName, String audioRecorder_filename, String startTime) {
        this.audioFileName = audioFileName;
        this.audioRecorder_filename = audioRecorder_filename;
        this.startTime = startTime;
    }

    public String getAudioFileName() {
        return audioFileName;
    }

    public void setAudioFileName(String audioFileName) {
        this.audioFileName = audioFileName;
    }

    public String getAudioRecorder_filename() {
        return audioRecorder_filename;
    }

    public void setAudioRecorder_filename(String audioRecorder_filename) {
        this.audioRecorder_filename = audioRecorder_filename;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
