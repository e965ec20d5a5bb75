/*
 * Lets the user set a six-digit PIN from settings by hosting a PFLockScreenFragment in the child
 * container R.id.fragment_container and driving it with its own listeners.
 * showLockScreenFragment() waits for the library's view model to report whether a PIN encryption
 * key exists, then builds an auth-mode or create-mode lock screen and restyles its digit keys.
 * Digit taps go through mOnKeyClickListener into the PFCodeView, and each completed code reaches
 * mCodeListener, which uses isverify and pinToVerify to treat the first entry as the new PIN and
 * the second as its confirmation. The header text doubles as state: the on-screen back control and
 * the hardware back key both depend on which header is showing.
 */
package net.pritator.playbacks.profile.ui;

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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.beautycoder.pflockscreen.PFFLockScreenConfiguration;
import com.beautycoder.pflockscreen.fragments.PFLockScreenFragment;
import com.beautycoder.pflockscreen.security.PFResult;
import com.beautycoder.pflockscreen.viewmodels.PFPinCodeViewModel;
import com.beautycoder.pflockscreen.views.PFCodeView;

import net.pritator.playbacks.R;
import net.pritator.playbacks.common.io.PreferenceManager;
import net.pritator.playbacks.common.ui.BaseFragment;
import net.pritator.playbacks.common.util.FragmentUtil;
import net.pritator.playbacks.login.ui.PreferencesSettings;

public class PinSetUpAtSettingScreen extends BaseFragment implements View.OnClickListener {
    /**
     * Header, skip link, onboarding hint and back control, bound in initView; they are null until
     * onViewCreated has run, and mCodeListener and onClick change their text and visibility.
     */
    private TextView screen_header,skip_text,onboard_text,back_btn;
    /**
     * False while the first PIN is being entered and true while the user re-enters it to confirm;
     * a successful match and every call to showLockScreenFragment(boolean) set it back to false.
     */
    private boolean isverify = false;

    /**
     * the listener of the number buttons
     */
    private View.OnClickListener mOnKeyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only TextViews whose text is a single character count as digit keys; any other view
            // or label is ignored.
            if (!(v instanceof TextView)) {
                return;
            }
            final TextView textView = (TextView)v;
            final String key = textView.getText().toString();

            if (!(key.length() == 1)) {
                return;
            }

