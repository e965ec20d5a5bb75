/*
 * Keeps the app's persistent settings and session values in one private SharedPreferences file
 * named after the package, behind a process-wide singleton obtained through getInstance. Each
 * setter writes one key through a shared Editor and flushes it, and the matching getter reads the
 * same key with a default that stands for the never-written state. Credentials, tokens,
 * identifiers and the user role pass through Cryptography.encryptData before storing and
 * decryptData after reading. Flags, names, filters and recording settings are stored as given.
 * getInstance must first be called with a non-null Context, because until then it returns null.
 */
package net.pritator.playbacks.common.io;

import android.content.Context;
import android.content.SharedPreferences;

import net.pritator.playbacks.common.util.Constants;
import net.pritator.playbacks.common.util.Cryptography;

/**
 * Implements Constants.PreferenceKeys, so any constants declared there are in scope unqualified.
 * The methods below still spell their keys as string literals, so renaming a key means editing
 * both its setter and its getter.
 */
public class PreferenceManager implements Constants.PreferenceKeys {
    /**
     * Stays null until getInstance receives a non-null Context, and is never replaced once set.
     */
    private static PreferenceManager sInstance;
    private SharedPreferences mSharedPrefs;
    /**
     * Created once in the constructor and reused by every setter instead of calling edit() per
     * write. Each put is followed at once by apply or commit, which writes the pending change.
     */
    private SharedPreferences.Editor mEditor;
    /**
     * Used only for the keys whose setters encrypt and whose getters decrypt, so a value written
     * under one of those keys by other means will not read back through its getter.
     */
    private Cryptography mCryptography;
    /**
     * Synchronized so that two threads making the first call cannot both build an instance. The
     * application context is stored rather than the caller's, so the singleton does not keep an
     * Activity alive. With a null context and no instance yet it returns null, and once the
     * instance exists later context arguments are ignored.
     */
    public static synchronized PreferenceManager getInstance(Context context) {
        if (sInstance == null && context != null) {
            sInstance = new PreferenceManager(context.getApplicationContext());

        }
        return sInstance;
    }

    /**
     * getInstance only calls this with a non-null context, but a null one would leave all three
     * fields null and every accessor would then throw a NullPointerException.
     */
    private PreferenceManager(Context context) {
        if (context != null) {
            mCryptography = new Cryptography(context);
            // MODE_PRIVATE limits the file to this app, and the package name is used as the file
            // name, so every instance opens the same file.
            mSharedPrefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            mEditor = mSharedPrefs.edit();
        }
    }
    /**
     * Stored as an int whose getter below defaults to 0 when nothing was ever written.
     */
    public void setNumOfRecordingRemainDemoUser(int flag) {
        mEditor.putInt("net.pritator.num_recordings_remaining_demo_users", flag).apply();
    }

    public int getNumOfRecordingsRemaining() {
        return mSharedPrefs.getInt("net.pritator.num_recordings_remaining_demo_users", 0);
    }
    public void setAppFirstDwnldFlag(boolean flag) {
        mEditor.putBoolean("net.pritator.playbacks.is_first_launch", flag).apply();
    }

    /**
     * Defaults to true, so a fresh install reports a first launch until
     * setAppFirstDwnldFlag(false) is stored.
     */
    public boolean isAppFirstDwnld() {
        return mSharedPrefs.getBoolean("net.pritator.playbacks.is_first_launch", true);
    }
    public void setAppFirstDwnldDemouser(boolean flag) {
        mEditor.putBoolean("net.pritator.playbacks.is_first_launch_demo_user", flag).apply();
    }

    public boolean isAppFirstDwnldDemouser() {
        return mSharedPrefs.getBoolean("net.pritator.playbacks.is_first_launch_demo_user", true);
    }

    public void setDemoUserFirstSignup(boolean flag) {
        mEditor.putBoolean("net.pritator.playbacks.is_first_demo_user_signup", flag).apply();
    }

    /**
     * Unlike the other first-time flags here, this one defaults to false until set.
     */
    public boolean isDemoUserFirstSignup() {
        return mSharedPrefs.getBoolean("net.pritator.playbacks.is_first_demo_user_signup", false);
    }

