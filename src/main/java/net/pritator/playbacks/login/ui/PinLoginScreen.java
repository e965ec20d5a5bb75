/*
 * Shows a six-digit PIN entry screen that checks the typed PIN against the encrypted code kept by
 * PreferencesSettings and reports the outcome to the hosting activity through OnButtonClicked.
 * onCreateView reads the launch flag, hides the surrounding app chrome and starts an asynchronous
 * check. The result of that check builds a PFLockScreenFragment child, restyles its keypad and
 * routes its digit buttons and code view into this class's listeners. Each key press feeds the
 * child's code view and updates the delete button and title. A completed code either dismisses the
 * screen, goes home, or shows an invalid-PIN title and clears the entry, while the forgotten-PIN
 * text lets the user wipe the stored settings and log out.
 */
package net.pritator.playbacks.login.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.beautycoder.pflockscreen.PFFLockScreenConfiguration;
import com.beautycoder.pflockscreen.fragments.PFLockScreenFragment;
import com.beautycoder.pflockscreen.security.PFResult;
import com.beautycoder.pflockscreen.viewmodels.PFPinCodeViewModel;
import com.beautycoder.pflockscreen.views.PFCodeView;

import net.pritator.playbacks.R;
import net.pritator.playbacks.common.io.PreferenceManager;
import net.pritator.playbacks.common.ui.BaseFragment;
import net.pritator.playbacks.common.util.DialogUtil;

public class PinLoginScreen extends BaseFragment implements View.OnClickListener {


    TextView screen_header;
    TextView skip_text;
    TextView onboard_text;
    TextView back_btn;
    TextView bottom_txt;
    /**
     * Host activity callback, assigned in onAttach; every outcome of this screen is reported
     * through it.
     */
    private OnButtonClicked mButtonClicked;
    /**
     * Copied from the arguments in onCreateView; after a correct PIN it chooses between dismissing
     * the screen and navigating home.
     */
    boolean isLaunch;

    /**
     * Used when the system recreates the screen; isLaunch then comes back from the arguments.
     */
    public PinLoginScreen() {
    }

    /**
     * Keeps the flag in the arguments bundle rather than only in a field, so onCreateView can read
     * it back after the no-argument recreation path.
     */
    public PinLoginScreen(boolean isLaunch) {
        Bundle arguments = new Bundle();
        arguments.putBoolean("net.pritator.playbacks.is_launch", isLaunch);
        setArguments(arguments);
    }