            // The lock screen is looked up again on every tap because back_btn and the back key
            // replace the child fragment, which would leave a cached view stale.
            final Fragment lockScreenFragment =
                    getChildFragmentManager().findFragmentById(R.id.fragment_container);
            final View lockScreenView = lockScreenFragment.getView();
            final PFCodeView codeView = lockScreenView.findViewById(R.id.code_view);
            // input adds the digit and returns the code length so far, which configureRightButton
            // uses to show the delete key and, while confirming, the invalid-PIN message.
            int codeLength = codeView.input(key);
            configureRightButton(codeLength);
        }
    };

    /**
     * code listener
     */
    String pinToVerify = "";
    /**
     * Receives each completed six-digit code. The first completion stores it in pinToVerify and
     * switches the screen to confirmation; the second is compared against it. A mismatch is not
     * handled here: configureRightButton, which the key listener calls after input, shows the
     * invalid-PIN message at length 6 and clears the entry.
     */
    private final PFCodeView.OnPFCodeListener mCodeListener = new PFCodeView.OnPFCodeListener() {
        @Override
        public void onCodeCompleted(final String code) {
            if(!isverify){
                View lockScreenView = getChildFragmentManager().findFragmentById(R.id.fragment_container).getView();
                pinToVerify = code;
                // The library's next button is clicked programmatically so the lock screen
                // processes the first entry as if the user had pressed it.
                Button nextButton = lockScreenView.findViewById(R.id.button_next);
                nextButton.performClick();
                isverify = true;
                // From here the header reads verify_pin_setup, which the back-key handler in
                // onResume tests to decide that back returns to the first entry.
                screen_header.setText(getString(R.string.verify_pin_setup));
                skip_text.setVisibility(View.GONE);
                onboard_text.setVisibility(View.GONE);
                back_btn.setVisibility(View.VISIBLE);
            }else {
                // Only an exact match saves the PIN and enables the pin lock; a different code
                // leaves isverify true so the user can try again.
                if(pinToVerify.equals(code)){
                    PreferencesSettings.saveToPref(getContext(), code);
                    // Clearing isverify before navigating means configureRightButton no longer
                    // treats this six-digit entry as a failed confirmation.
                    isverify = false;
                    PreferencesSettings.setPinLock(getContext(), true);
                    FragmentManager fm1 = getActivity()
                            .getSupportFragmentManager();
                    // popBackStack only schedules a pop, so the count read in the condition stays
                    // the same during the loop and one pop is queued per entry present at the
                    // start; for example, three entries queue three pops, emptying the stack
                    // before SecuritySettingsFragment is added.
                    for(int j = 0; j < fm1.getBackStackEntryCount(); ++j) {
                        fm1.popBackStack();
                    }
                    FragmentUtil.replaceAndAddFragment(getActivity(), new SecuritySettingsFragment(), R.id.fragment_container);
                }
            }
        }

        @Override
        public void onCodeNotCompleted(String code) {
        }
    };
    /**
     * code created listener
     */
    private final PFLockScreenFragment.OnPFLockScreenCodeCreateListener mCodeCreateListener =
            new PFLockScreenFragment.OnPFLockScreenCodeCreateListener() {
        @Override
        public void onCodeCreated(final String encodedCode) {
            //saved to storage
            PreferencesSettings.saveToPref(getContext(), encodedCode);
        }

        @Override
        public void onNewCodeValidationFailed() {
            Toast.makeText(getContext(), "Code validation error", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Attached to the lock screen only in auth mode, when a PIN already exists; each outcome only
     * shows a toast.
     */
    private final PFLockScreenFragment.OnPFLockScreenLoginListener mLoginListener =
            new PFLockScreenFragment.OnPFLockScreenLoginListener() {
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
    public PinSetUpAtSettingScreen() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The search, filter and tag-search controls, the bottom bar and the toolbar are all
        // hidden while the PIN is being set; nothing in this class shows them again.
        setLayout(R.layout.fragment_settings_pin_setup_screen);
        mAppBarContentListener.setSearchButtonVisibility(View.GONE);
        mAppBarContentListener.setFilterButtonVisibility(View.GONE);
        mAppBarContentListener.setTagSearchToolbarVisibility(View.GONE,
                View.GONE, null);
        mHomeWidgetListener.setBottomBarVisibility(View.GONE);
        mAppBarContentListener.setToolbarVisibility(View.GONE);
        /*Calling the show lock screen function to show pincode screen*/
        showLockScreenFragment();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView binds the header and side controls that mCodeListener, onClick and the back-key
        // handler later change.
        initView(view);
    }

    private void initView(View view){
        screen_header = (TextView)view.findViewById(R.id.screen_header);
        skip_text = (TextView)view.findViewById(R.id.skip_text);
        onboard_text = (TextView)view.findViewById(R.id.bottom_txt);
        back_btn = (TextView)view.findViewById(R.id.back_btn);
        skip_text.setVisibility(View.VISIBLE);
        skip_text.setOnClickListener(this);
        back_btn.setOnClickListener(this);
        if(checkSoundBarVisibleListener.isSoundBarVisible()) {
            checkSoundBarVisibleListener.setSoundbarGone();
        }
    }

    /**
     * Asks the library's view model whether a PIN encryption key already exists and builds the
     * lock screen from the answer. The observer is bound to this fragment's lifecycle, so the
     * child fragment is added from the callback rather than during onCreateView. A null result is
     * ignored, and an error only shows a toast, leaving no lock screen in the container.
     */
    private void showLockScreenFragment() {
        final PFPinCodeViewModel pinCodeViewModel = new PFPinCodeViewModel();
        pinCodeViewModel.isPinCodeEncryptionKeyExist().observe(this,
                new Observer<PFResult<Boolean>>() {
            @Override
            public void onChanged(PFResult<Boolean> result) {
                if (result == null) {
                    return;
                }

                if (result.getError() != null) {
                    Toast.makeText(getContext(),
                            "Can not get pin code info",
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                final Boolean existError = result.getResult();
                showLockScreenFragment(existError);
            }
        });
    }

    /**
     * Builds and installs a fresh lock screen, replacing any current one; back_btn and the back
     * key call it with false to restart PIN creation. Resetting isverify here keeps a restarted
     * entry from being compared against the previous pinToVerify.
     */
    private void showLockScreenFragment(boolean existEncodedPinCode) {
        // The auto-lock time is placed between two string resources to form the create-mode title.
        String autolock_time = PreferenceManager.getInstance(getContext()).getAutoLockTime();
        final PFFLockScreenConfiguration.Builder builder = new PFFLockScreenConfiguration.Builder(getContext())
                .setTitle(existEncodedPinCode ? "Unlock with your pin code or fingerprint" :
                        getString(R.string.pin_setup_text1)+autolock_time+getString(R.string.pin_setup_final_text1))
                .setCodeLength(6)
                .setLeftButton("Can't remember")
                .setNewCodeValidation(true)
                .setNewCodeValidationTitle("")
                .setUseFingerprint(false);
        PFLockScreenFragment pfLockScreenFragment = new PFLockScreenFragment();
        isverify = false;
        pfLockScreenFragment.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // With an existing key the screen authenticates against the code read from
        // PreferencesSettings; otherwise it creates a new six-digit code.
        if (existEncodedPinCode) {
            builder.setMode(PFFLockScreenConfiguration.MODE_AUTH);
            pfLockScreenFragment.setEncodedPinCode(PreferencesSettings.getCode(getContext()));
            pfLockScreenFragment.setLoginListener(mLoginListener);
        } else {
            builder.setMode(PFFLockScreenConfiguration.MODE_CREATE);
        }
        pfLockScreenFragment.setConfiguration(builder.build());
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, pfLockScreenFragment)
                .commit();
        // Running the pending transaction immediately makes the new fragment and its view
        // available to findFragmentById below; after only commit the lookup would still find the
        // old fragment or none.
        getChildFragmentManager().executePendingTransactions();
        // Get internal objects for customizing

        final Fragment lockScreenFragment =
                getChildFragmentManager().findFragmentById(R.id.fragment_container);
        final View lockScreenView = lockScreenFragment.getView();
        final PFCodeView codeView = lockScreenView.findViewById(R.id.code_view);
        // Completion events go to mCodeListener, which is where the first entry and its
        // confirmation are told apart.
        codeView.setListener(mCodeListener);
        final TextView textView1 = lockScreenView.findViewById(R.id.button_1);
        final TextView textView2 = lockScreenView.findViewById(R.id.button_2);
        final TextView textView3 = lockScreenView.findViewById(R.id.button_3);
        final TextView textView4 = lockScreenView.findViewById(R.id.button_4);
        final TextView textView5 = lockScreenView.findViewById(R.id.button_5);
        final TextView textView6 = lockScreenView.findViewById(R.id.button_6);
        final TextView textView7 = lockScreenView.findViewById(R.id.button_7);
        final TextView textView8 = lockScreenView.findViewById(R.id.button_8);
        final TextView textView9 = lockScreenView.findViewById(R.id.button_9);
        // textViewDel holds button_0, the zero key, and is styled and wired like the other digits.
        final TextView textViewDel = lockScreenView.findViewById(R.id.button_0);
        final ImageView imageDel = lockScreenView.findViewById(R.id.button_delete);

        // The delete key starts hidden because the code is empty; configureRightButton shows it
        // once a digit has been entered.
        imageDel.setVisibility(View.GONE);


        // Each digit key gets a square frame whose sides are the button_lock_screen_fp_size1
        // dimension rounded to whole pixels, centred, with the library's button text style and
        // centred text.
        textView4.setLayoutParams(new FrameLayout.LayoutParams(Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1)),Math.round(getResources()
                .getDimension(R.dimen.button_lock_screen_fp_size1)), Gravity.CENTER));
        textView4.setTextAppearance(getContext(), R.style.PFLockScreenButtonStyle);
        textView4.setGravity(Gravity.CENTER);


        textView1.setLayoutParams(new FrameLayout.LayoutParams(Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1)),Math.round(getResources()
                .getDimension(R.dimen.button_lock_screen_fp_size1)), Gravity.CENTER));
        textView1.setTextAppearance(getContext(), R.style.PFLockScreenButtonStyle);
        textView1.setGravity(Gravity.CENTER);

        textView2.setLayoutParams(new FrameLayout.LayoutParams(Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1)),Math.round(getResources()
                .getDimension(R.dimen.button_lock_screen_fp_size1)), Gravity.CENTER));
        textView2.setTextAppearance(getContext(), R.style.PFLockScreenButtonStyle);
        textView2.setGravity(Gravity.CENTER);

        textView3.setLayoutParams(new FrameLayout.LayoutParams(Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1)),Math.round(getResources()
                .getDimension(R.dimen.button_lock_screen_fp_size1)), Gravity.CENTER));
        textView3.setTextAppearance(getContext(), R.style.PFLockScreenButtonStyle);
        textView3.setGravity(Gravity.CENTER);

        textView5.setLayoutParams(new FrameLayout.LayoutParams(Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1)),Math.round(getResources()
                .getDimension(R.dimen.button_lock_screen_fp_size1)), Gravity.CENTER));
        textView5.setTextAppearance(getContext(), R.style.PFLockScreenButtonStyle);
        textView5.setGravity(Gravity.CENTER);

        textView6.setLayoutParams(new FrameLayout.LayoutParams(Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1)),Math.round(getResources()
                .getDimension(R.dimen.button_lock_screen_fp_size1)), Gravity.CENTER));
        textView6.setTextAppearance(getContext(), R.style.PFLockScreenButtonStyle);
        textView6.setGravity(Gravity.CENTER);

        textView7.setLayoutParams(new FrameLayout.LayoutParams(Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1)),Math.round(getResources()
                .getDimension(R.dimen.button_lock_screen_fp_size1)), Gravity.CENTER));
        textView7.setTextAppearance(getContext(), R.style.PFLockScreenButtonStyle);
        textView7.setGravity(Gravity.CENTER);

        textView8.setLayoutParams(new FrameLayout.LayoutParams(Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1)),Math.round(getResources()
                .getDimension(R.dimen.button_lock_screen_fp_size1)), Gravity.CENTER));
        textView8.setTextAppearance(getContext(), R.style.PFLockScreenButtonStyle);
        textView8.setGravity(Gravity.CENTER);

        textView9.setLayoutParams(new FrameLayout.LayoutParams(Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1)),Math.round(getResources()
                .getDimension(R.dimen.button_lock_screen_fp_size1)), Gravity.CENTER));
        textView9.setTextAppearance(getContext(), R.style.PFLockScreenButtonStyle);
        textView9.setGravity(Gravity.CENTER);

        textViewDel.setLayoutParams(new FrameLayout.LayoutParams((Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1))),(Math.round(getResources()
                .getDimension(R.dimen.button_lock_screen_fp_size1))), Gravity.CENTER));
        textViewDel.setTextAppearance(getContext(), R.style.PFLockScreenButtonStyle);
        textViewDel.setGravity(Gravity.CENTER);


        // setOnClickListener replaces any listener the lock screen set, so digit taps reach the
        // code view only through mOnKeyClickListener and configureRightButton runs after every
        // tap. findViewById on a view with a matching id returns that view itself.
        textViewDel.findViewById(R.id.button_0).setOnClickListener(mOnKeyClickListener);
        textView1.findViewById(R.id.button_1).setOnClickListener(mOnKeyClickListener);
        textView2.findViewById(R.id.button_2).setOnClickListener(mOnKeyClickListener);
        textView3.findViewById(R.id.button_3).setOnClickListener(mOnKeyClickListener);
        textView4.findViewById(R.id.button_4).setOnClickListener(mOnKeyClickListener);
        textView5.findViewById(R.id.button_5).setOnClickListener(mOnKeyClickListener);
        textView6.findViewById(R.id.button_6).setOnClickListener(mOnKeyClickListener);
        textView7.findViewById(R.id.button_7).setOnClickListener(mOnKeyClickListener);
        textView8.findViewById(R.id.button_8).setOnClickListener(mOnKeyClickListener);
        textView9.findViewById(R.id.button_9).setOnClickListener(mOnKeyClickListener);

    }

    /**
     * shows or hides the delete button and, while verifying, the invalid pin message
     * @param pinCodeLength the pinCode's length so far
     */
    private void configureRightButton(int pinCodeLength) {
        View lockScreenView = getChildFragmentManager().findFragmentById(R.id.fragment_container).getView();
        final ImageView imageDel = lockScreenView.findViewById(R.id.button_delete);
        // With zero digits the delete key is hidden; with one or more it is shown and enabled.
        if (pinCodeLength > 0) {
            imageDel.setVisibility(View.VISIBLE);
        }else {
            imageDel.setVisibility(View.GONE);
        }
        if (pinCodeLength > 0) {
            imageDel.setVisibility(View.VISIBLE);
            imageDel.setEnabled(true);
        }
        // Applies only during confirmation, and the lock screen's title view doubles as the error
        // line. The first digit of a new attempt hides the previous message; a six-digit entry
        // still marked as confirming is reported invalid, cleared, and the delete key hidden.
        // Example: first PIN 123456, confirmation 123457, so mCodeListener saves nothing, isverify
        // stays true, and length 6 shows invalid_pin.
        if(isverify){
            final TextView errorTextView  = lockScreenView.findViewById(R.id.title_text_view);
            if (pinCodeLength == 1){
                errorTextView.setVisibility(View.INVISIBLE);}
            else if (pinCodeLength == 6) {
                PFCodeView codeView = lockScreenView.findViewById(R.id.code_view);
                errorTextView.setVisibility(View.VISIBLE);
                errorTextView.setText(getString(R.string.invalid_pin));
                errorTextView.setTextSize(16);
                codeView.clearCode();
                imageDel.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // Going back from confirmation discards the first entry by rebuilding the lock screen
            // in create mode and restoring the setup header, skip link and hint.
            case R.id.back_btn:
                showLockScreenFragment(false);
                screen_header.setText(getString(R.string.pin_setup));
                skip_text.setVisibility(View.VISIBLE);
                onboard_text.setVisibility(View.VISIBLE);
                back_btn.setVisibility(View.GONE);
                break;
            // Skip leaves the screen without saving a PIN, since saving happens only on a
            // confirmed match.
            case R.id.skip_text:
                getActivity().onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if(getView()==null){
            return;
        }

        // The root view must be focusable in touch mode and focused to receive key events; the
        // listener below then intercepts the hardware back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener( new View.OnKeyListener() {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event ) {
                // Acts on key-up of back only. Back during confirmation returns to the first
                // entry, and back during initial setup leaves the screen; the event is consumed
                // either way, even if the header matches neither text.
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK ) {
                    if (screen_header.getText().toString().equalsIgnoreCase(getString(R.string.verify_pin_setup))){
                        showLockScreenFragment(false);
                        screen_header.setText(getString(R.string.pin_setup));
                        skip_text.setVisibility(View.VISIBLE);
                        onboard_text.setVisibility(View.VISIBLE);
                        back_btn.setVisibility(View.GONE);
                    }else if(screen_header.getText().toString().equalsIgnoreCase(getString(R.string.pin_setup))){
                        getActivity().onBackPressed();
                    }
                    return true;
                }
                return false;
            }
        });
    }
}