    public void setAppFirstRecordFlag(boolean flag) {
        mEditor.putBoolean("net.pritator.playbacks.is_first_record", flag).apply();
    }

    /**
     * Defaults to true, like the first-launch and first-pin-lock flags.
     */
    public boolean isAppFirstRecord() {
        return mSharedPrefs.getBoolean("net.pritator.playbacks.is_first_record", true);
    }

    public void setAppFirstPinLock(boolean flag) {
        mEditor.putBoolean("net.pritator.playbacks.is_first_pinlock", flag).apply();
    }

    public boolean isAppFirstPinLock() {
        return mSharedPrefs.getBoolean("net.pritator.playbacks.is_first_pinlock", true);
    }

    public void setRecorderPermissionDeniedFlag(boolean flag) {
        mEditor.putBoolean("net.pritator.playbacks.is_recorder_permission_denied", flag).apply();
    }

    public boolean isrecorderPermissionDenied() {
        return mSharedPrefs.getBoolean("net.pritator.playbacks.is_recorder_permission_denied", false);
    }
    public void setOnboardScreenFlag(boolean isOnboardScreen) {
        mEditor.putBoolean("net.pritator.playbacks.is_onboard_screen", isOnboardScreen).apply();
    }
    public boolean isOnboardScreen() {
        return mSharedPrefs.getBoolean("net.pritator.playbacks.is_onboard_screen", true);
    }
    /**
     * Writes under the same key that isRootedDeviceAlertDisplayed reads, with a default of false
     * there.
     */
    public void setIsRootedDeviceAlertDisplayedFlag(boolean isOnboardScreen) {
        mEditor.putBoolean("net.pritator.playbacks.is_device_rooted", isOnboardScreen).apply();
    }
    public boolean isRootedDeviceAlertDisplayed() {
        return mSharedPrefs.getBoolean("net.pritator.playbacks.is_device_rooted", false);
    }

    public void setSetupScreenFlag(boolean isSetupScreen) {
        mEditor.putBoolean("net.pritator.playbacks.is_setup_screen_on", isSetupScreen).apply();
    }

    public boolean isSetUpScreenOn() {
        return mSharedPrefs.getBoolean("net.pritator.playbacks.is_setup_screen_on", false);
    }

    /**
     * Read back by isSetupScreenFirstShowUp, which defaults to true, while the separate
     * setup-screen key at isSetUpScreenOn defaults to false.
     */
    public void setSetupScreenFirstDownloadFlag(boolean isSetupScreenShow) {
        mEditor.putBoolean("net.pritator.playbacks.setupScreen_status", isSetupScreenShow).apply();
    }

    public boolean isSetupScreenFirstShowUp() {
        return mSharedPrefs.getBoolean("net.pritator.playbacks.setupScreen_status", true);
    }

    public void setSkipButtonPressed(boolean isPressed) {
        mEditor.putBoolean("net.pritator.playbacks.skipButton", isPressed).apply();
    }

    public boolean isSkipPressed() {
        return mSharedPrefs.getBoolean("net.pritator.playbacks.skipButton", false);
    }

    public void setIsTouchIDLoginScreen(boolean isTouchID) {
        mEditor.putBoolean("net.pritator.playbacks.isAuthentication_success", isTouchID).apply();
    }

    public boolean istouchIdLoginScreen() {
        return mSharedPrefs.getBoolean("net.pritator.playbacks.isAuthentication_success", false);
    }

    public void setTouchIDToggleButton(boolean isOnOffTouchIdOnMoreScreen) {
        mEditor.putBoolean("net.pritator.playbacks.touchid_button", isOnOffTouchIdOnMoreScreen).apply();
    }

    public boolean isTouchIDOn() {
        return mSharedPrefs.getBoolean("net.pritator.playbacks.touchid_button", false);
    }

    /**
     * Encrypts before storing, so the value must be read back through getUsername, which decrypts,
     * and not directly from the preferences file.
     */
    public void setUsername(String username) {
        mEditor.putString("net.pritator.playbacks.username", mCryptography.encryptData(username)).apply();
    }

    /**
     * When the key was never written, null is passed to decryptData, so what comes back in that
     * case depends on Cryptography.
     */
    public String getUsername() {
        return mCryptography.decryptData(mSharedPrefs.getString("net.pritator.playbacks.username", null));
    }

