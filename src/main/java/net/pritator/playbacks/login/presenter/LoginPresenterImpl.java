/*
 * Presenter for the login screen that also sets up the session. login validates the input, loads
 * the region's base URL and client credentials from a decrypted config into BaseUrlManager, and
 * requests a password-grant token. On success it stores the tokens and clears setup state and
 * local recordings when the user or region changed. One second later it calls getAccountDetails,
 * which saves the profile and, after another second, calls getData to record the trial flag and
 * send the view home. setView must precede login, and onDestroy detaches the view.
 */
package net.pritator.playbacks.login.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

import net.pritator.playbacks.R;
import net.pritator.playbacks.common.dto.Config;
import net.pritator.playbacks.common.dto.ConfigList;
import net.pritator.playbacks.common.io.PreferenceManager;
import net.pritator.playbacks.common.io.StorageManager;
import net.pritator.playbacks.common.net.APIResponseListener;
import net.pritator.playbacks.common.presenter.AccounDetails;
import net.pritator.playbacks.common.util.BaseUrlManager;
import net.pritator.playbacks.common.util.CommonUtil;
import net.pritator.playbacks.common.util.DialogUtil;
import net.pritator.playbacks.common.util.FileUtil;
import net.pritator.playbacks.common.util.NetworkUtil;
import net.pritator.playbacks.common.util.VolleyUtil;
import net.pritator.playbacks.login.dto.UserDetail;
import net.pritator.playbacks.login.dto.UserProfile;
import net.pritator.playbacks.login.interactor.OAuthInteractor;
import net.pritator.playbacks.login.interactor.OauthInteractorImpl;
import net.pritator.playbacks.login.ui.LoginView;
import net.pritator.playbacks.recorder.ui.PushRecordingToQueue;

public class LoginPresenterImpl implements LoginPresenter {

    /**
     * Folder under the app's external files directory whose direct children are deleted when the
     * user or region changes.
     */
    private static final String AUDIO_RECORDER_FOLDER = "Pritator";
    /**
     * Temporary PCM capture file under FileUtil's location, removed on the same change.
     */
    private static final String AUDIO_RECORDER_TEMP_FILE = "record_temp.pcm";

    /**
     * Set by setView and cleared by onDestroy; callbacks that check it skip their view updates
     * once it is null.
     */
    private LoginView mLoginView;

    @Inject
    OAuthInteractor mOauthInteractor;

    @Inject
    public LoginPresenterImpl() {
    }

    /**
     * Trims first, so a username made only of spaces is treated as empty; the argument must not be
     * null.
     */
    public boolean validateEmptyName(String name) {
        return TextUtils.isEmpty(name.trim());
    }

    /**
     * Unlike the username check there is no trim, so "   " passes here; login still sends
     * password.trim().
     */
    public boolean validateEmptyPassword(String password) {
        return TextUtils.isEmpty(password);
    }

