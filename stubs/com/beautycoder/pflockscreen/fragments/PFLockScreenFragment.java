/*
 * Stand-in for the PFLockScreen library (com.beautycoder.pflockscreen), which no registry
 * serves: written from how this app calls it. Its layout is stubs/res/layout/
 * fragment_lock_screen_pf.xml, linked into the app's R.
 */
package com.beautycoder.pflockscreen.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.beautycoder.pflockscreen.PFFLockScreenConfiguration;
import com.beautycoder.pflockscreen.security.PFResult;
import com.beautycoder.pflockscreen.viewmodels.PFPinCodeViewModel;
import com.beautycoder.pflockscreen.views.PFCodeView;

import net.pritator.playbacks.R;

/**
 * PIN pad screen. In MODE_CREATE the user enters a new code and confirms it with the next
 * button, a second time when new-code validation is on; the code is then handed to the create
 * listener encoded (see PFPinCodeViewModel). In MODE_AUTH a complete code is checked at once
 * against the encoded code given with {@link #setEncodedPinCode(String)} and the login listener
 * is told whether it matched.
 */
public class PFLockScreenFragment extends Fragment {

    /** Told about a new code in MODE_CREATE. */
    public interface OnPFLockScreenCodeCreateListener {
        void onCodeCreated(String encodedCode);

        void onNewCodeValidationFailed();
    }

    /** Told about the outcome of an entry in MODE_AUTH. */
    public interface OnPFLockScreenLoginListener {
        void onCodeInputSuccessful();

        void onFingerprintSuccessful();

        void onPinLoginFailed();

        void onFingerprintLoginFailed();
    }

    private static final int[] DIGIT_BUTTONS = {
            R.id.button_0, R.id.button_1, R.id.button_2, R.id.button_3, R.id.button_4,
            R.id.button_5, R.id.button_6, R.id.button_7, R.id.button_8, R.id.button_9
    };

    private final PFPinCodeViewModel mPinCodeViewModel = new PFPinCodeViewModel();

    private PFFLockScreenConfiguration mConfiguration;
    private String mEncodedPinCode = "";
    private OnPFLockScreenLoginListener mLoginListener;
    private OnPFLockScreenCodeCreateListener mCodeCreateListener;
    private View.OnClickListener mOnLeftButtonClickListener;

    /** In MODE_CREATE with validation: the first entry while the second is awaited. */
    private String mFirstCode;

    private TextView mTitleView;
    private PFCodeView mCodeView;
    private ImageView mDeleteButton;
    private Button mNextButton;
    private TextView mLeftButton;

    public PFLockScreenFragment() {
    }

    public void setConfiguration(PFFLockScreenConfiguration configuration) {
        mConfiguration = configuration;
        if (mCodeView != null) {
            applyConfiguration();
        }
    }

    /** The encoded code MODE_AUTH checks entries against. */
    public void setEncodedPinCode(String encodedPinCode) {
        mEncodedPinCode = encodedPinCode;
    }

    public void setLoginListener(OnPFLockScreenLoginListener listener) {
        mLoginListener = listener;
    }

    public void setCodeCreateListener(OnPFLockScreenCodeCreateListener listener) {
        mCodeCreateListener = listener;
    }

    public void setOnLeftButtonClickListener(View.OnClickListener listener) {
        mOnLeftButtonClickListener = listener;
        if (mLeftButton != null) {
            mLeftButton.setOnClickListener(listener);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lock_screen_pf, container, false);
        mTitleView = view.findViewById(R.id.title_text_view);
        mCodeView = view.findViewById(R.id.code_view);
        mDeleteButton = view.findViewById(R.id.button_delete);
        mNextButton = view.findViewById(R.id.button_next);
        mLeftButton = view.findViewById(R.id.button_left);

        for (int id : DIGIT_BUTTONS) {
            view.findViewById(id).setOnClickListener(mOnDigitClickListener);
        }
        mDeleteButton.setOnClickListener(v -> onDelete());
        mDeleteButton.setOnLongClickListener(v -> {
            mCodeView.clearCode();
            onCodeChanged(0);
            return true;
        });
        mNextButton.setOnClickListener(v -> onNext());
        mLeftButton.setOnClickListener(mOnLeftButtonClickListener);
        mCodeView.setListener(mCodeListener);

        if (mConfiguration == null) {
            mConfiguration = new PFFLockScreenConfiguration.Builder(inflater.getContext()).build();
        }
        applyConfiguration();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mTitleView = null;
        mCodeView = null;
        mDeleteButton = null;
        mNextButton = null;
        mLeftButton = null;
    }