    /**
     * Uses a key separate from setUsername, so the two usernames can differ.
     */
    public void setUsernameLogin(String username) {
        mEditor.putString("net.pritator.playbacks.login", mCryptography.encryptData(username)).apply();
    }

    public String getUsernameLogin() {
        return mCryptography.decryptData(mSharedPrefs.getString("net.pritator.playbacks.login", null));
    }

    /**
     * The password is encrypted with the same Cryptography instance as the other sensitive values.
     */
    public void setPassword(String password) {
        mEditor.putString("net.pritator.playbacks.password", mCryptography.encryptData(password)).apply();
    }

    public String getPassword() {
        return mCryptography.decryptData(mSharedPrefs.getString("net.pritator.playbacks.password", null));
    }

    public void setUserRegion(String region) {
        mEditor.putString("net.pritator.playbacks.user_region", region).apply();
    }

    public String getUserRegion() {
        return mSharedPrefs.getString("net.pritator.playbacks.user_region", null);
    }

    public void setOldRegion(String region) {
        mEditor.putString("net.pritator.playbacks.old_region", region).apply();
    }

    public String getOldRegion() {
        return mSharedPrefs.getString("net.pritator.playbacks.old_region", null);
    }

    public void setUserLanguage(String language) {
        mEditor.putString("net.pritator.playbacks.user_language", language).apply();
    }

    public String getUserLanguage() {
        return mSharedPrefs.getString("net.pritator.playbacks.user_language", null);
    }

    /**
     * Encrypted on write, and it is one of the five keys that encryptSensitiveData rewrites.
     */
    public void setAccessToken(String token) {
        mEditor.putString("net.pritator.playbacks.access_token", mCryptography.encryptData(token)).apply();
    }

    public String getAccessToken() {
        return mCryptography.decryptData(mSharedPrefs.getString("net.pritator.playbacks.access_token", null));
    }
    /**
     * A plain boolean whose getter defaults to false.
     */
    public void setRedirectToLoginStatus(boolean isRefreshTokenExpire){
        mEditor.putBoolean("net.pritator.playbacks.redirect_to_login_screen", isRefreshTokenExpire).apply();
    }
    public boolean isRedirectToLoginStatus(){
        return mSharedPrefs.getBoolean("net.pritator.playbacks.redirect_to_login_screen", false);
    }


    public void setRefreshToken(String token) {
        mEditor.putString("net.pritator.playbacks.refresh_token", mCryptography.encryptData(token)).apply();
    }

    public String getRefreshToken() {
        return mCryptography.decryptData(mSharedPrefs.getString("net.pritator.playbacks.refresh_token", null));
    }

    /**
     * Encrypted on write and decrypted by getDeviceId, and it is also one of the keys that
     * encryptSensitiveData rewrites.
     */
    public void setDeviceId(String token) {
        mEditor.putString("net.pritator.playbacks.device_id", mCryptography.encryptData(token)).apply();
    }

    public String getDeviceId() {
        return mCryptography.decryptData(mSharedPrefs.getString("net.pritator.playbacks.device_id", null));
    }
    /**
     * This key has no package prefix, unlike most keys in the file.
     */
    public void setTutorialButtonStatus(boolean isOn){
        mEditor.putBoolean("onboard_tutorial_button", isOn).apply();
    }
    public boolean getTutorialButtonStatus(){
        return mSharedPrefs.getBoolean("onboard_tutorial_button", false);
    }
    /**
     * Defaults to true, so uploads stay enabled until set otherwise.
     */
    public void setMeetingRecorderUploadStatus(boolean isEnabled){
        mEditor.putBoolean("net.pritator.playbacks.meeting.recorder.upload", isEnabled).apply();
    }
    public boolean getMeetingRecorderUploadStatus(){
        return mSharedPrefs.getBoolean("net.pritator.playbacks.meeting.recorder.upload", true);
    }
    public void setKeepScreenOnButtonStatus(boolean isOn){
        mEditor.putBoolean("net.pritator.playbacks.is_keep_screen_on", isOn).apply();
    }
    /**
     * Defaults to true when never written.
     */
    public boolean getKeepScreenOnButtonStatus(){
        return mSharedPrefs.getBoolean("net.pritator.playbacks.is_keep_screen_on",true);
    }

