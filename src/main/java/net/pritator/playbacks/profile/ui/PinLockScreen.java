/*
 * Shows a six-digit PIN entry screen inside a host fragment and, once the entered PIN equals the
 * stored one, carries out the action the launch flags ask for. The flags travel through the
 * fragment arguments and are read back in onCreateView. A view-model lookup then embeds the
 * PFLockScreen library fragment as a child, and its callback swaps the library's digit handlers
 * and code listener for this class's own. Digit presses feed the library's code view, whose length
 * drives the delete button and title. A complete code goes to the code listener, which either
 * shows a wrong-PIN message or acts through the host's OnButtonClicked callbacks and the shared
 * preference stores.
 */
package net.pritator.playbacks.profile.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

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
import net.pritator.playbacks.common.util.DialogUtil;
import net.pritator.playbacks.common.util.FragmentUtil;
import net.pritator.playbacks.login.ui.PreferencesSettings;

public class PinLockScreen extends BaseFragment implements View.OnClickListener {

    /**
     * Host activity cast in onAttach; the PIN-matched and forgotten-PIN paths call back through
     * it.
     */
    private OnButtonClicked mButtonClicked;
    /**
     * Views from this fragment's own layout, found in initView; bottom_txt gets its click listener
     * only after the lock view is built.
     */
    private TextView screen_header, skip_text, onboard_text, back_btn, bottom_txt;
    /**
     * isDropDown and isLaunch pick the branch taken after a correct PIN; when both are true,
     * isDropDown wins because it is tested first.
     */
    private boolean isLaunch, isDropDown;
    /**
     * Auto-lock time handed to PreferenceManager, used only in the isDropDown branch.
     */
    private String timer_selected;
    /**
     * When true, a correct PIN only asks the host to show the PIN reset screen, and every other
     * flag is ignored.
     */
    private boolean pinReset;
    /**
     * Checked only when pinReset, isDropDown and isLaunch are all false; it routes a correct PIN
     * into the sensor toggle flow instead of a plain back press.
     */
    private boolean isSensor;

    /**
     * Used when the system recreates the screen; the flags then come back from the arguments.
     */
    public PinLockScreen() {
    }

    /**
     * Stores each flag in the arguments bundle rather than in fields, so the values survive
     * recreation through the no-argument constructor and are copied into the fields in
     * onCreateView.
     */
    public PinLockScreen(boolean isLaunch, boolean isDropDown, String timer_selected,
                         boolean pinReset,boolean isSensor) {
        Log.d("result1234", isDropDown + "");
        Bundle arguments = new Bundle();
        arguments.putBoolean("net.pritator.playbacks.is_launch", isLaunch);
        arguments.putBoolean("net.pritator.playbacks.is_drop_down", isDropDown);
        arguments.putString("net.pritator.playbacks.timer_selected", timer_selected);
        arguments.putBoolean("net.pritator.playbacks.pin_reset", pinReset);
        arguments.putBoolean("net.pritator.playbacks.is_sensor", isSensor);
        setArguments(arguments);
    }

