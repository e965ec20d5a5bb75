/*
 * Keeps recording flags in one lazily created, process-wide instance. clear drops it, so the next
 * getInstance call returns a fresh instance with default values.
 */
package net.pritator.playbacks.common.manager;

public class RecorderManager {

    private boolean mState;
    /**
     * Starts as true, so isRecordingCompleted reports true before any recording state is set and
     * again after clear.
     */
    private boolean mRecordingCompleted = true;
    private static RecorderManager sInstance;

    private RecorderManager() {
    }

    public static synchronized RecorderManager getInstance() {
        if (sInstance == null) {
            sInstance = new RecorderManager();
        }
        return sInstance;
    }

    public void setRecordingState(boolean state) {
        this.mState = state;
    }

    public boolean getRecordingState() {
        return mState;
    }

    public void setRecordingCompleteState(boolean recordingCompleted) {
        this.mRecordingCompleted = recordingCompleted;
    }

    public boolean isRecordingCompleted() {
        return mRecordingCompleted;
    }

    public void clear() {
        sInstance = null;
    }
}