    public void setIsNewLogin(boolean isNewLogin){
        mEditor.putBoolean("net.pritator.playbacks.is_new_login",isNewLogin).apply();
    }

    public boolean isNewLogin(){
        return mSharedPrefs.getBoolean("net.pritator.playbacks.is_new_login", true);
    }

    /*--------------------Contact Permission Set/get------------------------------*/
    public void setIsContactPermission(boolean isContactPermission){
        mEditor.putBoolean("net.pritator.playbacks.contact_permission_toggle",isContactPermission).apply();
    }

    /**
     * Reads a different key from isGrantedPermission below: this one defaults to true, while that
     * one defaults to false.
     */
    public boolean isContactPermission(){
        return mSharedPrefs.getBoolean("net.pritator.playbacks.contact_permission_toggle",true);
    }

    public void setIsGrantedPermissionFlag(boolean isContactPermission){
        mEditor.putBoolean("net.pritator.playbacks.contact_permission",isContactPermission).apply();
    }

    public boolean isGrantedPermission(){
        return mSharedPrefs.getBoolean("net.pritator.playbacks.contact_permission",false);
    }

    /**
     * Encrypted on write, and it is also covered by encryptSensitiveData.
     */
    public void setDeviceToken(String deviceToken){
        mEditor.putString("net.pritator.playbacks.device_token", mCryptography.encryptData(deviceToken)).apply();
    }

    public String getDeviceToken(){
        return mCryptography.decryptData(mSharedPrefs.getString("net.pritator.playbacks.device_token", null));
    }


    public boolean isTokenRefresh() {
        return mSharedPrefs.getBoolean("net.pritator.playbacks.is_token_refresh",false);
    }

    /**
     * Uses commit rather than apply, so the value is on disk when the method returns. The boolean
     * result of commit is not used.
     */
    public void setTokenRefreshStatus(boolean isTokenRefresh) {
        mEditor.putBoolean("net.pritator.playbacks.is_token_refresh",isTokenRefresh).commit();
    }

    public void setUserId(String userId) {
        mEditor.putString("net.pritator.playbacks.user_id", mCryptography.encryptData(userId)).apply();
    }

    public String getUserID() {
        // The only getter that checks mSharedPrefs, returning null instead of throwing when the
        // instance was built without a context.
        return (mSharedPrefs != null) ? mCryptography.decryptData(mSharedPrefs.getString("net.pritator.playbacks.user_id", null)): null;
    }

    public void setAccountId(String accountId) {
        mEditor.putString("net.pritator.playbacks.account_id", mCryptography.encryptData(accountId)).apply();
    }

    public String getAccountId() {
        return mCryptography.decryptData(mSharedPrefs.getString("net.pritator.playbacks.account_id", null));
    }

    /**
     * Despite its parameter name, this stores the role under the user_role key, encrypted.
     */
    public void setUserRole(String userId) {
        mEditor.putString("net.pritator.playbacks.user_role", mCryptography.encryptData(userId)).apply();
    }

    public String getUserRole() {
        return mCryptography.decryptData(mSharedPrefs.getString("net.pritator.playbacks.user_role", null));
    }

    public String getFilter() {
        return mSharedPrefs.getString("net.pritator.playbacks.filter_key", null);
    }

    public void setFilter(String filter) {
        mEditor.putString("net.pritator.playbacks.filter_key",filter).apply();
    }

    public void setGroupByType(String type) {
        mEditor.putString("net.pritator.playbacks.group_by_type",type).apply();
    }

    public String getGroupByType() {
        return mSharedPrefs.getString("net.pritator.playbacks.group_by_type", null);
    }

    public void setNotificationLastEvent(String event) {
        mEditor.putString("net.pritator.playbacks.push_notification_last_event",event).apply();
    }

    /**
     * Returns the literal "last_event_delete" when no event was ever stored.
     */
    public String getNotificationLastEvent() {
        return mSharedPrefs.getString("net.pritator.playbacks.push_notification_last_event", "last_event_delete");
    }

    public void setOldPrefs(boolean flag) {
        mEditor.putBoolean("net.pritator.playbacks.is_old_prefs", flag).apply();
    }