    /**
     * Implemented by the hosting activity; onAttach refuses any activity that does not implement
     * it.
     */
    public interface OnButtonClicked {
        void navigateToHome();
        void onLogOutButtonClick();
        void onDismissOfPinLogin();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Read before the lock fragment is built, because mCodeListener depends on it when a code
        // completes.
        isLaunch = getArguments().getBoolean("net.pritator.playbacks.is_launch");
        setLayout(R.layout.fragment_pin_setup_screen);
        // The sound bars hidden here are shown again by mCodeListener only on the navigate-home
        // path.
        if (checkSoundBarVisibleListener.isSoundBarVisible())
            checkSoundBarVisibleListener.setSoundbarGone();
        mAppBarContentListener.setSearchButtonVisibility(View.GONE);
        mAppBarContentListener.setFilterButtonVisibility(View.GONE);
        mHomeWidgetListener.setBottomBarVisibility(View.GONE);
        mAppBarContentListener.setToolbarVisibility(View.GONE);
        // Only starts the asynchronous key check; the child fragment is created later by the
        // observer.
        showLockScreenFragment();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Only the forgotten-PIN text is wired to this listener, in
        // showLockScreenFragment(boolean).
        if (v.getId() == R.id.bottom_txt) {
            DialogUtil.showAlertDialogWithTwoBtn(getActivity(),getString(R.string.forgotten_pin_alert), getResources().getString(R.string.ok_text), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Clears the whole settings file, removing the stored code as well as
                            // the PIN-lock flag, before the host logs out; cancelling leaves
                            // everything unchanged.
                            PreferencesSettings.clearIsPinLock(getContext());
                            mButtonClicked.onLogOutButtonClick();

                        }
                    },
                    getString(R.string.cancel), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    });
        }

    }

    @Override
    public void onAttach(@NonNull Context context) {
        // The cast to the callback type is wrapped so that a host missing the interface fails at
        // attach time, with a message naming the activity, rather than at the first click.
        Activity activity = (Activity) context;
        try {
            mButtonClicked = (OnButtonClicked) activity;
        } catch (final ClassCastException e) {
            e.printStackTrace();
            throw new ClassCastException(activity.getLocalClassName() + " must implement OnButtonClicked");
        }
        super.onAttach(context);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds the text views that showLockScreenFragment(boolean) relies on later, in particular
        // bottom_txt for its click listener.
        initView(view);
    }

    private void initView(View view) {
        screen_header = view.findViewById(R.id.screen_header);
        skip_text = view.findViewById(R.id.skip_text);
        onboard_text = view.findViewById(R.id.onboard_text);
        back_btn = view.findViewById(R.id.back_btn);

        bottom_txt = view.findViewById(R.id.bottom_txt);
        bottom_txt.setText(R.string.forgotten_pin);
        // The screen verifies an existing PIN, so the skip option is hidden and the header asks
        // for the PIN.
        skip_text.setVisibility(View.GONE);
        screen_header.setText(R.string.enter_pin);

    }

    private void showLockScreenFragment() {
        PFPinCodeViewModel pinEncryptionKeyViewModel = new PFPinCodeViewModel();
        // LiveData observed with this fragment as owner delivers only while the fragment is at
        // least started, which is after onViewCreated, so initView has already bound bottom_txt
        // when the builder method runs.
        pinEncryptionKeyViewModel.isPinCodeEncryptionKeyExist().observe(this, new Observer<PFResult<Boolean>>() {
            @Override
            public void onChanged(PFResult<Boolean> result) {
                // A null or failed result leaves the screen without a lock fragment; nothing is
                // retried.
                if (result == null) {
                    return;
                }
                if (result.getError() != null) {
                    return;
                }
                showLockScreenFragment(result.getResult());
            }
        });
    }

    private void showLockScreenFragment(boolean isCodeExist) {
        PreferenceManager preferenceManager = PreferenceManager.getInstance(getContext());
        // The auto-lock time is placed between two string resources to form the prompt;
        // configureRightButton rebuilds the same text.
        String timerText = preferenceManager.getAutoLockTime();
        PFFLockScreenConfiguration.Builder builder = new PFFLockScreenConfiguration.Builder(getContext())
                      .setTitle(getString(R.string.pin_lock_text1) + timerText + getString(R.string.pin_lock_text2))
                .setCodeLength(6)
                .setLeftButton("Can't remember")
                .setNewCodeValidation(false)
                .setUseFingerprint(false);
        PFLockScreenFragment fragment = new PFLockScreenFragment();
        builder.setMode(0);
        fragment.setConfiguration(builder.build());
        getChildFragmentManager().beginTransaction().replace(R.id.login_container, fragment).commit();
        // Runs the replace immediately so the child and its view exist for the lookups below; with
        // only commit(), findFragmentById could still return null here.
        getChildFragmentManager().executePendingTransactions();
        Fragment pfAuthFragment = getChildFragmentManager().findFragmentById(R.id.login_container);
        View fragmentView = pfAuthFragment.getView();
        PFCodeView pfCodeView = fragmentView.findViewById(R.id.code_view);
        // Routes completed codes to mCodeListener, so the PIN is checked against the stored code
        // in this class.
        pfCodeView.setListener(mCodeListener);
        TextView title = fragmentView.findViewById(R.id.title_text_view);
        // Fixing the title at three lines keeps the keypad from shifting when the title switches
        // between the prompt and the invalid-PIN text.
        title.setMaxLines(3);
        title.setMinLines(3);
        TextView button1 = fragmentView.findViewById(R.id.button_1);
        TextView button2 = fragmentView.findViewById(R.id.button_2);
        TextView button3 = fragmentView.findViewById(R.id.button_3);
        TextView button4 = fragmentView.findViewById(R.id.button_4);
        TextView button5 = fragmentView.findViewById(R.id.button_5);
        TextView button6 = fragmentView.findViewById(R.id.button_6);
        TextView button7 = fragmentView.findViewById(R.id.button_7);
        TextView button8 = fragmentView.findViewById(R.id.button_8);
        TextView button9 = fragmentView.findViewById(R.id.button_9);
        TextView button0 = fragmentView.findViewById(R.id.button_0);

        ImageView delete = fragmentView.findViewById(R.id.button_delete);
        // Hidden until the first digit; configureRightButton shows it once the count is above
        // zero.
        delete.setVisibility(View.GONE);

        // Each digit key gets the same square size from button_lock_screen_fp_size1, the
        // lock-screen button style and centred text.
        button4.setLayoutParams(new FrameLayout.LayoutParams(Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1)), Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1)), Gravity.CENTER));
        button4.setTextAppearance(getContext(), R.style.PFLockScreenButtonStyle);
        button4.setGravity(Gravity.CENTER);

        button1.setLayoutParams(new FrameLayout.LayoutParams(Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1)), Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1)), Gravity.CENTER));
        button1.setTextAppearance(getContext(), R.style.PFLockScreenButtonStyle);
        button1.setGravity(Gravity.CENTER);

        button2.setLayoutParams(new FrameLayout.LayoutParams(Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1)), Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1)), Gravity.CENTER));
        button2.setTextAppearance(getContext(), R.style.PFLockScreenButtonStyle);
        button2.setGravity(Gravity.CENTER);

        button3.setLayoutParams(new FrameLayout.LayoutParams(Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1)), Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1)), Gravity.CENTER));
        button3.setTextAppearance(getContext(), R.style.PFLockScreenButtonStyle);
        button3.setGravity(Gravity.CENTER);

        button5.setLayoutParams(new FrameLayout.LayoutParams(Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1)), Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1)), Gravity.CENTER));
        button5.setTextAppearance(getContext(), R.style.PFLockScreenButtonStyle);
        button5.setGravity(Gravity.CENTER);

        button6.setLayoutParams(new FrameLayout.LayoutParams(Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1)), Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1)), Gravity.CENTER));
        button6.setTextAppearance(getContext(), R.style.PFLockScreenButtonStyle);
        button6.setGravity(Gravity.CENTER);


        button7.setLayoutParams(new FrameLayout.LayoutParams(Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1)), Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1)), Gravity.CENTER));
        button7.setTextAppearance(getContext(), R.style.PFLockScreenButtonStyle);
        button7.setGravity(Gravity.CENTER);

        button8.setLayoutParams(new FrameLayout.LayoutParams(Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1)), Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1)), Gravity.CENTER));
        button8.setTextAppearance(getContext(), R.style.PFLockScreenButtonStyle);
        button8.setGravity(Gravity.CENTER);

        button9.setLayoutParams(new FrameLayout.LayoutParams(Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1)), Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1)), Gravity.CENTER));
        button9.setTextAppearance(getContext(), R.style.PFLockScreenButtonStyle);
        button9.setGravity(Gravity.CENTER);

        button0.setLayoutParams(new FrameLayout.LayoutParams(Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1)), Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1)), Gravity.CENTER));
        button0.setTextAppearance(getContext(), R.style.PFLockScreenButtonStyle);
        button0.setGravity(Gravity.CENTER);


        // findViewById on a view whose own id matches returns that view itself, so each line
        // simply replaces that key's click listener with mOnKeyClickListener.
        button0.findViewById(R.id.button_0).setOnClickListener(mOnKeyClickListener);
        button1.findViewById(R.id.button_1).setOnClickListener(mOnKeyClickListener);
        button2.findViewById(R.id.button_2).setOnClickListener(mOnKeyClickListener);
        button3.findViewById(R.id.button_3).setOnClickListener(mOnKeyClickListener);
        button4.findViewById(R.id.button_4).setOnClickListener(mOnKeyClickListener);
        button5.findViewById(R.id.button_5).setOnClickListener(mOnKeyClickListener);
        button6.findViewById(R.id.button_6).setOnClickListener(mOnKeyClickListener);
        button7.findViewById(R.id.button_7).setOnClickListener(mOnKeyClickListener);
        button8.findViewById(R.id.button_8).setOnClickListener(mOnKeyClickListener);
        button9.findViewById(R.id.button_9).setOnClickListener(mOnKeyClickListener);

        // Relies on bottom_txt having been bound by initView, which the observer timing above
        // guarantees.
        bottom_txt.setOnClickListener(this);

    }

    /**
     * Receives the entered code from the child's code view and compares it with the decrypted
     * stored PIN.
     */
    private final PFCodeView.OnPFCodeListener mCodeListener = new PFCodeView.OnPFCodeListener() {
        @Override
        public void onCodeCompleted(String code) {
            String tempCode = code;
            // The stored value is decrypted again on every attempt and compared as a string with
            // the entered digits.
            if (PreferencesSettings.getCode(getContext()).equals(tempCode)) {

                // On launch the host only dismisses this screen; otherwise the host navigates home
                // and the sound bars hidden in onCreateView come back.
                if (isLaunch) {
                    mButtonClicked.onDismissOfPinLogin();
                } else {
                    mButtonClicked.navigateToHome();
                    checkSoundBarVisibleListener.showSoundbar();
                    checkSoundBarVisibleListener.showRecordingSoundbar();
                }


            } else if (code.length() == 6) {
                // A full-length wrong code replaces the title with the invalid message, empties
                // the entry and hides delete again, so the user starts over from zero digits.
                Fragment pfAuthFragment = getChildFragmentManager().findFragmentById(R.id.login_container);
                View fragmentView = pfAuthFragment.getView();

                TextView title = fragmentView.findViewById(R.id.title_text_view);
                title.setText(getString(R.string.invalid_pin));

                PFCodeView pfCodeView = fragmentView.findViewById(R.id.code_view);
                pfCodeView.clearCode();

                ImageView delete = fragmentView.findViewById(R.id.button_delete);
                delete.setVisibility(View.GONE);

            }
        }

        @Override
        public void onCodeNotCompleted(String code) {

        }
    };

    // Keypad digits are fed straight into the lock fragment's code view
    private View.OnClickListener mOnKeyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Ignores anything that is not a single-character text key, so only the ten digit
            // buttons feed input.
            if (!(v instanceof TextView)) {
                return;
            }
            String input = ((TextView) v).getText().toString();
            if (input.length() != 1) {
                return;
            }

            Fragment pfAuthFragment = getChildFragmentManager().findFragmentById(R.id.login_container);
            View fragmentView = pfAuthFragment.getView();
            PFCodeView pfCodeView = fragmentView.findViewById(R.id.code_view);
            // The returned count drives the delete button and title; for example, after a wrong
            // code was cleared, pressing 7 gives count 1, which shows delete and restores the
            // prompt.
            int count = pfCodeView.input(input);
            configureRightButton(count);
        }
    };

    private void configureRightButton(int count) {

        // At six digits the code is handled by mCodeListener, so the title and delete button are
        // left alone here.
        if (count < 6) {
            PreferenceManager preferenceManager = PreferenceManager.getInstance(getContext());
            String timerText = preferenceManager.getAutoLockTime();

            Fragment pfAuthFragment = getChildFragmentManager().findFragmentById(R.id.login_container);
            View fragmentView = pfAuthFragment.getView();

            ImageView delete = fragmentView.findViewById(R.id.button_delete);


            // Delete is shown and enabled for one to five digits and hidden at zero.
            if (count > 0) {
                delete.setVisibility(View.VISIBLE);
            } else {
                delete.setVisibility(View.GONE);
            }
            if (count > 0) {
                delete.setVisibility(View.VISIBLE);
                delete.setEnabled(true);
            }

            TextView title = fragmentView.findViewById(R.id.title_text_view);

            // Restoring only on the first digit replaces an invalid-PIN title from the last
            // attempt without rebuilding the text on every press.
            if (count == 1)
                title.setText(getString(R.string.pin_lock_text1) + timerText + getString(R.string.pin_lock_text2));
        }

    }


}
