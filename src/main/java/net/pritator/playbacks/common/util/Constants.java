/*
 * Groups the app's shared string and number literals into nested interfaces, one per use:
 * preference keys, intent and bundle keys, dialog tags, request parameter names and values, marker
 * strings, filter and grouping values, push notification keys, error codes, broadcast keys and
 * language labels. Fields declared in an interface are implicitly public, static and final, so
 * callers read them as Constants.PreferenceKeys.ACCESS_TOKEN with no instance. Nothing here holds
 * state or runs logic. A value only works when it matches, character for character, the string or
 * number used wherever the data is written and read.
 */
package net.pritator.playbacks.common.util;

public class Constants {


    /**
     * Storage keys. Most carry the "net.pritator.playbacks." prefix, which keeps them distinct
     * from other keys in the same store. A few, such as FROM_DATE, TO_DATE, SENSOR_TOGGLE and
     * TUTORIAL_BUTTON, are bare words. If a string is changed, data written under the old string
     * is no longer found by lookups that use the new one.
     */
    public interface PreferenceKeys {

        String ACCESS_TOKEN = "net.pritator.playbacks.access_token";
        String REFRESH_TOKEN = "net.pritator.playbacks.refresh_token";
        String USER_REGION = "net.pritator.playbacks.user_region";
        String OLD_REGION = "net.pritator.playbacks.old_region";
        String KEEP_SCREEN_ON = "net.pritator.playbacks.is_keep_screen_on";
        /**
         * The capital letters in these three values are part of the key. String keys match
         * case-sensitively, so normalising the case would point reads at a different entry.
         */
        String MICROPHONE_NOTIFICATION = "net.pritator.playbacks.Microphone_notifications";
        String PUSH_NOTIFICATION = "net.pritator.playbacks.Push_notifications";
        String ALLOW_NOTIFICATION = "net.pritator.playbacks.allow_notifications";
        String CONTACT_NOTIFICATION = "net.pritator.playbacks.Contact_notifications";
        String PUSH_NOTIFICATION_LAST_EVENT = "net.pritator.playbacks.push_notification_last_event";
        String FIRST_NAME = "net.pritator.playbacks.first_name";
        String USER_FIRST_NAME = "net.pritator.playbacks.user_first_name";
        String USER_LAST_NAME = "net.pritator.playbacks.user_last_name";
        String USER_ID = "net.pritator.playbacks.user_id";
        String DEFAULT_FILE_NAME = "net.pritator.playbacks.default_filename_of_audio";
        String DATE_TIME_WITH_FILENAME = "net.pritator.playbacks.date_time_append_with_audio_name";
        String IS_DEVICE_ROOTED = "net.pritator.playbacks.is_device_rooted";
        String DEVICE_ID = "net.pritator.playbacks.device_id";
        String DEVICE_TOKEN = "net.pritator.playbacks.device_token";
        String USER_LANGUAGE = "net.pritator.playbacks.user_language";
        String RECORDING_DUB_POINT = "net.pritator.playbacks.recording_dub_point";
        String RECORDING_REMINDER_TIME = "net.pritator.playbacks.recording_reminder_time";
        String ACCOUNT_ID = "net.pritator.playbacks.account_id";
        String USERNAME = "net.pritator.playbacks.username";
        String PASSWORD = "net.pritator.playbacks.password";
        String LANGUAGE_CODE = "net.pritator.playbacks.language_code";
        /**
         * Among the keys are cipher settings rather than storage keys. "AES" is the standard JCA
         * algorithm name, OUTPUT_KEY_LENGTH is the int 128, and "BC" is the name under which the
         * Bouncy Castle provider registers. SECRET_KEY holds only the literal name "SECRET_KEY",
         * not key material.
         */
        String CIPHER_ALGORITHM = "AES";
        String KEY_SPEC_ALGORITHM = "AES";
        String OLD_USER = "net.pritator.playbacks.old_user";
        int OUTPUT_KEY_LENGTH = 128;
        String SECRET_KEY = "SECRET_KEY";
        String PROVIDER = "BC";
        String NEW_LOGIN = "net.pritator.playbacks.is_new_login";
        String RECORDING_ID = "net.pritator.playbacks.recording_id";
        String IS_FIRST_LAUNCH = "net.pritator.playbacks.is_first_launch";
        String USERNAME_LOGIN = "net.pritator.playbacks.login";
        String FROM_DATE = "filter_from_date";
        String TO_DATE = "filter_to_date";
        String FILTER_GROUP_BY_USER = "filter_group_by_user";
        String IS_RECORDER_PERMISSION_DENIED = "net.pritator.playbacks.is_recorder_permission_denied";
        String RECORDING_QUEUE = "net.pritator.playbacks.recording_queue";
        /**
         * These two and PERCENTAGE_UPLOAD use a shorter "net." prefix instead of the package
         * prefix. They still have to stay unique among all keys kept in the same store.
         */
        String RECORDING_ID_UPLOAD = "net.recording.id.upload";
        String DURATION_UPLOAD = "net.recording.duration.upload";
        String TEMP_RECORDING_QUEUE = "net.pritator.playbacks.temp_recording_queue";
        String SENSOR_TOGGLE = "sensor_toggle";
        String RECORDING_FILE_NAME = "net.pritator.playbacks.recording_filename";
        String IS_FIRST_RECORD = "net.pritator.playbacks.is_first_record";
        String IS_FIRST_DEMO_USER_SIGNUP = "net.pritator.playbacks.is_first_demo_user_signup";
        String IS_FIRST_LAUNCH_DEMO_USER = "net.pritator.playbacks.is_first_launch_demo_user";
        String IS_ALL_AUDIO_FILE_UPLOAD = "net.pritator.playbacks.upload_all_audio_file";
        String RECORDING_FILE_NAME_TEMP = "net.pritator.playbacks.recording_filename_temp";
        String IS_SAME_USER = "net.pritator.playbacks.is_same_user";
        String PERCENTAGE_UPLOAD = "net.percentage.upload";
        String RECORDER_UPLOAD = "net.pritator.playbacks.meeting.recorder.upload";
        String RECORDER_TAG = "net.pritator.playbacks.recorder_tag";
        String TOUCHID_BUTTON = "net.pritator.playbacks.touchid_button";
        String PHONEBOOK_PERMISSION = "net.pritator.playbacks.contact_permission";
        String PHONEBOOK_PERMISSION_TOGGLE = "net.pritator.playbacks.contact_permission_toggle";
        String IS_FIRST_PIN_LOCK = "net.pritator.playbacks.is_first_pinlock";
        String USER_ROLE = "net.pritator.playbacks.user_role";
        String AUTOLOCK_TIME = "net.pritator.playbacks.pin_security_auto_lock_time";
        String SETUPSCREEN_STATUS = "net.pritator.playbacks.setupScreen_status";
        String REDIRECTTOLOGINSTATUS = "net.pritator.playbacks.redirect_to_login_screen";
        String AUTHENTICATIONSUCCESS = "net.pritator.playbacks.isAuthentication_success";
        String TUTORIAL_BUTTON = "onboard_tutorial_button";
        String IS_ONBOARD_SCREEN = "net.pritator.playbacks.is_onboard_screen";
        String IS_SETUP_SCREEN_ON = "net.pritator.playbacks.is_setup_screen_on";
        String SKIP_PRESSED = "net.pritator.playbacks.skipButton";
        String FILE_NAME = "net.pritator.playbacks.filename";
        String IS_OLD_PREFS = "net.pritator.playbacks.is_old_prefs";
        String IS_UPLOAD_ON_WIFI = "net.pritator.playbacks.upload_on_wifi";
        String DEMO_PREF_VAL = "net.pritator.playbacks.shared_pref_val";
        String IS_DEMO_USER = "net.demo_user.is_demo";
        String IS_OPT_IN = "net.demo_user.is_optin";
        String DEMO_USER_FIRST_LOGIN = "net.pritator.demo_user.first_login";
        String DEMO_USER_OPT_IN_CHECKED = "net.pritator.demo_user.opt_in_checked";
        String NUM_REC_REMAINING = "net.pritator.num_recordings_remaining_demo_users";
        String IS_TOKEN_REFRESH = "net.pritator.playbacks.is_token_refresh";
    }

