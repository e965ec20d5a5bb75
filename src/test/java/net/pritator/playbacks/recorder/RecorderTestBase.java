package net.pritator.playbacks.recorder;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import net.pritator.playbacks.AppTestBase;
import net.pritator.playbacks.R;
import net.pritator.playbacks.common.ui.HomeActivity;
import net.pritator.playbacks.login.ui.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The device of the recorder tests: a microphone that hears a steady tone, free storage, and the
 * recording permissions that the user granted.
 */
public abstract class RecorderTestBase extends AppTestBase {
    /** The peak of the tone the microphone hears. */
    static final short PEAK = 12000;
    /** 4 KB blocks: 500,000 of them are about 1.9 GB free, 80,000 about 310 MB (under the recorder's 350 MB). */
    static final int PLENTY = 500_000;
    static final int LOW = 80_000;

    @Before
    public void device() {
        Application app = RuntimeEnvironment.getApplication();
        storage(PLENTY);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                // 10 ms of a 441 Hz tone at 44.1 kHz, delivered in real time as a microphone does.
                int size = Math.min(sizeInShorts, 441);
                for (int i = 0; i < size; i++) {
                    audioData[offsetInShorts + i] = (short) (PEAK * Math.sin(i * 2 * Math.PI / 100));
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
    }

    @After
    public void clearDevice() {
        ShadowAudioRecord.clearSource();
        ShadowStatFs.reset();
    }

    /** Free blocks of 4 KB on the internal storage. */
    void storage(int freeBlocks) {
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 1_000_000, freeBlocks, freeBlocks);
    }

    HomeActivity loggedIn(String user, String password) throws InterruptedException {
        LoginActivity login = follow(launch(), LoginActivity.class);
        logIn(login, user, password);
        return toRecordings(login);
    }

    /**
     * The user watches the screen for a while: the window manager reports the app's window visible
     * (Robolectric leaves it GONE), so the views that run only while shown, as the chronometer, run;
     * then the screen goes off again (a pulsing view on a shown window would keep the looper busy
     * for ever).
     */
    void watch(HomeActivity home, Duration time) {
        home.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        shadowOf(Looper.getMainLooper()).idleFor(time);
        home.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(false);
        settle();
    }

    /** The showing dialog that holds the view. */
    Dialog dialogWith(int viewId) throws InterruptedException {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** In the dub point picker, taps the row and then submit; gives the row's label. */
    String pickDubPoint(int row) throws InterruptedException {
        Dialog picker = dialogWith(R.id.recycler_view);
        RecyclerView rows = picker.findViewById(R.id.recycler_view);
        // The dialog's window is not drawn here: lay the list out as the screen would.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 480, rows.getMeasuredHeight());
        TextView label = (TextView) rows.getChildAt(row);
        label.performClick();
        picker.findViewById(R.id.submit).performClick();
        settle();
        return label.getText().toString();
    }

    /** Types the recording's name and finishes with the keyboard's Done key. */
    void name(HomeActivity home, String name) {
        EditText field = home.findViewById(R.id.recorder_filename);
        field.setText(name);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
    }

    /** A tap on a toggle (it has no click listener of its own, so performClick reports false). */
    void tap(HomeActivity home, int id) {
        home.findViewById(id).performClick();
        settle();
    }
}
