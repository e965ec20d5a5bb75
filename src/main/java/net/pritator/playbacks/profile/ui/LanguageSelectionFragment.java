package net.pritator.playbacks.profile.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.pritator.playbacks.R;
import net.pritator.playbacks.common.io.PreferenceManager;
import net.pritator.playbacks.common.locale.LocaleHelper;
import net.pritator.playbacks.common.ui.RecyclerViewFragment;
import net.pritator.playbacks.common.util.DialogUtil;
import net.pritator.playbacks.common.util.FragmentUtil;
import net.pritator.playbacks.profile.ui.adapter.LanguageSelectionAdapter;

/**
 * Lists the app languages, English and Dutch, by their names in the current language. After
 * confirmation it switches the app to the chosen language, closes itself and tells the host
 * activity through LanguageSelectionInterface.
 */
public class LanguageSelectionFragment extends RecyclerViewFragment implements LanguageSelectionAdapter.OnLanguageClickListener {
    private LanguageSelectionInterface mListener;
    private List<String> mLanguageList = new ArrayList<>();


    public LanguageSelectionFragment() {
        // Required empty public constructor
    }


    @Override
    public void onAttach(Context context) {
        // The host must be an Activity implementing LanguageSelectionInterface. Otherwise
        // attaching fails with a ClassCastException naming the activity.
        Activity activity = (Activity) context;
        try {
            mListener = (LanguageSelectionInterface) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
            throw new ClassCastException(activity.getLocalClassName()
                    + " must implement LanguageSelectionInterface");
        }
        super.onAttach(context);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        return layoutManager;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        hideSearchEditView();
        mAppBarContentListener.setSearchButtonVisibility(View.GONE);
        mAppBarContentListener.setFilterButtonVisibility(View.GONE);
        mHomeWidgetListener.setBottomBarVisibility(View.GONE);
        mAppBarContentListener.setTagSearchToolbarVisibility(View.GONE,
                View.GONE, null);

        // These names are also the values LocaleHelper accepts ("English", "Dutch", "Engels",
        // "Nederlands"), so a tapped name can be applied and stored as it is.
        mLanguageList.clear();
        mLanguageList.add(getString(R.string.english));
        mLanguageList.add(getString(R.string.dutch));
        mRecyclerView.setAdapter(new LanguageSelectionAdapter(mLanguageList, this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Restores the bottom bar hidden in onActivityCreated.
        mHomeWidgetListener.setBottomBarVisibility(View.VISIBLE);
    }

    @Override
    public boolean isSwipeToRefresh() {
        return false;
    }

    /**
     * Opens the alert dialog asking to confirm switching to the selected language
     */
    @Override
    public void openConfirmDialog(final String language) {

        DialogUtil.showAlertDialogWithTwoBtn(getActivity(), getString(R.string.settings_switch_language, language),
                getString(R.string.ok_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                FragmentActivity activity = getActivity();
                // The activity's resources and the application's are switched both, so texts
                // read through either show the new language at once. LocaleHelper also stores
                // the name for the next start.
                LocaleHelper.setLocale(activity, language);
                LocaleHelper.setLocale(activity.getApplicationContext(), language);
                PreferenceManager.getInstance(activity).setUserLanguage(language);
                // This screen is closed first, so the host's new settings screen is not left
                // under it.
                FragmentUtil.popBackStackImmediate(activity);
                mListener.onSuccess();
            }
        }, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }
}