    /**
     * Short strings without the package prefix. A sender and a receiver agree only when both use
     * these same constants.
     */
    public interface IntentKeys {

        String ACTIVITY_KEY = "activity";
        String FRAGMENT_KEY = "fragment";
        String LOGIN_ACTIVITY = "LoginActivity";
        String FINGERPRINT_ACTIVITY = "FingerprintSetup";
    }

    /**
     * Keys for passing arguments between components. Each value must match exactly on the writing
     * side and the reading side, so reuse the constant instead of retyping the literal.
     */
    public interface BundleKeys {

        String FILTER_KEY = "net.pritator.playbacks.filter_key";
        String HEADER_KEY = "net.pritator.playbacks.header_key";
        String CONTACT_FILTER_KEY = "net.pritator.playbacks.contact_filter_key";
        String RECORDING_URL = "net.pritator.playbacks.recording_url";
        String PHONE_NUMBER_KEY = "net.pritator.playbacks.phone_no_key";
        String TYPE = "net.pritator.playbacks.type";
        String PLAYBACK_ID_KEY = "net.pritator.playbacks.playback_id_keyl";
        String GENERAL_URL = "net.pritator.playbacks.general_url";
        String DURATION = "duration";
        String PLAYBACK_CREATED_DATE_KEY = "net.pritator.playbacks.created_date_key";
        String PLAYBACK_KEPT_DATE_KEY = "net.pritator.playbacks.kept_date_key";
        String PLAYBACK_EXPIRE_DATE_KEY = "net.pritator.playbacks.expire_date_key";
        /**
         * This holds the same text as PreferenceKeys.RECORDER_TAG but is a separate constant, so
         * editing one leaves the other unchanged.
         */
        String RECORDER_TAG = "net.pritator.playbacks.recorder_tag";
        String SEARCH_QUERY = "search_query";
        String IS_SEARCH = "is_search_screen";
        String IS_GROUP_BY_USER = "is_group_by_user";
        String FILTER_QUERY = "filter_query";
        String GROUP_BY_TYPE = "net.pritator.playbacks.group_by_type";
        String IS_INBOUND = "net.pritator.playbacks.is_inbound";
        String IS_OUTBOUND = "net.pritator.playbacks.is_outbound";
        String IS_MEETING = "net.pritator.playbacks.is_meeting";
        String IS_PLAYBACK = "net.pritator.playbacks.is_playback";
        String ISHELD = "net.pritator.playbacks.is_held";
        String QUERY_TAG = "net.pritator.playbacks.query_tag";
    }