    private void applyConfiguration() {
        mFirstCode = null;
        mTitleView.setText(mConfiguration.getTitle());
        mCodeView.setCodeLength(mConfiguration.getCodeLength());
        mCodeView.clearCode();
        String leftText = mConfiguration.getLeftButton();
        mLeftButton.setText(leftText);
        mLeftButton.setVisibility(TextUtils.isEmpty(leftText) ? View.INVISIBLE : View.VISIBLE);
        onCodeChanged(0);
    }

    private boolean isCreateMode() {
        return mConfiguration.getMode() == PFFLockScreenConfiguration.MODE_CREATE;
    }

    private final View.OnClickListener mOnDigitClickListener = v -> {
        String digit = ((TextView) v).getText().toString();
        onCodeChanged(mCodeView.input(digit));
    };

    private void onDelete() {
        onCodeChanged(mCodeView.delete());
    }

    /** Delete shows while there are digits; next shows in MODE_CREATE once the code is complete. */
    private void onCodeChanged(int length) {
        if (mCodeView == null) {
            return;
        }
        mDeleteButton.setVisibility(length > 0 ? View.VISIBLE : View.GONE);
        boolean complete = length == mConfiguration.getCodeLength();
        mNextButton.setVisibility(isCreateMode() && complete ? View.VISIBLE : View.GONE);
    }

    private final PFCodeView.OnPFCodeListener mCodeListener = new PFCodeView.OnPFCodeListener() {
        @Override
        public void onCodeCompleted(String code) {
            if (isCreateMode()) {
                // Creation waits for the next button.
                return;
            }
            PFResult<Boolean> result = mPinCodeViewModel.checkPin(mEncodedPinCode, code);
            if (result.getError() == null && result.getResult()) {
                if (mLoginListener != null) {
                    mLoginListener.onCodeInputSuccessful();
                }
            } else {
                mCodeView.clearCode();
                if (mLoginListener != null) {
                    mLoginListener.onPinLoginFailed();
                }
            }
        }

        @Override
        public void onCodeNotCompleted(String code) {
        }
    };

    /**
     * MODE_CREATE only, with a complete code: keeps it and asks for it again when validation is
     * on; otherwise, or when the second entry matches, encodes it and tells the create
     * listener. A second entry that differs starts over and reports the failed validation.
     */
    private void onNext() {
        if (!isCreateMode()) {
            return;
        }
        String code = mCodeView.getCode();
        if (code.length() != mConfiguration.getCodeLength()) {
            return;
        }
        if (mConfiguration.isNewCodeValidation() && mFirstCode == null) {
            mFirstCode = code;
            mCodeView.clearCode();
            mTitleView.setText(mConfiguration.getNewCodeValidationTitle());
            onCodeChanged(0);
            return;
        }
        if (mConfiguration.isNewCodeValidation() && !mFirstCode.equals(code)) {
            mFirstCode = null;
            mCodeView.clearCode();
            mTitleView.setText(mConfiguration.getTitle());
            onCodeChanged(0);
            if (mCodeCreateListener != null) {
                mCodeCreateListener.onNewCodeValidationFailed();
            }
            return;
        }
        mFirstCode = null;
        PFResult<String> encoded = mPinCodeViewModel.encodePin(code);
        if (encoded.getError() == null && mCodeCreateListener != null) {
            mCodeCreateListener.onCodeCreated(encoded.getResult());
        }
    }
}
