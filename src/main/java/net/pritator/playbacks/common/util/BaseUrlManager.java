package net.pritator.playbacks.common.util;

/**
 * Holds, for the running process, the region settings taken from the config (base URL, client id
 * and secret) and the signed-in user's display name and e-mail. clear() empties every value.
 */
public class BaseUrlManager {

    private static BaseUrlManager sInstance;

    private String mBaseUrl;
    private String mClientId;
    private String mClientSecret;
    private String mUserName;
    private String mUserEmail;

    private BaseUrlManager() {
    }

    public static synchronized BaseUrlManager getInstance() {
        if (sInstance == null) {
            sInstance = new BaseUrlManager();
        }
        return sInstance;
    }

    /**
     * Base URL of the selected region; CommonUtil.getFinalUrl puts it in front of every API path.
     */
    public String getBaseUrl() {
        return mBaseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        mBaseUrl = baseUrl;
    }

    public String getClientId() {
        return mClientId;
    }

    public void setClientId(String clientId) {
        mClientId = clientId;
    }

    public String getClientSecret() {
        return mClientSecret;
    }

    public void setClientSecret(String clientSecret) {
        mClientSecret = clientSecret;
    }

    /**
     * First and last name of the signed-in user, shown on the user's own comments.
     */
    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public String getUserEmail() {
        return mUserEmail;
    }

    public void setUserEmail(String userEmail) {
        mUserEmail = userEmail;
    }

    /**
     * Forgets every value, so the next screen must apply the region config again before it builds
     * a URL.
     */
    public void clear() {
        mBaseUrl = null;
        mClientId = null;
        mClientSecret = null;
        mUserName = null;
        mUserEmail = null;
    }
}