    /**
     * Dialog tags. Each value differs from the others, so a lookup by tag finds only the dialog it
     * was given.
     */
    public interface Dialogs {
        String SPLASH = "splash";
        String LAUNCH = "launch_screen";
        String FILTER = "filter";
    }

    public interface RecorderKeys {
        int SIZE_OF_FILES = 5242880;
    }

    /**
     * Double thresholds. The score limits, 0.1 and -0.1, are symmetric around zero. Both magnitude
     * limits are 0.0, so a comparison against either one amounts to a comparison with zero.
     */
    public interface SentimentConfigs {
        double GOOGLE_SCORE_POSITIVE_LIMIT = 0.1;
        double GOOGLE_SCORE_NEGATIVE_LIMIT = -0.1;
        double GOOGLE_MAGNITUDE_POSITIVE_LIMIT = 0.0;
        double GOOGLE_MAGNITUDE_NEGATIVE_LIMIT = 0.0;
    }

    /**
     * Lowercase labels. String.equals is case-sensitive, so text from elsewhere matches these only
     * when it is also lowercase.
     */
    public interface SentimentValues {
        String POSITIVE_VALUE = "positive";
        String NEUTRAL_VALUE = "neutral";
        String NEGATIVE_VALUE = "negative";
    }

    public interface HeaderKeys {

        /**
         * "Authorization" is the standard HTTP header name for credentials.
         */
        String AUTHORIZATION = "Authorization";
    }

    /**
     * Request field names. client_id, client_secret, grant_type and refresh_token follow the
     * parameter names defined by OAuth 2.0.
     */
    public interface ParamKeys {

        String USER = "user";
        /**
         * USER_SLUG equals USER ("user"). A map keyed by these strings therefore holds one entry
         * under either constant, and the later put replaces the earlier one.
         */
        String USER_SLUG = "user";
        String TOKEN = "token";
        String COUNT = "count";
        String PAGE = "page";
        String AFTER_ID = "after_id";
        String BEFORE_ID = "before_id";
        String FILTER = "filter";
        String PRODUCT = "product";
        String PASSWORD = "password";
        String EMAIL = "email";
        String FIRSTNAME = "first_name";
        String LASTNAME = "last_name";
        String USERNAME = "username";
        String CLIENT_ID = "client_id";
        String CLIENT_SECRET = "client_secret";
        String ZOE = "zoe";
        String LABEL = "label";
        String TYPE = "type";
        String AUDIO_TYPE = "audio";
        String QUERY = "query";
        String SERVICEPROVIDER = "service_provider";
        String PART_NUMBER = "part_number";
        String CONTENT_MD5 = "content_md5";
        String CONTENT_SHA256 = "content_sha256";
        /**
         * Unlike the snake_case fields around them, these two are spelled as HTTP header names,
         * and "Content-Type" is the standard one.
         */
        String content_type = "Content-Type";
        String X_Mashery_Oauth_ClientId = "X-Mashery-Oauth-Client-Id";
        String GRANT_TYPE = "grant_type";
        String REFRESH_TOKEN = "refresh_token";
    }

    /**
     * Values that go under the ParamKeys names. PASSWORD and REFRESH_TOKEN are the OAuth 2.0
     * grant_type values for the password grant and the refresh grant, and they repeat the strings
     * of the ParamKeys constants with the same names.
     */
    public interface ParamValues {

        String PASSWORD = "password";
        String REFRESH_TOKEN = "refresh_token";
    }

