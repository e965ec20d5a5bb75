/*
 * Stand-in for the PFLockScreen library (com.beautycoder.pflockscreen), which no registry
 * serves: written from how this app calls it.
 */
package com.beautycoder.pflockscreen;

import android.content.Context;

/**
 * Settings of a PFLockScreenFragment: texts, code length, mode, and whether a new code must be
 * entered twice. Made with {@link Builder}.
 */
public class PFFLockScreenConfiguration {

    /** The screen takes a new code and hands it back encoded. */
    public static final int MODE_CREATE = 0;
    /** The screen checks the entered code against the encoded code it was given. */
    public static final int MODE_AUTH = 1;

    private final String mTitle;
    private final int mCodeLength;
    private final String mLeftButton;
    private final boolean mNewCodeValidation;
    private final String mNewCodeValidationTitle;
    private final boolean mUseFingerprint;
    private final int mMode;

    private PFFLockScreenConfiguration(Builder builder) {
        mTitle = builder.mTitle;
        mCodeLength = builder.mCodeLength;
        mLeftButton = builder.mLeftButton;
        mNewCodeValidation = builder.mNewCodeValidation;
        mNewCodeValidationTitle = builder.mNewCodeValidationTitle;
        mUseFingerprint = builder.mUseFingerprint;
        mMode = builder.mMode;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getCodeLength() {
        return mCodeLength;
    }

    public String getLeftButton() {
        return mLeftButton;
    }

    public boolean isNewCodeValidation() {
        return mNewCodeValidation;
    }

    public String getNewCodeValidationTitle() {
        return mNewCodeValidationTitle;
    }

    public boolean isUseFingerprint() {
        return mUseFingerprint;
    }

    public int getMode() {
        return mMode;
    }

    /**
     * Collects the settings. Defaults: empty title, 4 digits, no left button, no second entry,
     * no fingerprint, MODE_AUTH.
     */
    public static class Builder {
        private String mTitle = "";
        private int mCodeLength = 4;
        private String mLeftButton = "";
        private boolean mNewCodeValidation = false;
        private String mNewCodeValidationTitle = "";
        private boolean mUseFingerprint = false;
        private int mMode = MODE_AUTH;

        public Builder(Context context) {
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setCodeLength(int codeLength) {
            mCodeLength = codeLength;
            return this;
        }

        /** Text of the button left of zero; an empty text hides the button. */
        public Builder setLeftButton(String leftButton) {
            mLeftButton = leftButton;
            return this;
        }

        /** In MODE_CREATE, whether the new code has to be entered a second time. */
        public Builder setNewCodeValidation(boolean newCodeValidation) {
            mNewCodeValidation = newCodeValidation;
            return this;
        }

        /** Title shown while the new code is entered the second time. */
        public Builder setNewCodeValidationTitle(String newCodeValidationTitle) {
            mNewCodeValidationTitle = newCodeValidationTitle;
            return this;
        }

        /**
         * Kept in the configuration; this stand-in offers no fingerprint button (the app always
         * passes false and runs its own fingerprint screens).
         */
        public Builder setUseFingerprint(boolean useFingerprint) {
            mUseFingerprint = useFingerprint;
            return this;
        }

        /** MODE_CREATE or MODE_AUTH. */
        public Builder setMode(int mode) {
            mMode = mode;
            return this;
        }

        public PFFLockScreenConfiguration build() {
            return new PFFLockScreenConfiguration(this);
        }
    }
}