    /**
     * Defaults to true until setOldPrefs(false) is written.
     */
    public boolean isOldPrefs() {
        return mSharedPrefs.getBoolean("net.pritator.playbacks.is_old_prefs", true);
    }

    /**
     * The from and to date filters and the group-by-user flag use short keys without the package
     * prefix.
     */
    public void setFilterFromDate(String filter) {
        mEditor.putString("filter_from_date", filter).apply();
    }

    public String getFilterFromDate() {
        return mSharedPrefs.getString("filter_from_date", null);
    }

    public void setFilterToDate(String filter) {
        mEditor.putString("filter_to_date", filter).apply();
    }

    public String getFilterToDate() {
        return mSharedPrefs.getString("filter_to_date", null);
    }

    public void setFilterGroupByUser(boolean flag) {
        mEditor.putBoolean("filter_group_by_user", flag).apply();
    }

    public boolean getFilterGroupByUser() {
        return mSharedPrefs.getBoolean("filter_group_by_user", false);
    }

    public void setSensorToggleStatus(boolean flag) {
        mEditor.putBoolean("sensor_toggle", flag).apply();
    }

    /**
     * Defaults to false when the toggle was never stored.
     */
    public  boolean getSensorToggleStatus() {
        return mSharedPrefs.getBoolean("sensor_toggle", false);
    }

    /**
     * Shared helper for encryptSensitiveData: it encrypts the given value and stores the result
     * under the given key with apply.
     */
    private void encryptPreferenceValue(String prefValue, String key) {
        String encSendBirdPrefVal = mCryptography.encryptData(prefValue);
        mEditor.putString(key, encSendBirdPrefVal).apply();
    }
    /**
     * Falls back to "Meeting" when no default file name was stored.
     */
    public String getRecordingFileName() {
        return mSharedPrefs.getString("net.pritator.playbacks.default_filename_of_audio", "Meeting");
    }

    public void setRecordingFileName(String filename) {
        mEditor.putString("net.pritator.playbacks.default_filename_of_audio", filename).apply();
    }
    public void setRecordingStartName(String filename) {
        mEditor.putString("net.pritator.playbacks.recording_filename", filename).apply();
    }
    public String getRecordingStartName() {
        return mSharedPrefs.getString("net.pritator.playbacks.recording_filename", null);
    }
    /**
     * Stored under a separate key from setRecordingStartName, so both names can be held at once.
     */
    public void setRecordingStartNameTemp(String filename) {
        mEditor.putString("net.pritator.playbacks.recording_filename_temp", filename).apply();
    }
    public String getRecordingStartNameTemp() {
        return mSharedPrefs.getString("net.pritator.playbacks.recording_filename_temp", null);
    }
    /**
     * Stored and read under the key SECRET_KEY, with null as the default.
     */
    public void saveSecretKey(String filename){
        mEditor.putString("SECRET_KEY", filename).apply();
    }
    public String getSecretKey() {
        return mSharedPrefs.getString("SECRET_KEY", null);
    }
    /**
     * Defaults to an empty string rather than null, so callers get "" when nothing was saved.
     */
    public String getRecordingTempFileName() {
        return mSharedPrefs.getString("net.pritator.playbacks.filename", "");
    }

    public void setRecordingTempFileName(String filename) {
        mEditor.putString("net.pritator.playbacks.filename", filename).apply();
    }

    /**
     * Paired with setIsDateAppendToFileName further down, and defaults to false.
     */
    public boolean isDateAppendToFileName() {
        return mSharedPrefs.getBoolean("net.pritator.playbacks.date_time_append_with_audio_name", false);
    }
    public boolean isUploadOnWifi() {
        return mSharedPrefs.getBoolean("net.pritator.playbacks.upload_on_wifi", false);
    }

