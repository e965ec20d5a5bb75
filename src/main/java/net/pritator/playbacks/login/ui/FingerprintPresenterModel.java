package net.pritator.playbacks.login.ui;

/**
 * Holds the screen that knows the credentials typed at login (LoginFragment), so that
 * FingerprintHandler can store them once a fingerprint has been enrolled for touch ID login.
 */
public class FingerprintPresenterModel {

    private static FingerprintPresenterModel sInstance;

    /**
     * Kept as a strong reference: FingerprintSetup replaces LoginFragment before the fingerprint
     * is read, and the credentials must still be reachable then.
     */
    private OnFingerprintAuthenticated mUserCredentialListener;

    private FingerprintPresenterModel() {
    }

    public static synchronized FingerprintPresenterModel getInstance() {
        if (sInstance == null) {
            sInstance = new FingerprintPresenterModel();
        }
        return sInstance;
    }

    /**
     * Implemented by the screen holding the username and password fields.
     */
    public interface OnFingerprintAuthenticated {
        String getUsername();

        String getPassword();
    }

    public void setUserCredentialListener(OnFingerprintAuthenticated listener) {
        mUserCredentialListener = listener;
    }

    /**
     * The username the listener holds now, or null when no screen has registered.
     */
    public String getmUsername() {
        if (mUserCredentialListener == null) {
            return null;
        }
        return mUserCredentialListener.getUsername();
    }

    /**
     * The password the listener holds now, or null when no screen has registered.
     */
    public String getmPassword() {
        if (mUserCredentialListener == null) {
            return null;
        }
        return mUserCredentialListener.getPassword();
    }
}