    @Override
    public void login(final Context ctx, final String username, final String password, final String region, String TAG) {

        // Connectivity is checked before validation, so an empty form sent while offline shows
        // only the network error.
        if (!NetworkUtil.isAvailable(ctx)) {
            mLoginView.onNetworkError();
            DialogUtil.showNoNetworkAlert(ctx);
            return;
        }

        // Only the first failing field is flagged: an empty username hides a missing password.
        if (validateEmptyName(username)) {
            mLoginView.setUsernameError();
        } else if (validateEmptyPassword(password)) {
            mLoginView.setPasswordError();
        } else {
            PreferenceManager preferenceManager = PreferenceManager.getInstance(ctx);
            // The stored region is read before it is overwritten, so the success callback can
            // compare the new region with it.
            final String previousRegion = preferenceManager.getUserRegion();
            preferenceManager.setUserRegion(region);
            BaseUrlManager baseURLObj = BaseUrlManager.getInstance();
            // createDecrypteFile returns the config text, which is trimmed before Jackson parses
            // it as a list of per-region entries.
            String config = CommonUtil.createDecrypteFile(ctx);
            config = config.trim();
            ObjectMapper objectMapper = new ObjectMapper();
            ConfigList object = null;
            try {
                object = objectMapper.readValue(config, ConfigList.class);
                // The first entry whose regionName matches, ignoring case, sets the base URL,
                // client id and secret; if none matches, BaseUrlManager keeps the values it held
                // before.
                for (Config config1 : object) {
                    if (config1.regionName.equalsIgnoreCase(region)) {
                        baseURLObj.setBaseUrl(CommonUtil.getBaseUrl(config1.baseUrl));
                        baseURLObj.setClientId(config1.clientId);
                        baseURLObj.setClientSecret(config1.clientSecret);
                        break;
                    }
                }
                // Fields for the password-grant token request; username and password are trimmed,
                // so " bob " is sent as "bob".
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("client_id", baseURLObj.getClientId());
                paramsMap.put("client_secret", baseURLObj.getClientSecret());
                paramsMap.put("username", username.trim());
                paramsMap.put("password", password.trim());
                paramsMap.put("grant_type", "password");

                mOauthInteractor.login(ctx, CommonUtil.getFinalUrl(ctx.getString(R.string.login_url), ctx), new APIResponseListener<UserProfile>() {
                    @Override
                    public void onSuccessResponse(UserProfile response) {
                        if (mLoginView == null) {
                            return;
                        }
                        // A reply without an access token counts as a failed login even though the
                        // request itself succeeded.
                        if (TextUtils.isEmpty(response.accessToken))

                            mLoginView.onError(ctx, ctx.getString(R.string.login_error));
                        else {
                            // The tokens are saved before the timer is started, so
                            // getAccountDetails only runs after they are stored.
                            preferenceManager.setRefreshToken(response.refreshToken);
                            preferenceManager.setAccessToken(response.accessToken);
                            // A one-shot Timer delays getAccountDetails by 1000 ms on the timer's
                            // own thread; the task then cancels the timer so that thread ends.
                            Timer timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    getAccountDetails(ctx, TAG);
                                    timer.cancel();
                                }
                            }, 1000);
                            // Setup-screen state is reset only when a previous region and a saved
                            // username both exist and either one differs, compared
                            // case-sensitively: a previous "EU" and a new "eu" trigger the reset.
                            String userRegion = previousRegion;

                            if ((userRegion != null) && (preferenceManager.getUsername() != null)) {
                                if (!userRegion.equals(region) || !(preferenceManager.getUsername()).equals(username)) {
                                    preferenceManager.setSetupScreenFirstDownloadFlag(true);
                                    preferenceManager.setSetupScreenFlag(false);
                                    preferenceManager.setUsername(null);
                                    preferenceManager.setPassword(null);
                                    preferenceManager.setSkipButtonPressed(false);
                                }
                            }

                            // Stored playbacks are deleted when the region differs, ignoring case,
                            // from the one saved at the last successful login.
                            String oldRegion = preferenceManager.getOldRegion();
                            if (oldRegion != null) {
                                if (!region.equalsIgnoreCase(oldRegion)) {
                                    StorageManager sm = StorageManager.getInstance(ctx);
                                    sm.deleteAllPlaybacks();
                                }
                            }

                            // A different user or region than last time: drop the locally kept recordings
                            String oldUser = preferenceManager.getOldUser();
                            // Both saved values are needed, so a first login with neither saved
                            // keeps everything; the new input is trimmed and compared without
                            // case, so "Bob " matches a saved "bob".
                            if (oldRegion != null && oldUser != null) {
                                if (!region.trim().equalsIgnoreCase(oldRegion) || !username.trim().equalsIgnoreCase(oldUser)) {
                                    // The demo-user recording count and the shared flag are reset
                                    // together with the queue and the files below.
                                    preferenceManager.setNumOfRecordingRemainDemoUser(0);
                                    preferenceManager.setSharedPrefVal(false);
                                    // Only the direct children of the Pritator folder are deleted.
                                    // File.delete leaves non-empty subfolders in place.
                                    String path = ctx.getExternalFilesDir(null).getAbsolutePath();
                                    String fpath = path + "/" + AUDIO_RECORDER_FOLDER;
                                    File file = new File(fpath);
                                    PushRecordingToQueue push = new PushRecordingToQueue();
                                    push.clearQueue();
                                    deleteTempPCMFile(ctx);
                                    if (file.isDirectory()) {
                                        // listFiles can return null on an I/O error, hence the
                                        // check before the loop.
                                        if (file.listFiles() != null) {
                                            File[] fList = file.listFiles();
                                            for (File f : fList) {
                                                f.delete();
                                            }
                                        }
                                    }
                                }
                            }
                            // Saved last and trimmed, so the next login compares against this
                            // login's region and user.
                            preferenceManager.setOldRegion(region.trim());
                            preferenceManager.setOldUser(username.trim());
                        }
                    }

                    @Override
                    public void onResponseFailure(String message) {
                        // Offline failures show the network error; any other failure shows
                        // login_error, and the server message is not used.
                        if (!NetworkUtil.isAvailable(ctx)) {
                            mLoginView.onNetworkError();
                            DialogUtil.showNoNetworkAlert(ctx);
                            return;
                        }
                        if (mLoginView == null) {
                            return;
                        }
                        mLoginView.onError(ctx, ctx.getString(R.string.login_error));
                    }
                }, paramsMap, TAG);
            } catch (IOException e) {
                // A config that cannot be parsed is only logged: no request is sent and the view
                // gets no callback.
                e.printStackTrace();
            }

        }
    }

    @Override
    public void setView(LoginView loginView) {
        mLoginView = loginView;
    }

    /**
     * Uses its own OauthInteractorImpl instead of the injected one. A failure stops the chain, so
     * getData is never called, and the view is told that the login failed.
     */
    @Override
    public void getAccountDetails(final Context ctx, final String TAG) {

        // No placeholder is filled here, unlike the account-type URL that getData builds.
        String get_user_data_url = CommonUtil.getFinalUrl(ctx.getString(R.string.get_user_data_url), ctx);

        OauthInteractorImpl oauthInteractor = new OauthInteractorImpl();
        oauthInteractor.getUserData(ctx, get_user_data_url, new APIResponseListener<UserDetail>() {
            @Override
            public void onSuccessResponse(UserDetail response) {
                // The profile is stored in BaseUrlManager for display and in preferences for later
                // screens.
                BaseUrlManager m = BaseUrlManager.getInstance();
                PreferenceManager.getInstance(ctx).setUserId(response.id);
                m.setUserName(response.firstName + " " + response.lastName);
                m.setUserEmail(response.userName);
                if (response.firstName != null) {
                    PreferenceManager.getInstance(ctx).setUserFirstName(response.firstName);
                }
                // A null last name is stored as an empty string, so readers of the last-name
                // preference get "" rather than null.
                if (response.lastName != null) {
                    PreferenceManager.getInstance(ctx).setUserLastName(response.lastName);
                } else
                    PreferenceManager.getInstance(ctx).setUserLastName("");
                // The combined name becomes "Ann Lee" when a non-empty last name exists and just
                // "Ann" otherwise.
                if (response.lastName != null && !response.lastName.isEmpty()) {
                    PreferenceManager.getInstance(ctx).setFirstName(response.firstName + " " + response.lastName);
                } else {
                    PreferenceManager.getInstance(ctx).setFirstName(response.firstName);
                }
                PreferenceManager.getInstance(ctx).setUsernameLogin(response.userName);
                PreferenceManager.getInstance(ctx).setUserRole(response.role);

                // The account id is the last path segment of the account reference: "/accounts/42"
                // gives "42", and a value with no "/" is kept whole because lastIndexOf returns
                // -1.
                String acctId = response.account.substring(response.account.lastIndexOf("/") + 1);
                PreferenceManager.getInstance(ctx).setAccountId(acctId);
                // getData reads the account id from preferences, so it is scheduled on a one-shot
                // timer 1000 ms later, only after the id has been saved.
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        getData(ctx, TAG);
                        timer.cancel();
                    }
                }, 1000);

            }

            @Override
            public void onResponseFailure(String message) {
                if (mLoginView != null) {
                    mLoginView.onError(ctx, ctx.getString(R.string.login_error));
                }
            }
        }, TAG);
    }

    @Override
    public void getData(final Context ctx, String TAG) {

        String account_url_temp = ctx.getString(R.string.account_type_url);
        String account_url = CommonUtil.getFinalUrl(account_url_temp, ctx);
        // @accountId is filled with the id saved by getAccountDetails; calling getData before that
        // has run uses whatever id the preferences hold.
        String replaceAccountId = account_url.replace("@accountId", PreferenceManager.getInstance(ctx).getAccountId());

        OauthInteractorImpl oauthInteractor = new OauthInteractorImpl();
        oauthInteractor.getAccountDetails(ctx, replaceAccountId, new APIResponseListener<AccounDetails>() {
            @Override
            public void onSuccessResponse(AccounDetails response) {
                if (mLoginView != null) {
                    if (response != null) {
                        // Boolean.parseBoolean marks a demo account only for "true" in any letter
                        // case; null or any other text gives false. Navigation needs both an
                        // attached view and a non-null body.
                        PreferenceManager.getInstance(ctx).setIsDemoAccount(Boolean.parseBoolean(response.trial_account));
                        mLoginView.navigateToHome();
                    }
                }
            }

            @Override
            public void onResponseFailure(String message) {
                // A failure is only logged, and the view receives no callback.
                Log.d("trial_account111", "" + message);
                if (mLoginView == null) {
                    return;
                }
            }
        }, TAG);
    }

    @Override
    public void onDestroy() {
        mLoginView = null;
    }

    @Override
    public void cancelRequest(Context ctx, String TAG) {
        // Cancels requests queued with TAG; a follow-up still waiting on its one-second timer is
        // not queued yet, so this does not affect it.
        VolleyUtil.getInstance(ctx).cancelRequest(TAG);
    }

    /**
     * Removes record_temp.pcm under FileUtil's location, recursing through its contents if the
     * path turns out to be a directory.
     */
    public void deleteTempPCMFile(Context context) {
        String fileLocation = FileUtil.getFileLocation(context);
        String path = fileLocation + "/" + AUDIO_RECORDER_TEMP_FILE;
        File file = new File(path);
        if (file.exists()) {
            deleteDir(file);
        }
    }

    /**
     * Deletes depth-first, children before their parent, because File.delete fails on a non-empty
     * directory: for a/b/c.pcm, c.pcm goes first, then b, then a.
     */
    void deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (String child : children) {
                deleteDir(new File(dir, child));
            }
        }
        dir.delete();
    }
}