    public void setIsUploadOnWifi(boolean isUpload) {
        mEditor.putBoolean("net.pritator.playbacks.upload_on_wifi", isUpload).apply();
    }
    /**
     * Defaults to true, while isUploadOnWifi defaults to false.
     */
    public boolean isAllAudioFileUpload() {
        return mSharedPrefs.getBoolean("net.pritator.playbacks.upload_all_audio_file", true);
    }
    public void setAllAudioFileUpload(boolean isUpload) {
        mEditor.putBoolean("net.pritator.playbacks.upload_all_audio_file", isUpload).apply();
    }
    public void setIsDateAppendToFileName(boolean isUpload) {
        mEditor.putBoolean("net.pritator.playbacks.date_time_append_with_audio_name", isUpload).apply();
    }
    public void setReminderTime(String reminderTime) {
        mEditor.putString("net.pritator.playbacks.recording_reminder_time", reminderTime).apply();
    }

    /**
     * The default is the string "30", so callers receive text and must parse it to use it as a
     * number.
     */
    public String getReminderTime() {
        return mSharedPrefs.getString("net.pritator.playbacks.recording_reminder_time", "30");
    }
    public void setAutoLockTime(String reminderTime) {
        mEditor.putString("net.pritator.playbacks.pin_security_auto_lock_time", reminderTime).apply();
    }

    /**
     * The default is the literal text "20 minutes".
     */
    public String getAutoLockTime() {
        return mSharedPrefs.getString("net.pritator.playbacks.pin_security_auto_lock_time", "20 minutes");
    }

    /**
     * Reads the raw stored strings of five keys (refresh token, device id, device token, user id
     * and access token) and writes each back through encryptPreferenceValue. Username, password,
     * login, account id and role are not touched here.
     */
    public void encryptSensitiveData() {
        // Guards against an instance built without a context, in which case nothing is read or
        // written.
        if(mSharedPrefs != null){
            encryptPreferenceValue(mSharedPrefs.getString("net.pritator.playbacks.refresh_token", null), "net.pritator.playbacks.refresh_token");
            encryptPreferenceValue(mSharedPrefs.getString("net.pritator.playbacks.device_id", null), "net.pritator.playbacks.device_id");
            encryptPreferenceValue(mSharedPrefs.getString("net.pritator.playbacks.device_token", null), "net.pritator.playbacks.device_token");
            encryptPreferenceValue(mSharedPrefs.getString("net.pritator.playbacks.user_id", null), "net.pritator.playbacks.user_id");
            encryptPreferenceValue(mSharedPrefs.getString("net.pritator.playbacks.access_token", null), "net.pritator.playbacks.access_token");
        }
    }

    /**
     * The queue name is stored as given, and setTempRecordingQueueto keeps a second value under
     * its own key.
     */
    public void setRecordingQueueto(String queName) {
        mEditor.putString("net.pritator.playbacks.recording_queue", queName).apply();
    }
    public void setTempRecordingQueueto(String queName) {
        mEditor.putString("net.pritator.playbacks.temp_recording_queue", queName).apply();
    }
    public String getRecordingQueue() {
        return mSharedPrefs.getString("net.pritator.playbacks.recording_queue", null);
    }
    public String getRecordingQueueTemp() {
        return mSharedPrefs.getString("net.pritator.playbacks.temp_recording_queue", null);
    }
    /**
     * Stored as a plain string with a null default.
     */
    public void setRecordingDubPoint(String queName) {
        mEditor.putString("net.pritator.playbacks.recording_dub_point", queName).apply();
    }
    public String getRecordingDubPoint() {
        return mSharedPrefs.getString("net.pritator.playbacks.recording_dub_point", null);
    }

    public String getOldUser() {
        return mSharedPrefs.getString("net.pritator.playbacks.old_user", null);
    }

    public void setOldUser(String oldUser) {
        mEditor.putString("net.pritator.playbacks.old_user", oldUser).apply();
    }

    /**
     * Writes first_name, a different key from setUserFirstName's user_first_name, and both getters
     * default to "".
     */
    public void setFirstName(String firstName) {
        mEditor.putString("net.pritator.playbacks.first_name", firstName).apply();
    }


    public String getFirstName() {
        return mSharedPrefs.getString("net.pritator.playbacks.first_name", "");
    }

    public void setIsOptin(boolean isOptIn){
        // Demo-user keys use the "net.demo_user" prefix, while other keys use "net.pritator"; both
        // prefixes must be kept as they are.
        mEditor.putBoolean("net.demo_user.is_optin",isOptIn).apply();
    }

    public boolean getIsOptIn(){
        return mSharedPrefs.getBoolean("net.demo_user.is_optin",false);
    }