    /**
     * Restores the flags, picks the layout and hides the search button, filter button, bottom bar
     * and toolbar through the BaseFragment listeners before delegating to super for the view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isLaunch = getArguments().getBoolean("net.pritator.playbacks.is_launch");
        isDropDown = getArguments().getBoolean("net.pritator.playbacks.is_drop_down");
        timer_selected = getArguments().getString("net.pritator.playbacks.timer_selected");
        pinReset = getArguments().getBoolean("net.pritator.playbacks.pin_reset");
        isSensor = getArguments().getBoolean("net.pritator.playbacks.is_sensor");
        setLayout(R.layout.fragment_settings_pin_setup_screen);
        mAppBarContentListener.setSearchButtonVisibility(View.GONE);
        mAppBarContentListener.setFilterButtonVisibility(View.GONE);
        mHomeWidgetListener.setBottomBarVisibility(View.GONE);
        mAppBarContentListener.setToolbarVisibility(View.GONE);
        // Only starts an asynchronous LiveData lookup; its callback runs once this fragment is at
        // least started, so by then the view and bottom_txt from initView already exist.
        showLockScreenFragment();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The back button simply forwards to the activity's back handling; the PIN is not
            // checked.
            case R.id.back_btn: {
                Log.d("result1234", "backpress");
                getActivity().onBackPressed();
            }
            break;

            // Forgotten PIN: OK clears the PIN lock setting and asks the host to log out, while
            // Cancel only closes the dialog.
            case R.id.bottom_txt: {
                DialogUtil.showAlertDialogWithTwoBtn(getActivity(), getString(R.string.forgotten_pin_alert),
                        getResources().getString(R.string.ok_text), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                PreferencesSettings.clearIsPinLock(getContext());
                                mButtonClicked.onLogOutButtonClick();
                            }
                        }, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
            }
            break;
        }
    }

    /**
     * Callbacks this fragment makes into its host activity, which onAttach requires the activity
     * to implement.
     */
    public interface OnButtonClicked {
        void onLogOutButtonClick();

        void onDismissOfPinEntered();

        void OnPinResetScreenDisplay();

        void onUserInteractionUpdateTime();

        void onFingerprintLockSelected();
    }