    public interface CallTypeKey {
        String INBOUND = "inbound";
        String TEXT = "text";
        String VIDEO = "video";
        String MEETING = "meeting";
    }

    /**
     * Lowercase filter words. TEXT has the same text as CallTypeKey.TEXT, but the two are
     * independent constants.
     */
    public interface FilterValues {
        String PLAYBACKS = "playbacks";
        String TEXT = "text";
        String STANDARD_RECORDINGS = "standard_recordings";
        String VIDEOS = "videos";
        String MEETINGS = "meetings";
        String BLACKLIST = "blacklist";
        String WHITELIST = "whitelist";
        String KEPT = "kept";
        String UNKEPT = "unkept";
        String ALL = "all";
    }

    /**
     * DAYS_AND_WEEK and NO_GROUP are the only two grouping values declared here.
     */
    public interface GroupByValues {
        String DAYS_AND_WEEK = "days_and_week";
        String NO_GROUP = "no_group";
    }

    public interface Placeholder {
        String PLAYBACK_ID = "@playbackId";
        String ACCOUNT_ID = "@accountId";
        String USER_ID = "@userId";
        String CLIENT_ID_4 = "@clientid";
        String DEVICE_ID = "@deviceId";
        String COMMENT_ID = "@commentId";
        String OFFER_ID = "@offerId";
        String CLIENT_KEY = "@clientKey";
        String RECORDING_ID = "@recordingId";
        String QUERY = "@query";
    }

    /**
     * Role names contain a space and capital letters. Text compared with them has to match these
     * exact spellings.
     */
    public interface UserRoles {
        String STANDARD_USER = "Standard User";
        String ADMINISTRATOR = "Administrator";
    }

    /**
     * The first two values name notification kinds; the LAST_EVENT_ values name event kinds. Each
     * value is distinct from the others, so a comparison picks out exactly one of them.
     */
    public interface PushNotificationKeys {
        String PUSH_KEEP = "push_keep_for_playback";
        String PUSH_REC = "push_new_standard_recording";
        String LAST_EVENT_KEEP = "last_event_keep";
        String LAST_EVENT_DELETE = "last_event_delete";
        String LAST_EVENT_PLAY = "last_event_play";
    }

    /**
     * Short keys for the id, category and message that travel with a push notification.
     */
    public interface PushNotificationBundleKeys {
        String PUSH_NOTIFICATION_ID = "pn_id";
        String PUSH_NOTIFICATION_CATEGORY = "pn_category";
        String PUSH_NOTIFICATION_MESSAGE = "pn_message";
    }

    /**
     * Plain int caps of 25 and 10. Whether a cap is inclusive depends on the comparison written
     * where it is used.
     */
    public interface GeneralKeys {
        int MAX_TAG_CHARACTER_LIMIT = 25;
        int MAX_RETRY_COUNT_LIMIT = 10;
    }

    public interface PlaybackStatus {
        String ACTIVE = "active";
        String PENDING = "pending";
    }

    /**
     * The types are mixed. RESOURCE_NOT_FOUND is the String "404", so it is compared with equals
     * against text, while the other codes are ints compared as numbers. SUCCESS_CODE is 0.
     */
    public interface ErrorResponseCodes {
        String RESOURCE_NOT_FOUND = "404";
        int PLAYBACK_NOT_FOUND = 1009;
        int PERMISSION_DENIED = 1002;
        int SUCCESS_CODE = 0;
        int USER_UNAUTHENTICATED = 1019;
        int USER_INACTIVE = 1020;
    }

    /**
     * Short names without a prefix. PLAYER_STOPPED ("stop") and RECORDER_STOPPED
     * ("stop_recording") are different strings, so a receiver has to test for the exact one it
     * expects.
     */
    public interface BroadcastKey {
        String KEEP_PLAYBACK = "keep_playback";
        String DELETE_PLAYBACK = "delete_playback";
        String RECORDER_STOPPED = "stop_recording";
        String RECORDER_STARTED = "start_recording";
        String PLAYER_PREPARED = "prepare";
        String PLAYER_DURATION = "total_duration";
        String PLAYER_STOPPED = "stop";
        String ENF_PLAYER = "enf_player";
        String AUDIOFOCUS_LOSSED = "audio_focus_loss";
    }

    /**
     * The labels cover two languages, each named both in Dutch and in English. "Nederlands" and
     * "Dutch" name the same language, as do "Engels" and "English".
     */
    public interface Languages {

        String NEDERLANDS = "Nederlands";
        String ENGLISH = "English";
        String DUTCH = "Dutch";
        String ENGELS = "Engels";
    }

    /**
     * Declared outside the nested interfaces, so the public static final modifiers are written out
     * explicitly. "text/plain" is the standard MIME type for unformatted text.
     */
    public static final String SHARE_MIME_TYPE = "text/plain";

}
