/*
 * Base for fragments that share one screen shell. onCreateView inflates a common layout holding a
 * progress bar, an empty-background container and a slot for the subclass's own layout, which the
 * subclass picks with setLayout. onAttach binds the host activity as three listener interfaces,
 * which subclasses use to drive the toolbar, bottom bar and sound bar. Subclasses must call
 * setLayout before super.onCreateView, or the slot inflates layout id 0.
 */
package net.pritator.playbacks.common.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import net.pritator.playbacks.R;

public abstract class BaseFragment extends Fragment {
    /**
     * Layout resource that goes into the shell's container. It is 0 until setLayout runs.
     */
    private int mLayoutId;

    protected String mRequestTag;
    private ProgressBar mProgressBar;
    private FrameLayout mEmptyBaseContainer;

    protected AppBarContentListener mAppBarContentListener;

    protected HomeWidgetListener mHomeWidgetListener;
    protected checkSoundBarVisibleListener checkSoundBarVisibleListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {

            // The host must implement all three interfaces. The first failed cast is rethrown as a
            // ClassCastException carrying a message.
            mAppBarContentListener = (AppBarContentListener) context;
            mHomeWidgetListener = (HomeWidgetListener) context;
            // The field shares the interface's simple name, so the qualified name makes the cast
            // refer to the interface.
            checkSoundBarVisibleListener = (BaseFragment.checkSoundBarVisibleListener) context;

        } catch (ClassCastException e) {
            e.printStackTrace();
            throw new ClassCastException("Activity must implement AppBarContentListener, HomeWidgetListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base, container, false);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        mEmptyBaseContainer = (FrameLayout) view.findViewById(R.id.empty_background__container);
        ViewGroup layoutContainer = (FrameLayout) view.findViewById(R.id.layout_container);
        // Passing the container as root attaches the subclass layout inside the shell.
        inflater.inflate(mLayoutId, layoutContainer);
        return view;
    }

    protected void setLayout(int layoutId) {
        mLayoutId = layoutId;
    }

    /**
     * Shows the progress UI
     */
    protected void showProgressBar() {
        // The progress bar is null until onCreateView runs, so earlier calls do nothing.
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
            // While the bar shows, the empty container is made enabled and clickable;
            // hideProgressBar reverses both.
            mEmptyBaseContainer.setEnabled(true);
            mEmptyBaseContainer.setClickable(true);

        }
    }

    /**
     * Hides the progress UI
     */
    protected void hideProgressBar() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
            mEmptyBaseContainer.setEnabled(false);
            mEmptyBaseContainer.setClickable(false);
        }
    }

    /**
     * Implemented by the host activity: toolbar, search, tag-search and filter controls, plus the
     * recorder duration.
     */
    public interface AppBarContentListener {
        void setSearchButtonVisibility(int visibility);

        void hideBackButton();

        void setRecorderDuration(long duration);

        long getRecorderDuration();

        void setToolbarVisibility(int visibility);

        void setTagSearchToolbarVisibility(int searchVisibility, int tagSearchVisibility, String title);

        void setFilterButtonVisibility(int visibility);
    }

    /**
     * Implemented by the host activity: the home button and the bottom bar's visibility.
     */
    public interface HomeWidgetListener {
        void setHomeButtonEnabled();

        void setBottomBarVisibility(int visibility);

        int getBottomBarVisibility();
    }
    /**
     * Implemented by the host activity: querying and toggling the playback and recording sound
     * bars.
     */
    public interface checkSoundBarVisibleListener {
        boolean isSoundBarVisible();

        void showSoundbar();

        void hideSoundbar();

        void showRecordingSoundbar();

        void hideRecordingSoundbar();

        void setSoundbarGone();
    }
}
