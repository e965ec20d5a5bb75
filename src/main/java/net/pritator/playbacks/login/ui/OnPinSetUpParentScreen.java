/*
 * A fragment that walks a user through creating a six-digit PIN, then confirming it by entering it
 * again, or skipping PIN setup. onCreateView hides the app chrome and starts
 * showLockScreenFragment(), which waits for the view model to report whether a PIN key exists and
 * then embeds a PFLockScreenFragment whose keypad is restyled and rewired to this class. Digits go
 * through mOnKeyClickListener into the PFCodeView. mCodeListener receives each completed code: the
 * first one is saved and the screen moves to confirmation, and a matching second one turns the PIN
 * lock on and opens HomeActivity. The isverify flag and the text of screen_header hold the current
 * phase, and both the on-screen back button and the hardware back key read and reset them.
 */
package net.pritator.playbacks.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.beautycoder.pflockscreen.PFFLockScreenConfiguration;
import com.beautycoder.pflockscreen.fragments.PFLockScreenFragment;
import com.beautycoder.pflockscreen.security.PFResult;
import com.beautycoder.pflockscreen.viewmodels.PFPinCodeViewModel;
import com.beautycoder.pflockscreen.views.PFCodeView;

import net.pritator.playbacks.R;
import net.pritator.playbacks.common.io.PreferenceManager;
import net.pritator.playbacks.common.ui.BaseFragment;
import net.pritator.playbacks.common.ui.HomeActivity;

public class OnPinSetUpParentScreen extends BaseFragment implements View.OnClickListener {

    /**
     * Bound in initView, so they are null until onViewCreated has run; the code listener and the
     * back handling read and change them to show which phase is active.
     */
    TextView screen_header, skip_text, bottom_txt, back_btn;

