/*
 * Builds each onboarding page as a plain view: it inflates the page layout, fills title and
 * message from the two arrays at the page's index, and shows either the skip text or the
 * get-started button depending on whether the page is last. The page view serves both as the
 * pager's child and as the key object ViewPager gets back.
 */
package net.pritator.playbacks.common.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import net.pritator.playbacks.R;
import net.pritator.playbacks.common.ui.OnBoardScreenFragment;

/**
 * Pages of the onboarding pager: what the app offers, one topic a page. Every page but the last
 * has a "skip" text and the last a "get started" button; the fragment handles clicks on both.
 */
public class OnBoardScreenAdapter extends PagerAdapter {

    /**
     * TITLES and MESSAGES are parallel: index i of each belongs to page i. getCount uses only
     * TITLES' length, so both arrays must keep the same length or MESSAGES[position] throws.
     */
    private static final int[] TITLES = {
            R.string.onboard_title_recordings,
            R.string.onboard_title_recorder,
            R.string.onboard_title_search,
            R.string.onboard_title_security
    };

    private static final int[] MESSAGES = {
            R.string.onboard_message_recordings,
            R.string.onboard_message_recorder,
            R.string.onboard_message_search,
            R.string.onboard_message_security
    };

    private final View.OnClickListener mClickListener;

    public OnBoardScreenAdapter(OnBoardScreenFragment fragment) {
        mClickListener = fragment;
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // A page's key object is the page view itself, so a view matches only its own key.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = LayoutInflater.from(container.getContext())
                .inflate(R.layout.adapter_onboard_page, container, false);
        ((TextView) page.findViewById(R.id.onboard_page_title)).setText(TITLES[position]);
        ((TextView) page.findViewById(R.id.onboard_page_message)).setText(MESSAGES[position]);

        // With four pages, position 3 is last: skip is hidden and get-started shown; positions 0
        // to 2 show the reverse.
        boolean lastPage = position == getCount() - 1;
        View skip = page.findViewById(R.id.skip_text);
        View getStarted = page.findViewById(R.id.get_started_button);
        skip.setVisibility(lastPage ? View.GONE : View.VISIBLE);
        getStarted.setVisibility(lastPage ? View.VISIBLE : View.GONE);
        skip.setOnClickListener(mClickListener);
        getStarted.setOnClickListener(mClickListener);

        // The pager expects the page to be added here; destroyItem removes this same view when the
        // pager drops the page.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
