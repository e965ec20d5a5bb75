/*
 * Shows the language list in a RecyclerView, marks the row that matches the stored user language
 * with a visible image, and reports taps on the other rows. Binding reads the stored language from
 * PreferenceManager, maps it to a display string resource and compares that, ignoring case, with
 * the row text. A tap first asks Model to change to the stored language. It then compares the row
 * with Model's current language and calls OnLanguageClickListener.openConfirmDialog only when the
 * two differ.
 */
package net.pritator.playbacks.profile.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.pritator.playbacks.R;
import net.pritator.playbacks.common.io.PreferenceManager;
import net.pritator.playbacks.common.ui.adapter.RecyclerViewAdapter;
import net.pritator.playbacks.profile.ui.Model;

public class LanguageSelectionAdapter extends RecyclerViewAdapter<String> {

    /**
     * Static, so each constructor call replaces the list that every instance reads, and onDestroy
     * on any instance sets it to null for all of them.
     */
    private static List<String> mLanguageList = new ArrayList<>();
    private OnLanguageClickListener mListener;

    /**
     * Receives the text of a tapped row that differs from Model's current language.
     */
    public interface OnLanguageClickListener {
        void openConfirmDialog(String language);
    }

    public LanguageSelectionAdapter(List<String> items, OnLanguageClickListener mListener) {
        super(items);
        mLanguageList = items;
        this.mListener = mListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_language_selection, parent, false);
        return new LanguageListHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LanguageListHolder languageListHolder = (LanguageListHolder) holder;
        setLanguageList(languageListHolder, position);
    }

    /**
     * Rows at or beyond the list size are left unbound.
     */
    private void setLanguageList(LanguageListHolder holder, int position) {
        if (mLanguageList.size() > position) {
            String language = null;

            // getUserLanguage must not return null here, since a switch on a null String throws
            // NullPointerException.
            String userLanguage = PreferenceManager.getInstance(holder.mImageView.getContext()).getUserLanguage();
            int caseToDetermine = -1;

            // English and Dutch names in either spelling map to four codes; any other stored value
            // keeps -1.
            switch (userLanguage) {
                case "English":
                    caseToDetermine = 0;
                    break;
                case "Dutch":
                    caseToDetermine = 1;
                    break;
                case "Engels":
                    caseToDetermine = 2;
                    break;
                case "Nederlands":
                    caseToDetermine = 3;
                    break;
            }

            // Codes 0 and 2 pick the english resource, 1 and 3 pick the dutch one, and -1 leaves
            // language null. Example: a stored Engels gives code 2, then the english string, and
            // only the row whose text equals it, ignoring case, shows the mark.
            switch (caseToDetermine) {
                case 0:
                    language = holder.mImageView.getContext().getString(R.string.english);
                    break;
                case 1:
                    language = holder.mImageView.getContext().getString(R.string.dutch);
                    break;
                case 2:
                    language = holder.mImageView.getContext().getString(R.string.english);
                    break;
                case 3:
                    language = holder.mImageView.getContext().getString(R.string.dutch);
                    break;
            }
            // Hidden first because holders are recycled; without this a reused row could keep the
            // mark from an earlier position. equalsIgnoreCase(null) returns false, so an unmatched
            // stored language marks no row.
            holder.mImageView.setVisibility(View.GONE);

            String languagesList = mLanguageList.get(position);
            if (languagesList.equalsIgnoreCase(language)) {
                holder.mImageView.setVisibility(View.VISIBLE);
            }
            holder.mRegionName.setText(languagesList);
        }
    }

    @Override
    public int getItemCount() {
        return mLanguageList.size();
    }

    /**
     * After this the list is null, so getItemCount and binding must not run again on this adapter.
     */
    @Override
    public void onDestroy() {
        mLanguageList = null;
        mListener = null;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return 0;
    }

    private class LanguageListHolder extends RecyclerViewHolder {
        TextView mRegionName;
        ImageView mImageView;

        LanguageListHolder(View itemView) {
            super(itemView);
            mRegionName = itemView.findViewById(R.id.languages);
            mImageView = itemView.findViewById(R.id.language_selection_box);
            // Only the language_layout view is wired to this holder's onClick.
            itemView.findViewById(R.id.language_layout).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            switch (v.getId()) {
                case R.id.language_layout:
                    // changeLanguage receives the stored language before getMlanguage is read, so
                    // the comparison uses Model's state after that call.
                    String language = PreferenceManager.getInstance(v.getContext()).getUserLanguage();
                    Model.getInstance().changeLanguage(language);

                    String mlanguage = Model.getInstance().getMlanguage();
                    // The position is read at tap time, so it reflects any moves since the row was
                    // bound.
                    String selectedLang = mLanguageList.get(getAdapterPosition());
                    if (!selectedLang.equalsIgnoreCase(mlanguage)) {
                        mListener.openConfirmDialog(selectedLang);
                    }
                    break;
            }
        }
    }
}
