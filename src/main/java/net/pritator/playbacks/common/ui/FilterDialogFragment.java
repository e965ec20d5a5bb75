/*
 * Shows a filter dialog where the user picks a from date, a to date and a group-by-user toggle,
 * then hands the result to the host activity through FilterPresenter. onAttach stores the activity
 * as the presenter. onCreateDialog builds the views and fills them from PreferenceManager. onClick
 * sends taps to the date pickers, to reset or to apply. On apply, validateDate turns the dates
 * into a query string, passes it to the presenter, saves the choices back to PreferenceManager and
 * cancels the dialog, so the next dialog opens with them.
 */
package net.pritator.playbacks.common.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.pritator.playbacks.R;
import net.pritator.playbacks.common.io.PreferenceManager;
import net.pritator.playbacks.common.util.DialogUtil;

public class FilterDialogFragment extends DialogFragment implements View.OnClickListener {

    private ToggleButton mGroupByUser;
    private TextView mApplyFilter;
    private TextView mFromDate;
    private TextView mToDate;
    /**
     * Set to true when a valid range or single day is applied and to false when the range is
     * reversed; when a date is missing it is passed on unchanged, so the presenter gets the last
     * value set in this instance.
     */
    private boolean isFilterApplied = false;
    private FilterPresenter mPresenter;

    public static FilterDialogFragment newInstance() {
        return new FilterDialogFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (IllegalStateException ise) {
            ise.printStackTrace();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement FilterPresenter or this cast throws ClassCastException;
        // validateDate relies on mPresenter being set.
        mPresenter = (FilterPresenter) activity;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final AlertDialog dialog;
        Dialog dialogFragment;
        // Without an attached activity the default dialog is returned and none of the view fields
        // are assigned.
        if(getActivity() != null) {
            View layout = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_filter, null, false);
            dialog = DialogUtil.dialogWithNoTitle(getContext(), layout);
            dialog.setContentView(layout);
            ImageView crossBtn =  layout.findViewById(R.id.close_btn);
            crossBtn.setOnClickListener(this);
            mApplyFilter = layout.findViewById(R.id.apply_filer);
            mApplyFilter.setOnClickListener(this);
            TextView reset =  layout.findViewById(R.id.reset_txt);
            reset.setOnClickListener(this);
            mGroupByUser =  layout.findViewById(R.id.group_by_user);
            String role =PreferenceManager.getInstance(getContext()).getUserRole();
            // Demo accounts always get the toggle off and disabled, even for administrators.
            // Administrators (role compared case-insensitively) get it enabled, and checked only
            // if the saved preference is true. Every other role gets it off and disabled.
            if(PreferenceManager.getInstance(getContext()).getIsDemoAccount())
            {
                mGroupByUser.setChecked(false);
                mGroupByUser.setEnabled(false);
            }
            else if(role!= null && role.equalsIgnoreCase("Administrator")) {
                mGroupByUser.setEnabled(true);

                if (PreferenceManager.getInstance(getContext()).getFilterGroupByUser()) {
                    mGroupByUser.setChecked(true);
                }
            }
            else{
                mGroupByUser.setChecked(false);
                mGroupByUser.setEnabled(false);
            }
            ImageView fromCalendar =  layout.findViewById(R.id.from_calender);
            ImageView toCalendar =  layout.findViewById(R.id.to_calender);
            mFromDate =  layout.findViewById(R.id.from_date);
            mToDate =  layout.findViewById(R.id.to_date);
            mFromDate.setOnClickListener(this);
            mToDate.setOnClickListener(this);
            fromCalendar.setOnClickListener(this);
            toCalendar.setOnClickListener(this);
            // Pre-fills the dates saved by the last apply, which are already in the yyyy-MM-dd
            // form validateDate parses.
            mFromDate.setText(PreferenceManager.getInstance(getContext()).getFilterFromDate());
            mToDate.setText(PreferenceManager.getInstance(getContext()).getFilterToDate());
            dialogFragment = dialog;
        }
        else{
            dialogFragment = super.onCreateDialog(savedInstanceState);
        }
        return dialogFragment;
    }