    /**
     * Defaults to true, so a demo user counts as logging in for the first time until set
     * otherwise.
     */
    public void setDemoUserFirstLogin(boolean isFirstTime){
        mEditor.putBoolean("net.pritator.demo_user.first_login",isFirstTime).apply();
    }
    public boolean getDemoUserFirstLogin(){
        return mSharedPrefs.getBoolean("net.pritator.demo_user.first_login",true);
    }
    public void setOptInChecked(boolean isChecked){
        mEditor.putBoolean("net.pritator.demo_user.opt_in_checked",isChecked).apply();
    }
    public boolean getOptInChecked(){
        return mSharedPrefs.getBoolean("net.pritator.demo_user.opt_in_checked",false);
    }
    public void setUserLastName(String lastName){
        mEditor.putString("net.pritator.playbacks.user_last_name",lastName).apply();
    }
    public void setUserFirstName(String firstName){
        mEditor.putString("net.pritator.playbacks.user_first_name",firstName).apply();
    }
    public String getUserFirstName(){
        return mSharedPrefs.getString("net.pritator.playbacks.user_first_name", "");
    }
    public String getUserLastName(){
        return mSharedPrefs.getString("net.pritator.playbacks.user_last_name", "");
    }
    /**
     * Uses the net.demo_user prefix described above, with a default of false.
     */
    public  void setIsDemoAccount(boolean isDemo){
        mEditor.putBoolean("net.demo_user.is_demo",isDemo).apply();
    }
    public boolean getIsDemoAccount(){
        return mSharedPrefs.getBoolean("net.demo_user.is_demo",false);
    }

    /**
     * The percentage and the recording id are flushed by two separate apply calls. A reader
     * between them can see a new percentage paired with the previous id.
     */
    public void saveUploadPercentage(long percentage, String recordingId){
        mEditor.putLong("net.percentage.upload",percentage).apply();
        mEditor.putString("net.recording.id.upload",recordingId).apply();
    }

    public void clearUploadDetails(){

    }
    /**
     * The primitive from getLong is boxed, so the result is never null, and it is 0 when nothing
     * was saved.
     */
    public Long getPercentageUpload(){
        return  mSharedPrefs.getLong("net.percentage.upload",0L);
    }

    public String getRecordingIdUpload(){
        // Defaults to the string "0", not null.
        return  mSharedPrefs.getString("net.recording.id.upload","0");
    }

    /**
     * Stored as an int, with a default of 0 on read.
     */
    public void setAllowPermissionToPushNotification(int value) {
        mEditor.putInt("net.pritator.playbacks.allow_notifications",value).apply();
    }
    public int getAllowPermissionToPushNotification() {
        return mSharedPrefs.getInt("net.pritator.playbacks.allow_notifications",0);
    }
    /*Set push notifications*/
    public void setPushNotificationGranted(boolean granted){
        // The push, microphone and contact grant flags each use their own key and default to
        // false.
        mEditor.putBoolean("net.pritator.playbacks.Push_notifications", granted).apply();
    }

    public void setMicrophoneGranted(boolean granted){
        mEditor.putBoolean("net.pritator.playbacks.Microphone_notifications", granted).apply();
    }
    public void setContactAccessGranted(boolean granted){
        mEditor.putBoolean("net.pritator.playbacks.Contact_notifications", granted).apply();
    }
    public boolean getPushNotificationGranted() {
        return mSharedPrefs.getBoolean("net.pritator.playbacks.Push_notifications",false);
    }
    public boolean getMicrophoneGranted() {
        return mSharedPrefs.getBoolean("net.pritator.playbacks.Microphone_notifications",false);
    }
    public boolean getContactAccessGranted() {
        return mSharedPrefs.getBoolean("net.pritator.playbacks.Contact_notifications",false);
    }

    public void setSharedPrefVal(boolean sharedPrefVal) {
        // A plain boolean whose getter defaults to false.
        mEditor.putBoolean("net.pritator.playbacks.shared_pref_val", sharedPrefVal).apply();
    }
    public boolean getSharedPrefVal() {
        return mSharedPrefs.getBoolean("net.pritator.playbacks.shared_pref_val", false);
    }

}
