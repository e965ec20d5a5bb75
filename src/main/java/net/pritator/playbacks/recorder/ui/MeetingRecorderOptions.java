package net.pritator.playbacks.recorder.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.ToggleButton;

import java.util.Arrays;

import net.pritator.playbacks.R;
import net.pritator.playbacks.common.io.PreferenceManager;
import net.pritator.playbacks.common.ui.BaseFragment;
import net.pritator.playbacks.common.util.CommonUtil;

/**
 * Settings screen for the meeting recorder: keep the screen on while recording, upload on Wi-Fi
 * only (and whether all recordings or only large ones wait for Wi-Fi), the date appended to the
 * recording name, the default recording name and the reminder interval. Every change is stored in
 * PreferenceManager at once; the recorder and the uploader read it from there.
 */
public class MeetingRecorderOptions extends BaseFragment implements CompoundButton.OnCheckedChangeListener,
        RadioGroup.OnCheckedChangeListener, AdapterView.OnItemSelectedListener, TextWatcher {

    /**
     * Stored reminder intervals in minutes, in spinner order. "N/A" turns the reminder off, as
     * the recorder reads it.
     */
    private static final String[] REMINDER_VALUES = {"N/A", "10", "20", "30", "60"};

    private ToggleButton mKeepScreenOnToggle;
    private ToggleButton mUploadOnWifiToggle;
    private ToggleButton mAppendDateToggle;
    private RadioGroup mUploadFilesGroup;
    private RadioButton mUploadAllFilesRadio;
    private RadioButton mUploadLargeFilesRadio;
    private EditText mDefaultFileName;
    private Spinner mReminderSpinner;

    public MeetingRecorderOptions() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.fragment_meeting_recorder_options);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mAppBarContentListener.setSearchButtonVisibility(View.GONE);
        mAppBarContentListener.setFilterButtonVisibility(View.GONE);
        mAppBarContentListener.setToolbarVisibility(View.VISIBLE);
        mHomeWidgetListener.setBottomBarVisibility(View.GONE);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // Listeners are attached after the stored values are shown, so showing them stores
        // nothing.
        initListeners();
    }

    private void initView(View view) {
        mKeepScreenOnToggle = view.findViewById(R.id.keep_screen_on_toggle);
        mUploadOnWifiToggle = view.findViewById(R.id.upload_on_wifi_toggle);
        mUploadFilesGroup = view.findViewById(R.id.upload_files_group);
        mUploadAllFilesRadio = view.findViewById(R.id.upload_all_files_radio);
        mUploadLargeFilesRadio = view.findViewById(R.id.upload_large_files_radio);
        mAppendDateToggle = view.findViewById(R.id.append_date_toggle);
        mDefaultFileName = view.findViewById(R.id.default_file_name);
        mReminderSpinner = view.findViewById(R.id.reminder_interval_spinner);

        PreferenceManager preferenceManager = PreferenceManager.getInstance(getContext());
        mKeepScreenOnToggle.setChecked(preferenceManager.getKeepScreenOnButtonStatus());
        mUploadOnWifiToggle.setChecked(preferenceManager.isUploadOnWifi());
        if (preferenceManager.isAllAudioFileUpload()) {
            mUploadAllFilesRadio.setChecked(true);
        } else {
            mUploadLargeFilesRadio.setChecked(true);
        }
        setUploadFilesEnabled(mUploadOnWifiToggle.isChecked());
        mAppendDateToggle.setChecked(preferenceManager.isDateAppendToFileName());
        mDefaultFileName.setText(preferenceManager.getRecordingFileName());

        String[] reminderLabels = {getString(R.string.settings_reminder_off), getString(R.string.ten_min),
                getString(R.string.twenty_min), getString(R.string.thirty_min), getString(R.string.one_hr)};
        ArrayAdapter<String> reminderAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item_reminder, reminderLabels);
        reminderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mReminderSpinner.setAdapter(reminderAdapter);
        int reminderPosition = Arrays.asList(REMINDER_VALUES).indexOf(preferenceManager.getReminderTime());
        if (reminderPosition >= 0) {
            mReminderSpinner.setSelection(reminderPosition, false);
        }
    }

    private void initListeners() {
        mKeepScreenOnToggle.setOnCheckedChangeListener(this);
        mUploadOnWifiToggle.setOnCheckedChangeListener(this);
        mAppendDateToggle.setOnCheckedChangeListener(this);
        mUploadFilesGroup.setOnCheckedChangeListener(this);
        mDefaultFileName.addTextChangedListener(this);
        mReminderSpinner.setOnItemSelectedListener(this);
    }

    /**
     * Which recordings wait for Wi-Fi only matters while uploads are limited to Wi-Fi.
     */
    private void setUploadFilesEnabled(boolean enabled) {
        mUploadAllFilesRadio.setEnabled(enabled);
        mUploadLargeFilesRadio.setEnabled(enabled);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        PreferenceManager preferenceManager = PreferenceManager.getInstance(getContext());
        switch (compoundButton.getId()) {
            case R.id.keep_screen_on_toggle:
                preferenceManager.setKeepScreenOnButtonStatus(isChecked);
                break;
            case R.id.upload_on_wifi_toggle:
                preferenceManager.setIsUploadOnWifi(isChecked);
                setUploadFilesEnabled(isChecked);
                break;
            case R.id.append_date_toggle:
                preferenceManager.setIsDateAppendToFileName(isChecked);
                break;
        }
    }

    /**
     * "All recordings" makes every upload wait for Wi-Fi; otherwise only recordings over 100 MB
     * wait, and smaller ones go out on any network.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        PreferenceManager.getInstance(getContext()).setAllAudioFileUpload(checkedId == R.id.upload_all_files_radio);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        PreferenceManager.getInstance(getContext()).setReminderTime(REMINDER_VALUES[position]);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * A blank name is not stored, so the recorder keeps the last name that was entered.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String fileName = s.toString().trim();
        if (!fileName.isEmpty()) {
            PreferenceManager.getInstance(getContext()).setRecordingFileName(fileName);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CommonUtil.hideKeyboard(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Restores the bottom bar hidden in onCreateView.
        mHomeWidgetListener.setBottomBarVisibility(View.VISIBLE);
    }
}