    /**
     * False while the first PIN is being entered and true while it is being confirmed; every call
     * to showLockScreenFragment(boolean) and every matching confirmation set it back to false.
     */
    private boolean isverify = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The toolbar, search, filter, tag toolbar and bottom bar are all hidden so the PIN screen
        // fills the window.
        setLayout(R.layout.fragment_pin_setup_screen);
        mAppBarContentListener.setSearchButtonVisibility(View.GONE);
        mAppBarContentListener.setFilterButtonVisibility(View.GONE);
        mAppBarContentListener.setTagSearchToolbarVisibility(View.GONE, View.GONE, null);
        mHomeWidgetListener.setBottomBarVisibility(View.GONE);
        mAppBarContentListener.setToolbarVisibility(View.GONE);
        // This only registers an observer, and the lock screen is added when the result arrives.
        // LiveData delivers only to an owner that is at least STARTED, so the child transaction
        // into login_container runs after this view has been returned and attached.
        showLockScreenFragment();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView needs the inflated hierarchy, so it runs here and not in onCreateView.
        initView(view);
    }

    /**
     * Binds the header views, makes this fragment the click handler for skip and back, and hides
     * the sound bar only when it is currently showing.
     */
    private void initView(View view) {
        screen_header = view.findViewById(R.id.screen_header);
        skip_text = view.findViewById(R.id.skip_text);
        bottom_txt = view.findViewById(R.id.bottom_txt);
        back_btn = view.findViewById(R.id.back_btn);

        skip_text.setOnClickListener(this);
        back_btn.setOnClickListener(this);

        if (checkSoundBarVisibleListener.isSoundBarVisible()) {
            checkSoundBarVisibleListener.setSoundbarGone();
        }
    }

    /**
     * Creates a new PFPinCodeViewModel and observes whether a PIN encryption key exists. A null
     * result or one carrying an error returns early, so no lock screen is embedded in that case.
     * Otherwise true selects auth mode and false selects create mode.
     */
    private void showLockScreenFragment() {
        PFPinCodeViewModel pinCodeViewModel = new PFPinCodeViewModel();
        pinCodeViewModel.isPinCodeEncryptionKeyExist().observe(this, new Observer<PFResult<Boolean>>() {
            @Override
            public void onChanged(PFResult<Boolean> result) {
                if (result == null) {
                    return;
                }
                if (result.getError() != null) {
                    return;
                }
                boolean existValue = result.getResult();
                showLockScreenFragment(existValue);
            }
        });

    }

    /**
     * Builds the lock screen configuration, replaces the child fragment, and then restyles and
     * rewires the library's keypad. The fragment is rebuilt on each call, so any digits already
     * entered are thrown away.
     */
    private void showLockScreenFragment(boolean isCodeCreated) {

        // The title joins pin_setup_text1, the stored auto-lock time, pin_setup_text2 and
        // pin_setup_text3; with a lock time of "5" it reads text1 + "5" + text2 + text3.
        String auto_lock_time = PreferenceManager.getInstance(getContext()).getAutoLockTime();

        // The code length of 6 must match the pinLength == 6 check in configureRightButton, which
        // is where a confirmation attempt is cleared.
        final PFFLockScreenConfiguration.Builder builder = new PFFLockScreenConfiguration.Builder(getContext())
                .setTitle(isCodeCreated ? getString(R.string.pin_setup_text1)+auto_lock_time+getString(R.string.pin_setup_text2)+getString(R.string.pin_setup_text3) : getString(R.string.pin_setup_text1)+auto_lock_time+getString(R.string.pin_setup_text2)+getString(R.string.pin_setup_text3))
                .setCodeLength(6)
                .setLeftButton("Can't remeber")
                .setNewCodeValidation(true)
                .setNewCodeValidationTitle("")
                .setUseFingerprint(false);

        PFLockScreenFragment pfLockScreenFragment = new PFLockScreenFragment();
        // Resetting the flag here means every rebuild, including the one triggered by back, starts
        // in the first-entry phase.
        isverify = false;

        builder.setMode(isCodeCreated ? PFFLockScreenConfiguration.MODE_AUTH :
                PFFLockScreenConfiguration.MODE_CREATE);

        // Only auth mode receives the stored encoded code and the login listener, and create mode
        // gets neither.
        if (isCodeCreated) {
            pfLockScreenFragment.setEncodedPinCode(PreferencesSettings.getCode(getContext()));
            pfLockScreenFragment.setLoginListener(mLoginListener);
        }
        pfLockScreenFragment.setConfiguration(builder.build());

        // executePendingTransactions makes the replace take effect at once, so findFragmentById
        // below returns the new fragment and not the previous one or null.
        getChildFragmentManager().beginTransaction().replace(R.id.login_container, pfLockScreenFragment).commit();
        getChildFragmentManager().executePendingTransactions();

        View view = getChildFragmentManager().findFragmentById(R.id.login_container).getView();

        // Routing code completion to mCodeListener lets this class, not the library, decide when
        // to save, confirm or navigate.
        PFCodeView codeView = view.findViewById(R.id.code_view);
        codeView.setListener(mCodeListener);


        TextView aDigitBtnOne = view.findViewById(R.id.button_1);
        TextView aDigitBtnTwo = view.findViewById(R.id.button_2);
        TextView aDigitBtnThree = view.findViewById(R.id.button_3);
        TextView aDigitBtnFour = view.findViewById(R.id.button_4);
        TextView aDigitBtnFive = view.findViewById(R.id.button_5);
        TextView aDigitBtnSix = view.findViewById(R.id.button_6);
        TextView aDigitBtnSeven = view.findViewById(R.id.button_7);
        TextView aDigitBtnEight = view.findViewById(R.id.button_8);
        TextView aDigitBtnNine = view.findViewById(R.id.button_9);

        TextView aDigitBtnZero = view.findViewById(R.id.button_0);
        // The delete key starts hidden and is shown once the first digit is typed.
        ImageView aDigitBtnEnter = view.findViewById(R.id.button_delete);
        aDigitBtnEnter.setVisibility(View.GONE);

        // Each digit key gets a square of side button_lock_screen_fp_size1, centred, with
        // PFLockScreenButtonStyle text and centred gravity; the ten blocks below repeat this for
        // every key.
        FrameLayout.LayoutParams parameters = new FrameLayout.LayoutParams(Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1)),
                Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1)), Gravity.CENTER);
        aDigitBtnFour.setLayoutParams(parameters);
        aDigitBtnFour.setTextAppearance(getContext(), R.style.PFLockScreenButtonStyle);
        aDigitBtnFour.setGravity(Gravity.CENTER);

        parameters = new FrameLayout.LayoutParams(Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1)), Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1)), Gravity.CENTER);
        parameters.width = Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1));
        parameters.height = Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1));
        aDigitBtnOne.setLayoutParams(parameters);
        aDigitBtnOne.setTextAppearance(getContext(), R.style.PFLockScreenButtonStyle);
        aDigitBtnOne.setGravity(Gravity.CENTER);

        parameters = new FrameLayout.LayoutParams(Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1)), Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1)), Gravity.CENTER);
        parameters.width = Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1));
        parameters.height = Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1));
        aDigitBtnTwo.setLayoutParams(parameters);
        aDigitBtnTwo.setTextAppearance(getContext(), R.style.PFLockScreenButtonStyle);
        aDigitBtnTwo.setGravity(Gravity.CENTER);

        parameters = new FrameLayout.LayoutParams(Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1)), Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1)), Gravity.CENTER);
        parameters.width = Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1));
        parameters.height = Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1));
        aDigitBtnThree.setLayoutParams(parameters);
        aDigitBtnThree.setTextAppearance(getContext(), R.style.PFLockScreenButtonStyle);
        aDigitBtnThree.setGravity(Gravity.CENTER);

        parameters = new FrameLayout.LayoutParams(Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1)), Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1)), Gravity.CENTER);
        parameters.width = Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1));
        parameters.height = Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1));
        aDigitBtnFive.setLayoutParams(parameters);
        aDigitBtnFive.setTextAppearance(getContext(), R.style.PFLockScreenButtonStyle);
        aDigitBtnFive.setGravity(Gravity.CENTER);

        parameters = new FrameLayout.LayoutParams(Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1)), Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1)), Gravity.CENTER);
        parameters.width = Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1));
        parameters.height = Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1));
        aDigitBtnSix.setLayoutParams(parameters);
        aDigitBtnSix.setTextAppearance(getContext(), R.style.PFLockScreenButtonStyle);
        aDigitBtnSix.setGravity(Gravity.CENTER);

        parameters = new FrameLayout.LayoutParams(Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1)), Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1)), Gravity.CENTER);
        parameters.width = Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1));
        parameters.height = Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1));
        aDigitBtnSeven.setLayoutParams(parameters);
        aDigitBtnSeven.setTextAppearance(getContext(), R.style.PFLockScreenButtonStyle);
        aDigitBtnSeven.setGravity(Gravity.CENTER);

        parameters = new FrameLayout.LayoutParams(Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1)), Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1)), Gravity.CENTER);
        parameters.width = Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1));
        parameters.height = Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1));
        aDigitBtnEight.setLayoutParams(parameters);
        aDigitBtnEight.setTextAppearance(getContext(), R.style.PFLockScreenButtonStyle);
        aDigitBtnEight.setGravity(Gravity.CENTER);

        parameters = new FrameLayout.LayoutParams(Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1)), Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1)), Gravity.CENTER);
        parameters.width = Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1));
        parameters.height = Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1));
        aDigitBtnNine.setLayoutParams(parameters);
        aDigitBtnNine.setTextAppearance(getContext(), R.style.PFLockScreenButtonStyle);
        aDigitBtnNine.setGravity(Gravity.CENTER);

        parameters = new FrameLayout.LayoutParams(Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1)), Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1)), Gravity.CENTER);
        parameters.width = Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1));
        parameters.height = Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1));
        aDigitBtnZero.setLayoutParams(parameters);
        aDigitBtnZero.setTextAppearance(getContext(), R.style.PFLockScreenButtonStyle);
        aDigitBtnZero.setGravity(Gravity.CENTER);

        // All ten digit keys now send clicks to mOnKeyClickListener, so every digit passes through
        // this class; the delete key is not rewired here.
        view.findViewById(R.id.button_0).setOnClickListener(mOnKeyClickListener);
        view.findViewById(R.id.button_1).setOnClickListener(mOnKeyClickListener);
        view.findViewById(R.id.button_2).setOnClickListener(mOnKeyClickListener);
        view.findViewById(R.id.button_3).setOnClickListener(mOnKeyClickListener);
        view.findViewById(R.id.button_4).setOnClickListener(mOnKeyClickListener);
        view.findViewById(R.id.button_5).setOnClickListener(mOnKeyClickListener);
        view.findViewById(R.id.button_6).setOnClickListener(mOnKeyClickListener);
        view.findViewById(R.id.button_7).setOnClickListener(mOnKeyClickListener);
        view.findViewById(R.id.button_8).setOnClickListener(mOnKeyClickListener);
        view.findViewById(R.id.button_9).setOnClickListener(mOnKeyClickListener);
    }

    /**
     * Reads the pressed key's label and ignores any label that is not exactly one character. It
     * appends the digit through codeView.input, which returns the new length, and passes that
     * length to configureRightButton. For example, a third digit gives length 3.
     */
    private View.OnClickListener mOnKeyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof TextView) {
                String aDigit = ((TextView) v).getText().toString();

                if (aDigit.length() != 1) {
                    return;
                }

                // The child fragment is looked up on every click instead of being cached, because
                // back and showLockScreenFragment replace it with a new instance.
                View lockScreenFragment = getChildFragmentManager().findFragmentById(R.id.login_container).getView();

                PFCodeView codeView = lockScreenFragment.findViewById(R.id.code_view);
                ImageView aDigitBtnEnter = lockScreenFragment.findViewById(R.id.button_delete);
                aDigitBtnEnter.setVisibility(View.VISIBLE);
                int length = codeView.input(aDigit);

                configureRightButton(length);


            }
        }
    };

    /**
     * Shows the delete key when at least one digit is entered and hides it at zero. During
     * confirmation, the first digit hides the title, and at six digits the title shows
     * invalid_pin, the code is cleared and delete is hidden again.
     */
    private void configureRightButton(int pinLength) {


        View lockScreenFragment = getChildFragmentManager().findFragmentById(R.id.login_container).getView();
        ImageView aDigitBtnEnter1 = lockScreenFragment.findViewById(R.id.button_delete);

        if (pinLength > 0) {
            aDigitBtnEnter1.setVisibility(View.VISIBLE);
        } else {
            aDigitBtnEnter1.setVisibility(View.GONE);
        }


        if (pinLength > 0) {
            aDigitBtnEnter1.setVisibility(View.VISIBLE);
            aDigitBtnEnter1.setEnabled(true);
        }


        // This title handling applies only in the confirmation phase; during first entry the title
        // is left as it is.
        if (isverify) {

            TextView headerText = lockScreenFragment.findViewById(R.id.title_text_view);


            if (pinLength == 1) {
                headerText.setVisibility(View.INVISIBLE);

            } else if (pinLength == 6) {

                PFCodeView codeView = lockScreenFragment.findViewById(R.id.code_view);
                headerText.setVisibility(View.VISIBLE);
                headerText.setText(R.string.invalid_pin);
                codeView.clearCode();
                aDigitBtnEnter1.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Handles each completed code. With isverify false, the code is saved as the pending PIN and
     * the screen switches to confirmation. With isverify true, the code is compared with the saved
     * one.
     */
    private final PFCodeView.OnPFCodeListener mCodeListener = new PFCodeView.OnPFCodeListener() {
        @Override
        public void onCodeCompleted(String code) {
            if (!isverify) {

                View lockScreenFragment = getChildFragmentManager().findFragmentById(R.id.login_container).getView();
                // The first entry is saved before the phase changes, so the confirmation branch
                // has something to compare against.
                PreferencesSettings.saveToPref(getContext(), code);
                Button nextBtn = lockScreenFragment.findViewById(R.id.button_next);
                // Presses the lock screen's own next button from code, so its create flow moves on
                // as if the user had tapped it.
                nextBtn.performClick();

                // Set after saving, so the next completed code takes the comparison branch.
                isverify = true;

                ImageView aDigitBtnEnter = lockScreenFragment.findViewById(R.id.button_delete);
                aDigitBtnEnter.setVisibility(View.GONE);
                // The header is switched to verify_pin_setup; the hardware back handler in
                // onResume compares against this text to recognise the confirmation phase.
                screen_header.setText(R.string.verify_pin_setup);
                skip_text.setVisibility(View.GONE);
                bottom_txt.setVisibility(View.GONE);
                back_btn.setVisibility(View.VISIBLE);

            } else {
                // A match means both entries are equal, for example 123456 then 123456. The app
                // then saves the code again, clears the flag, turns the PIN lock on and opens
                // HomeActivity.
                String storedCode = PreferencesSettings.getCode(getContext());
                if (storedCode.equals(code)) {

                    PreferencesSettings.saveToPref(getContext(), code);

                    isverify = false;

                    Intent i = new Intent(getContext(), HomeActivity.class);
                    PreferencesSettings.setPinLock(getContext(),true);
                    // The "activity" extra tells HomeActivity it was opened from the login flow,
                    // and finish() removes this screen so back does not return to it.
                    i.putExtra("activity", "LoginActivity");
                    startActivity(i);
                    getActivity().finish();
                } else {
                    if (code.length() == 6) {

                    }
                }
            }

        }

        @Override
        public void onCodeNotCompleted(String code) {
        }
    };

    private final PFLockScreenFragment.OnPFLockScreenCodeCreateListener mCodeCreateListener = new PFLockScreenFragment.OnPFLockScreenCodeCreateListener() {
        @Override
        public void onCodeCreated(String encodedCode) {

        }

        @Override
        public void onNewCodeValidationFailed() {
            Toast.makeText(getContext(), "Code validation error", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Attached only in auth mode; each callback only shows a short toast.
     */
    private final PFLockScreenFragment.OnPFLockScreenLoginListener mLoginListener = new PFLockScreenFragment.OnPFLockScreenLoginListener() {

        @Override
        public void onCodeInputSuccessful() {

            Toast.makeText(getContext(), "Code successfull", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFingerprintSuccessful() {
            Toast.makeText(getContext(), "Fingerprint successfull", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onPinLoginFailed() {
            Toast.makeText(getContext(), "Pin failed", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFingerprintLoginFailed() {
            Toast.makeText(getContext(), "Fingerprint failed", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * The back button restarts PIN creation in create mode and restores the first-phase header,
     * skip text and bottom text. The skip link saves an empty PIN and goes straight to
     * HomeActivity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn: {

                // This must run before the lookup below, so that title_text_view and button_delete
                // belong to the freshly created fragment.
                showLockScreenFragment(false);
                screen_header.setText(R.string.pin_setup);
                skip_text.setVisibility(View.VISIBLE);
                bottom_txt.setVisibility(View.VISIBLE);
                back_btn.setVisibility(View.GONE);
                View lockScreenFragment = getChildFragmentManager().findFragmentById(R.id.login_container).getView();

                TextView headerText = lockScreenFragment.findViewById(R.id.title_text_view);
                ImageView aDigitBtnEnter = lockScreenFragment.findViewById(R.id.button_delete);
                aDigitBtnEnter.setVisibility(View.GONE);
                // The title is made visible and rebuilt because configureRightButton may have
                // hidden it or replaced it with invalid_pin during confirmation.
                headerText.setVisibility(View.VISIBLE);
                String auto_lock_time = PreferenceManager.getInstance(getContext()).getAutoLockTime();
                headerText.setText(getString(R.string.pin_setup_text1)+auto_lock_time+getString(R.string.pin_setup_text2)+getString(R.string.pin_setup_text3));


                break;
            }
            case R.id.skip_text: {
                // An empty string is saved in place of a PIN; setPinLock is not called on this
                // path.
                PreferencesSettings.saveToPref(getContext(), "");
                Intent intent = new Intent(getContext(), HomeActivity.class);
                intent.putExtra("activity", "LoginActivity");
                startActivity(intent);
                getActivity().finish();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Installs a key listener on the root view so the hardware back key follows the PIN phases.
     * The view is made focusable in touch mode and given focus so that key events reach the
     * listener.
     */
    @Override
    public void onResume() {
        super.onResume();

        // There is nothing to attach the listener to when no view exists yet.
        if (getView() == null) {
            return;
        }

        getView().setFocusableInTouchMode(true);
        getView().requestFocus();

        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of back is handled and consumed; every other key event returns
                // false and keeps its default handling.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    // The header text stands for the phase. The confirmation header restarts
                    // creation just as the back button does, and the first-phase header passes
                    // back to the activity. Any other header consumes the key without doing
                    // anything.
                    if(screen_header.getText().toString().equalsIgnoreCase(getResources().getString(R.string.verify_pin_setup))){
                        showLockScreenFragment(false);
                        screen_header.setText(getResources().getString(R.string.pin_setup));
                        skip_text.setVisibility(View.VISIBLE);
                        bottom_txt.setVisibility(View.VISIBLE);
                        back_btn.setVisibility(View.GONE);
                        View lockScreenFragment = getChildFragmentManager().findFragmentById(R.id.login_container).getView();

                        TextView headerText = lockScreenFragment.findViewById(R.id.title_text_view);
                        ImageView aDigitBtnEnter = lockScreenFragment.findViewById(R.id.button_delete);
                        aDigitBtnEnter.setVisibility(View.GONE);
                        headerText.setVisibility(View.VISIBLE);
                        String auto_lock_time = PreferenceManager.getInstance(getContext()).getAutoLockTime();
                        headerText.setText(getString(R.string.pin_setup_text1)+auto_lock_time+getString(R.string.pin_setup_text2)+getString(R.string.pin_setup_text3));
                    }else if(screen_header.getText().toString().equalsIgnoreCase(getResources().getString(R.string.pin_setup))){
                        getActivity().onBackPressed();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

}
