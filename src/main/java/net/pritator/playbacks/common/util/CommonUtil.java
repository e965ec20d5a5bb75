package net.pritator.playbacks.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Assorted helpers: the region config and API URLs, server dates and their labels, device facts,
 * and small view and keyboard helpers.
 */
public class CommonUtil {

    private static final String TAG = "CommonUtil";
    /**
     * Bundled region config, plain JSON text in the assets root.
     */
    private static final String CONFIG_ASSET = "config.json";
    /**
     * Dates from the server are ISO-8601 in UTC, e.g. 2020-03-03T13:05:09Z.
     */
    private static final String SERVER_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    /** Start times of the recording queue (MeetingRecorderFragment.uploadRecording). */
    private static final String QUEUE_DATE_FORMAT = "E, d MMM yyyy HH:mm:ss Z";
    /**
     * Put between the Base64 cipher text and the Base64 IV by Cryptography. A colon never occurs
     * in Base64 text, and the tag has no regular-expression meaning, so split() finds it exactly.
     */
    private static final String ENCODED_KEY_TAG = ":iv:";
    private static final float MAX_WAVE_LINE_HEIGHT_DP = 80f;
    private static final float MIN_WAVE_LINE_HEIGHT_DP = 1f;

    /**
     * Converts density-independent pixels to pixels for this device; fractions are kept.
     */
    public static float convertDpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Text of the region config: the region list, then "," and the Firebase list. Returns "" when
     * the asset cannot be read, which callers then fail to parse.
     */
    public static String createDecrypteFile(Context context) {
        try (InputStream inputStream = context.getAssets().open(CONFIG_ASSET)) {
            return new String(IOUtils.toByteArray(inputStream), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.e(TAG, "config asset not read", e);
            return "";
        }
    }

    /**
     * Base URL of a region as the app uses it. The config already holds the full base URL.
     */
    public static String getBaseUrl(String configBaseUrl) {
        return configBaseUrl;
    }

    /**
     * Absolute URL of an API path (the value of an R.string path resource, relative to the base
     * URL, as PushNotificationKeepService joins it too): the current region's base URL, "/" and
     * the path. Placeholders are left for the caller.
     */
    public static String getFinalUrl(String path, Context context) {
        return BaseUrlManager.getInstance().getBaseUrl() + "/" + path;
    }

    /**
     * Parses a server date (start_time), or the start time of a recording still in the upload
     * queue, which the list shows too (the recorder's "E, d MMM yyyy HH:mm:ss Z", Locale.US); null
     * when the text is null or in neither format.
     */
    public static Date getDate(String serverDate) {
        Date date = parseServerDate(serverDate);
        if (date == null && serverDate != null) {
            try {
                date = new SimpleDateFormat(QUEUE_DATE_FORMAT, Locale.US).parse(serverDate);
            } catch (ParseException e) {
                Log.e(TAG, "not a queue date either: " + serverDate, e);
            }
        }
        return date;
    }

    /**
     * Parses a server expiry date (expiry_time); null when the text is null or not in the server
     * format.
     */
    public static Date getExpiryDate(String serverDate) {
        return parseServerDate(serverDate);
    }

    /**
     * Expiry label relative to now, in the device language, e.g. "In 3 days". "" for no date.
     */
    public static String getExpireTime(Context context, Date expiryDate) {
        if (expiryDate == null) {
            return "";
        }
        return DateUtils.getRelativeTimeSpanString(expiryDate.getTime(), System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /**
     * Date and time label for a start time, in the device language and 12/24-hour setting.
     */
    public static String getTimeAndDate(Context context, long millis) {
        return DateUtils.formatDateTime(context, millis,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_MONTH);
    }

    /**
     * True when the date falls on the day before today, in the device time zone.
     */
    public static boolean isYesterday(Date date) {
        return DateUtils.isToday(date.getTime() + DateUtils.DAY_IN_MILLIS);
    }

    /**
     * The device's Android id, sent as the device name when registering for push messages.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Name of the SIM's operator; null on a device without telephony, "" without a SIM.
     */
    public static String getServiceProvider(Context context) {
        TelephonyManager telephonyManager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return null;
        }
        return telephonyManager.getSimOperatorName();
    }

    public static String getEncodedKeyTag() {
        return ENCODED_KEY_TAG;
    }

    /**
     * Encodes text for use as one URL path segment, e.g. "+31 6" gives "%2B31%206".
     */
    public static String getEncodedUrl(String text) {
        try {
            // URLEncoder writes form encoding, where a space is "+"; in a path it must be %20.
            return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always present.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Height in pixels of one recorder waveform bar: the sample's size as a share of the largest
     * 16-bit value, scaled to at most 80 dp, and never under 1 dp so silence still shows a line.
     */
    public static int getWaveLineHeight(short sample, Context context) {
        float level = Math.abs((float) sample) / Short.MAX_VALUE;
        if (level > 1f) {
            level = 1f;
        }
        float heightDp = Math.max(MIN_WAVE_LINE_HEIGHT_DP, level * MAX_WAVE_LINE_HEIGHT_DP);
        return Math.round(convertDpToPx(context, heightDp));
    }

    /**
     * Closes the soft keyboard of the activity's window.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * True unless this app's process is the foreground one (a screen of it is on show).
     */
    public static boolean isAppIsInBackground(Context context) {
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return true;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    || process.pkgList == null) {
                continue;
            }
            for (String activePackage : process.pkgList) {
                if (packageName.equals(activePackage)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Tints the view's background (the underline of a text field or spinner) with a color
     * resource.
     */
    public static void setViewColor(Activity activity, View view, int colorRes) {
        view.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(activity, colorRes)));
    }

    /**
     * Seconds in a displayed time such as "5:03" or "1:02:05"; 0 when the text is not such a time.
     */
    public static long timeToSeconds(String time) {
        if (time == null) {
            return 0;
        }
        long seconds = 0;
        try {
            for (String part : time.trim().split(":")) {
                seconds = seconds * 60 + Long.parseLong(part.trim());
            }
        } catch (NumberFormatException e) {
            Log.e(TAG, "not a time: " + time, e);
            return 0;
        }
        return seconds;
    }

    private static Date parseServerDate(String serverDate) {
        if (serverDate == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(serverDate);
        } catch (ParseException e) {
            Log.e(TAG, "not a server date: " + serverDate, e);
            return null;
        }
    }
}
