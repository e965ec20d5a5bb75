package net.pritator.playbacks.recorder;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.media.AudioRecord;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.time.Duration;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import de.sciss.jump3r.Main;

import net.pritator.playbacks.AppTestBase;
import net.pritator.playbacks.R;
import net.pritator.playbacks.common.ui.HomeActivity;
import net.pritator.playbacks.common.util.FileUtil;
import net.pritator.playbacks.login.ui.LoginActivity;
import net.pritator.playbacks.login.ui.OnPinSetUpParentScreen;
import net.pritator.playbacks.player.ui.RecordingsFragment;
import net.pritator.playbacks.recorder.ui.MeetingRecorderFragment;

/**
 * The device's part for recording and uploading meetings: a microphone that hears a tone as the
 * clock runs (44100 samples a second of the app's clock), free storage, and the steps of a person
 * who records a meeting.
 */
public abstract class UploadTestBase extends AppTestBase {
    private static final int SAMPLE_RATE = 44100;

    @Before
    public void deviceForRecording() {
        microphones.clear();
        // The user has granted the microphone and storage when the app asked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // 4 GB free
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 1 << 20, 1 << 20, 1 << 20);
        Map<AudioRecord, Microphone> microphones = new IdentityHashMap<>();
        ShadowAudioRecord.setSourceProvider(record -> {
            synchronized (microphones) {
                return microphones.computeIfAbsent(record, r -> new Microphone());
            }
        });
    }

    @After
    public void releaseMicrophone() {
        ShadowAudioRecord.clearSource();
    }

    private static final java.util.List<Microphone> microphones = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** Seconds of sound the microphone gave the recordings so far, in order. */
    protected static java.util.List<Double> heardSeconds() {
        java.util.List<Double> seconds = new java.util.ArrayList<>();
        for (Microphone microphone : microphones) {
            seconds.add((double) microphone.delivered / SAMPLE_RATE);
        }
        return seconds;
    }

    /** A 440 Hz tone, as many samples as the clock has run since the recording opened the microphone. */
    private static final class Microphone implements ShadowAudioRecord.AudioRecordSource {
        private final long start = SystemClock.uptimeMillis();
        private volatile long delivered;

        Microphone() {
            microphones.add(this);
        }

        /** Whether the recorder has taken (nearly) all that the microphone heard so far. */
        boolean caughtUp() {
            return (SystemClock.uptimeMillis() - start) * SAMPLE_RATE / 1000 - delivered < 8192;
        }

        @Override
        public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
            long heard = (SystemClock.uptimeMillis() - start) * SAMPLE_RATE / 1000;
            int count = (int) Math.min(sizeInShorts, heard - delivered);
            if (count <= 0) {
                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return 0;
            }
            for (int i = 0; i < count; i++) {
                audioData[offsetInShorts + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * (delivered + i) / SAMPLE_RATE));
            }
            delivered += count;
            return count;
        }
    }

    /**
     * The device's network changes: connected by Wi-Fi or mobile data, or none (null type); the
     * system tells the apps by its connectivity broadcast.
     */
    protected void network(Integer type) {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(type == null ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
    }

    /** The home screen of the last login, to close it as the system would. */
    protected ActivityController<HomeActivity> homeScreen;

    /**
     * Launches the app and logs in the admin, whose two dub points the recorder offers; then, as
     * AppTestBase.toRecordings, skips the PIN set-up, the splash clip and the onboarding.
     */
    protected HomeActivity loggedIn() throws InterruptedException {
        LoginActivity login = follow(launch(), LoginActivity.class);
        logIn(login, "admin@example.com", "admin-pass");
        waitUntil(() -> login.getSupportFragmentManager().findFragmentById(R.id.login_container) instanceof OnPinSetUpParentScreen
                || shadowOf(login).peekNextStartedActivity() != null);
        if (shadowOf(login).peekNextStartedActivity() == null) {
            click(login, R.id.skip_text);
        }
        homeScreen = Robolectric.buildActivity(HomeActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        HomeActivity home = homeScreen.get();
        throughIntro(home);
        waitUntil(() -> shown(home) instanceof RecordingsFragment);
        return home;
    }

    /**
     * From any screen: opens the recorder, names the meeting, taps record, picks the first dub
     * point, lets the meeting run for the seconds given and taps stop.
     */
    protected void recordMeeting(HomeActivity home, String name, int seconds) throws Exception {
        startMeeting(home, name);
        stopMeeting(home, seconds);
    }

    /** Opens the recorder, names the meeting, taps record and picks the first dub point. */
    protected void startMeeting(HomeActivity home, String name) throws Exception {
        if (!(shown(home) instanceof MeetingRecorderFragment)) {
            click(home, R.id.meeting_recorder_btn);
            waitUntil(() -> shown(home) instanceof MeetingRecorderFragment && home.findViewById(R.id.record_btn).isEnabled());
        }
        ((EditText) home.findViewById(R.id.recorder_filename)).setText(name);
        toggle(home, R.id.record_btn);
        waitUntil(() -> dubPointPicker() != null);
        Dialog picker = dubPointPicker();
        RecyclerView rows = picker.findViewById(R.id.recycler_view);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        assertTrue(rows.getChildAt(0).performClick());
        assertTrue(picker.findViewById(R.id.submit).performClick());
        settle();
    }

    /** Lets the meeting run for the seconds given and taps stop. */
    protected void stopMeeting(HomeActivity home, int seconds) throws Exception {
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // The recorder's thread takes up what the microphone heard.
        long end = System.currentTimeMillis() + 120000;
        while (!microphones.get(microphones.size() - 1).caughtUp()) {
            assertTrue("the recorder does not read the microphone", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
        toggle(home, R.id.record_btn);
    }

    /** Taps a toggle button (it has no click listener, so the tap reports no click). */
    protected void toggle(HomeActivity home, int id) {
        home.findViewById(id).performClick();
        settle();
    }

    private Dialog dubPointPicker() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.submit) != null
                && dialog.findViewById(R.id.recycler_view) != null ? dialog : null;
    }

    /** Like waitUntil, for steps that take longer (encoding minutes of audio, several parts). */
    protected void waitLong(int seconds, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out; server saw " + server.requests(), System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The recorder's files whose names end so. */
    protected File[] files(String ending) {
        File[] files = recordingFolder().listFiles((dir, name) -> name.endsWith(ending));
        return files == null ? new File[0] : files;
    }

    /** The recording folder of the app. */
    protected File recordingFolder() {
        return new File(FileUtil.getFileLocation(RuntimeEnvironment.getApplication()));
    }

    /** Seconds of audio the MP3 decodes to (jump3r's LAME decoder writes it out as WAV). */
    protected static double decodedSeconds(byte[] mp3) throws Exception {
        File in = File.createTempFile("upload", ".mp3");
        File out = File.createTempFile("decoded", ".wav");
        try {
            try (FileOutputStream stream = new FileOutputStream(in)) {
                stream.write(mp3);
            }
            new Main().run(new String[]{"--silent", "--decode", in.getPath(), out.getPath()});
            try (RandomAccessFile wav = new RandomAccessFile(out, "r")) {
                byte[] header = new byte[44];
                wav.readFully(header);
                int channels = header[22] | header[23] << 8;
                int rate = (header[24] & 0xff) | (header[25] & 0xff) << 8 | (header[26] & 0xff) << 16;
                long data = Files.size(out.toPath()) - 44;
                return (double) data / (2 * channels) / rate;
            }
        } finally {
            in.delete();
            out.delete();
        }
    }
}