    /**
     * Only clears the views; nothing is saved until apply. The toggle is only unchecked for
     * administrators, since for other roles it is already unchecked and disabled.
     */
    private void resetAll(){
        String role =PreferenceManager.getInstance(getContext()).getUserRole();
        if(role!= null && role.equalsIgnoreCase("Administrator")){
            if(mGroupByUser.isChecked()){
                mGroupByUser.setChecked(false);
            }
        }

        mFromDate.setText("");
        mToDate.setText("");
    }
    /**
     * With both dates filled, they are parsed and compared. A later end date gives "after:<from>
     * before:<to>", an equal one gives "on:<from>", and an earlier one shows an error alert and
     * leaves the dialog open. If either date is empty, a null query is sent, only the toggle is
     * saved, and the stored dates stay as they were.
     */
    private void validateDate(){
        if(!TextUtils.isEmpty(mFromDate.getText()) && ! TextUtils.isEmpty(mToDate.getText())) {
            // This pattern matches the text the date pickers write, such as "2023-03-05".
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date startDate = sdf.parse(mFromDate.getText().toString());
                Date endDate = sdf.parse(mToDate.getText().toString());
                String query;
                if (endDate.after(startDate)){
                     query = "after:" + mFromDate.getText() + " before:" + mToDate.getText();
                    isFilterApplied = true;
                    mPresenter.validateFilterQuery(query,mGroupByUser.isChecked(),isFilterApplied);
                    PreferenceManager.getInstance(getContext()).setFilterGroupByUser(mGroupByUser.isChecked());
                    PreferenceManager.getInstance(getContext()).setFilterFromDate(mFromDate.getText().toString());
                    PreferenceManager.getInstance(getContext()).setFilterToDate(mToDate.getText().toString());
                    getDialog().cancel();
                }
                else if(endDate.equals(startDate))
                {
                     query = "on:" + mFromDate.getText();
                    isFilterApplied = true;
                    mPresenter.validateFilterQuery(query,mGroupByUser.isChecked(),isFilterApplied);
                    PreferenceManager.getInstance(getContext()).setFilterGroupByUser(mGroupByUser.isChecked());
                    PreferenceManager.getInstance(getContext()).setFilterFromDate(mFromDate.getText().toString());
                    PreferenceManager.getInstance(getContext()).setFilterToDate(mToDate.getText().toString());
                    getDialog().cancel();
                }
                else{
                    isFilterApplied = false;
                    DialogUtil.showAlertDialogWithOneBtn(getActivity(), getString(R.string.app_name), getString(R.string.date_and_range_error), getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        else{
            mPresenter.validateFilterQuery(null,mGroupByUser.isChecked(),isFilterApplied);
            PreferenceManager.getInstance(getContext()).setFilterGroupByUser(mGroupByUser.isChecked());
            getDialog().cancel();
        }
    }

    @Override
    public void onClick(View v) {
        // Each date's text field and its calendar icon open the same picker.
        switch(v.getId()){
            case R.id.close_btn:
                getDialog().cancel();
                break;
            case R.id.from_date:
            getFromDatePickerValue();
                break;
            case R.id.to_date:
                getToDatePickerValue();
                break;
            case R.id.from_calender:
                getFromDatePickerValue();
                break;
            case R.id.to_calender:
                getToDatePickerValue();
                break;
            case R.id.reset_txt:
                resetAll();
                break;
            case R.id.apply_filer:
                validateDate();

                break;
            default:
                break;

        }

    }

    /**
     * The picker opens on today's date. onDateSet gets a zero-based month, so it adds 1 and
     * zero-pads month and day. For example, month 2 and day 5 become "03" and "05", giving
     * "yyyy-03-05" to match validateDate's pattern.
     */
    private void getFromDatePickerValue(){
        final Calendar myCalendar = Calendar.getInstance();
        int year = myCalendar.get(Calendar.YEAR);
        int mMonth = myCalendar.get(Calendar.MONTH);
        int day = myCalendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                String monthDate = ""+(month+1);
                String dayDate = ""+day;
                if((month+1)<10){
                    monthDate = "0"+(month+1);
                }
                if(day<10){
                    dayDate = "0"+day;
                }
                mFromDate.setText(year + "-" + monthDate + "-" + dayDate);
            }
        }, year, mMonth, day);
        dialog.show();

    }
    /**
     * Same as getFromDatePickerValue, but writes into the to-date field.
     */
    private void getToDatePickerValue(){
        final Calendar myCalendar = Calendar.getInstance();
        int year = myCalendar.get(Calendar.YEAR);
        int mMonth = myCalendar.get(Calendar.MONTH);
        int day = myCalendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(
                getContext(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        String monthDate = ""+(month+1);
                        String dayDate = ""+day;
                        if((month+1)<10){
                            monthDate = "0"+(month+1);
                        }
                        if(day<10){
                            dayDate = "0"+day;
                        }
                        mToDate.setText(year + "-" + monthDate + "-" + dayDate);
                    }

                },
                year, mMonth, day);
        dialog.show();

    }
    /**
     * Implemented by the host activity. dateQuery is null when either date was left empty.
     */
    public interface FilterPresenter{
        void validateFilterQuery(String dateQuery,boolean groupByUser,boolean isFilterApplied);
    }

}