    @Override
    public void onAttach(Context context) {
        // The Activity cast sits outside the try, so a non-Activity context fails with the plain
        // cast error rather than the custom message.
        Activity activity = (Activity) context;
        try {
            mButtonClicked = (OnButtonClicked) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
            // Rethrows with a message naming the host class, so attaching to an activity without
            // OnButtonClicked fails at once instead of on a later click.
            throw new ClassCastException(activity.getLocalClassName() + " must implement OnButtonClicked");
        }
        super.onAttach(context);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * The layout is shared with PIN setup, so its texts are overwritten here for entry: header set
     * to enter-PIN, skip hidden, back button shown.
     */
    private void initView(View view) {
        screen_header = view.findViewById(R.id.screen_header);
        skip_text = view.findViewById(R.id.skip_text);
        onboard_text = view.findViewById(R.id.onboard_text);
        back_btn = view.findViewById(R.id.back_btn);
        bottom_txt = view.findViewById(R.id.bottom_txt);
        bottom_txt.setText(getString(R.string.forgotten_pin));

        skip_text.setVisibility(View.GONE);
        screen_header.setText(getString(R.string.enter_pin));
        back_btn.setOnClickListener(this);
        back_btn.setVisibility(View.VISIBLE);

        // Hides the sound bar, through the BaseFragment listener, while the lock screen is on top.
        if(checkSoundBarVisibleListener.isSoundBarVisible()) {
            checkSoundBarVisibleListener.setSoundbarGone();
        }
    }

    private void showLockScreenFragment() {
        // A fresh view model is created on each call; a null or failed result returns early, and
        // then no lock view is ever embedded.
        new PFPinCodeViewModel().isPinCodeEncryptionKeyExist().observe(this, new Observer<PFResult<Boolean>>() {
            @Override
            public void onChanged(PFResult<Boolean> result) {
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

    /**
     * Builds the library fragment in create mode with a six-digit code, fingerprint off and
     * new-code validation off. The code checks happen in mCodeListener, so the library's own PIN
     * storage is not consulted.
     */
    private void showLockScreenFragment(boolean usePinCode) {
        PFFLockScreenConfiguration.Builder builder = new PFFLockScreenConfiguration.Builder(getContext())
                .setTitle(getString(R.string.pin_setup_config_text))
                .setCodeLength(6)
                .setLeftButton("Can't remember")
                .setNewCodeValidation(false)
                .setUseFingerprint(false);
        PFLockScreenFragment fragment = new PFLockScreenFragment();
        builder.setMode(PFFLockScreenConfiguration.MODE_CREATE);

        fragment.setConfiguration(builder.build());


        getChildFragmentManager().beginTransaction().
                replace(R.id.fragment_container, fragment).commit();
        // commit only queues the transaction; running it now makes findFragmentById and getView
        // below return the embedded fragment's view, not null.
        getChildFragmentManager().executePendingTransactions();
        final View view23 = getChildFragmentManager().findFragmentById(R.id.fragment_container).getView();
        PFCodeView pfCodeView = view23.findViewById(R.id.code_view);
        // Sends completed and partial codes to this class instead of the library's handling.
        pfCodeView.setListener(mCodeListener);

        TextView titleTextView = view23.findViewById(R.id.title_text_view);

        // Fixing the title at exactly three lines keeps its height the same whichever message it
        // shows.
        titleTextView.setMaxLines(3);
        titleTextView.setMinLines(3);
        TextView bu1 = view23.findViewById(R.id.button_1);
        TextView bu2 = view23.findViewById(R.id.button_2);
        TextView bu3 = view23.findViewById(R.id.button_3);
        TextView bu4 = view23.findViewById(R.id.button_4);
        TextView bu5 = view23.findViewById(R.id.button_5);
        TextView bu6 = view23.findViewById(R.id.button_6);
        TextView bu7 = view23.findViewById(R.id.button_7);
        TextView bu8 = view23.findViewById(R.id.button_8);
        TextView bu9 = view23.findViewById(R.id.button_9);
        TextView bu0 = view23.findViewById(R.id.button_0);
        ImageView btnDel = view23.findViewById(R.id.button_delete);
        // Hidden at start because no digit has been entered; configureRightButton shows it again
        // after the first press.
        btnDel.setVisibility(View.GONE);

        // Restyle the library's keypad buttons

        bu4.setLayoutParams(new FrameLayout.LayoutParams(Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1)), Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1)), Gravity.CENTER));
        bu4.setTextAppearance(getContext(), R.style.PFLockScreenButtonStyle);
        bu4.setGravity(Gravity.CENTER);

        bu1.setLayoutParams(new FrameLayout.LayoutParams(Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1)), Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1)), Gravity.CENTER));
        bu1.setTextAppearance(getContext(), R.style.PFLockScreenButtonStyle);
        bu1.setGravity(Gravity.CENTER);

        bu2.setLayoutParams(new FrameLayout.LayoutParams(Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1)), Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1)), Gravity.CENTER));
        bu2.setTextAppearance(getContext(), R.style.PFLockScreenButtonStyle);
        bu2.setGravity(Gravity.CENTER);

        bu3.setLayoutParams(new FrameLayout.LayoutParams(Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1)), Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1)), Gravity.CENTER));
        bu3.setTextAppearance(getContext(), R.style.PFLockScreenButtonStyle);
        bu3.setGravity(Gravity.CENTER);

        bu5.setLayoutParams(new FrameLayout.LayoutParams(Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1)), Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1)), Gravity.CENTER));
        bu5.setTextAppearance(getContext(), R.style.PFLockScreenButtonStyle);
        bu5.setGravity(Gravity.CENTER);

        bu6.setLayoutParams(new FrameLayout.LayoutParams(Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1)), Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1)), Gravity.CENTER));
        bu6.setTextAppearance(getContext(), R.style.PFLockScreenButtonStyle);
        bu6.setGravity(Gravity.CENTER);

        bu7.setLayoutParams(new FrameLayout.LayoutParams(Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1)), Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1)), Gravity.CENTER));
        bu7.setTextAppearance(getContext(), R.style.PFLockScreenButtonStyle);
        bu7.setGravity(Gravity.CENTER);

        bu8.setLayoutParams(new FrameLayout.LayoutParams(Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1)), Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1)), Gravity.CENTER));
        bu8.setTextAppearance(getContext(), R.style.PFLockScreenButtonStyle);
        bu8.setGravity(Gravity.CENTER);

        bu9.setLayoutParams(new FrameLayout.LayoutParams(Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1)), Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1)), Gravity.CENTER));
        bu9.setTextAppearance(getContext(), R.style.PFLockScreenButtonStyle);
        bu9.setGravity(Gravity.CENTER);

        bu0.setLayoutParams(new FrameLayout.LayoutParams(Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1)), Math.round(getResources().getDimension(R.dimen.button_lock_screen_fp_size1)), Gravity.CENTER));
        bu0.setTextAppearance(getContext(), R.style.PFLockScreenButtonStyle);
        bu0.setGravity(Gravity.CENTER);




        // setOnClickListener replaces any listener already on the button, so every digit press now
        // goes through mOnKeyClickListener and its title and delete-button updates.
        view23.findViewById(R.id.button_0).setOnClickListener(mOnKeyClickListener);
        view23.findViewById(R.id.button_1).setOnClickListener(mOnKeyClickListener);
        view23.findViewById(R.id.button_2).setOnClickListener(mOnKeyClickListener);
        view23.findViewById(R.id.button_3).setOnClickListener(mOnKeyClickListener);
        view23.findViewById(R.id.button_4).setOnClickListener(mOnKeyClickListener);
        view23.findViewById(R.id.button_5).setOnClickListener(mOnKeyClickListener);
        view23.findViewById(R.id.button_6).setOnClickListener(mOnKeyClickListener);
        view23.findViewById(R.id.button_7).setOnClickListener(mOnKeyClickListener);
        view23.findViewById(R.id.button_8).setOnClickListener(mOnKeyClickListener);
        view23.findViewById(R.id.button_9).setOnClickListener(mOnKeyClickListener);

        bottom_txt.setOnClickListener(this);
    }

    /**
     * Shows and enables the delete button once at least one digit is entered and hides it at zero.
     * At length 1 the title goes back to the setup text: after a wrong PIN shows invalid-PIN and
     * clears the code, the first new digit gives length 1 and restores the title.
     */
    private void configureRightButton(int codeLength) {
        View view = getChildFragmentManager().findFragmentById(R.id.fragment_container).getView();
        ImageView deleteButton = view.findViewById(R.id.button_delete);
        if (codeLength > 0) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }
        if (codeLength > 0) {
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setEnabled(true);
        }

        TextView titleTextView = view.findViewById(R.id.title_text_view);
        if (codeLength == 1) {
            titleTextView.setText(getString(R.string.pin_setup_config_text));
        }
    }
    /**
     * Takes the single-character text of a pressed digit, appends it through the code view, which
     * returns the new length, and passes that length on to configureRightButton.
     */
    private View.OnClickListener mOnKeyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            if (v instanceof TextView) {
                TextView textView = (TextView) v;
                String buttonText = textView.getText().toString();
                // Skips any button whose text is not exactly one character, so restyled or blank
                // buttons never add input.
                if (buttonText.length() != 1) {
                    return;
                }
                PFCodeView pfCodeView = getChildFragmentManager().findFragmentById(R.id.fragment_container).getView().findViewById(R.id.code_view);
                int codeLength = pfCodeView.input(buttonText);

                configureRightButton(codeLength);
            }
        }
    };

    /**
     * Reacts to input from the embedded code view; only a completed code triggers any action.
     */
    private final PFCodeView.OnPFCodeListener mCodeListener = new PFCodeView.OnPFCodeListener() {
        @Override
        public void onCodeNotCompleted(final String code) {

        }

        @Override
        public void onCodeCompleted(final String code) {
            Log.d("code_Check", "" + isSensor);
             // Compares the entered code with the one stored in PreferencesSettings. On a match
             // the branches run in order: pinReset, isDropDown, isLaunch, isSensor, and otherwise
             // a plain back press.
             if (PreferencesSettings.getCode(getContext()).equals(code)){

                 if (pinReset) {
                     mButtonClicked.OnPinResetScreenDisplay();
                 } else {

                     if (isDropDown) {
                         // Saves the chosen auto-lock time, then tells the host so it can update
                         // its interaction timing.
                         PreferenceManager.getInstance(getContext()).setAutoLockTime(timer_selected);
                         mButtonClicked.onUserInteractionUpdateTime();
                         FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                         // popBackStack only queues each pop, so the entry count stays the same
                         // during the loop and one pop is queued per back-stack entry before the
                         // settings screen replaces the content.
                         for (int i = 0; i < fragmentManager.getBackStackEntryCount(); ++i) {
                             fragmentManager.popBackStack();
                         }
                         FragmentUtil.replaceAndAddFragment(getActivity(), new SecuritySettingsFragment(), R.id.fragment_container);

                     } else if (isLaunch) {
                         // Correct PIN from the launch path turns the PIN lock off and passes an
                         // empty string to saveToPref before returning to the security settings.
                         PreferencesSettings.setPinLock(getContext(), false);
                         PreferencesSettings.saveToPref(getContext(), "");
                         FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                         for (int i = 0; i < fragmentManager.getBackStackEntryCount(); ++i) {
                             fragmentManager.popBackStack();
                         }
                         FragmentUtil.replaceAndAddFragment(getActivity(), new SecuritySettingsFragment(), R.id.fragment_container);
                     } else {
                         Log.d("code_Check124","IS SENSOR ON"+isSensor);
                         if (isSensor) {

                             // The stored sensor toggle decides the direction. When it is off, a
                             // dialog is shown, and OK either turns it on, if touch ID is already
                             // on, or hands off to the host's fingerprint flow. When it is on, it
                             // is switched off with no dialog.
                             if(!PreferenceManager.getInstance(getContext()).getSensorToggleStatus()) {

                                 DialogUtil.showAlertDialogWithOneBtn(getContext(), getString(R.string.app_name), getString(R.string.popup_when_sensor_enabled), getString(R.string.ok_text), new DialogInterface.OnClickListener() {
                                     @Override
                                     public void onClick(DialogInterface dialogInterface, int i) {
                                         dialogInterface.dismiss();
                                         // The toggle is saved as on only in this branch; the
                                         // fingerprint hand-off leaves it unchanged.
                                         if(PreferenceManager.getInstance(getActivity()).isTouchIDOn()){
                                             FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                             for (int p = 0; p < fragmentManager.getBackStackEntryCount(); ++p) {
                                                 fragmentManager.popBackStack();
                                             }
                                             PreferenceManager.getInstance(getActivity()).setSensorToggleStatus(true);
                                             FragmentUtil.replaceAndAddFragment(getActivity(), new SecuritySettingsFragment(), R.id.fragment_container);

                                         }else{

                                             mButtonClicked.onFingerprintLockSelected();

                                         }
                                     }
                                 });
                             }else {

                                 FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                 for (int p = 0; p < fragmentManager.getBackStackEntryCount(); ++p) {
                                     fragmentManager.popBackStack();
                                 }
                                 // Switched off here after the back stack is queued for clearing,
                                 // then security settings are shown.
                                 PreferenceManager.getInstance(getActivity()).setSensorToggleStatus(false);
                                 FragmentUtil.replaceAndAddFragment(getActivity(), new SecuritySettingsFragment(), R.id.fragment_container);

                             }

                         } else {
                             // No flag set: a correct PIN just leaves this screen through the
                             // activity's back handling.
                             getActivity().onBackPressed();
                         }

                     }
                 }

             } else if (code.length()==6){
                 // Full-length wrong PIN: show the error and reset the input
                 View view = getChildFragmentManager().findFragmentById(R.id.fragment_container).getView();
                 // Replaces the title with the invalid-PIN text; configureRightButton puts the
                 // setup text back on the next first digit.
                 TextView title = view.findViewById(R.id.title_text_view);
                 title.setText(getString(R.string.invalid_pin));
                 PFCodeView codeView = view.findViewById(R.id.code_view);
                 // Empties the entered code so the next attempt starts at length zero; a mismatch
                 // shorter than six digits reaches neither branch and changes nothing.
                 codeView.clearCode();
                 ImageView btn_del = view.findViewById(R.id.button_delete);
                 // Hidden because the cleared code has no digits to delete, matching
                 // configureRightButton's rule for length zero.
                 btn_del.setVisibility(View.GONE);
             }

        }
    };

}
