/*
 * Builds one comment row per comment into a given LinearLayout as soon as it is constructed, and
 * routes taps on those rows to a CommentListClickListener. Each row's details area, edit text and
 * delete button is tagged with the row index, so onClick can report which comment was hit. A
 * shared mPressLayout reference, used by every row's swipe listener, lets only one row stay swiped
 * open at a time.
 */
package net.pritator.playbacks.player.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;

import java.util.ArrayList;
import java.util.List;

import net.pritator.playbacks.R;
import net.pritator.playbacks.common.util.BaseUrlManager;
import net.pritator.playbacks.common.util.TimeUtil;
import net.pritator.playbacks.player.dto.CommentItem;

class CommentList implements View.OnClickListener {
    private LinearLayout mCommentView;
    /**
     * Number of rows built; it must not exceed the size of the comment list, or get(i) throws.
     */
    private int mCommentCount;
    private List<CommentItem> mCommentList = new ArrayList<CommentItem>();
    private PlaybackDetailFragment playbackFragment;
    private TextView mUserName;
    private TextView mTime;
    private TextView mComment;
    private RelativeLayout mCommentDetails;
    private CommentListClickListener mClickListener;
    private TextView mEditComment;
    private LinearLayout mDeleteComment;

    private SwipeLayout mSwipeLayout;
    private int mOpenedPosition = -1;
    private int page;
    /**
     * The row that most recently started opening, shared by all rows' listeners; nothing resets it
     * when that row closes.
     */
    private SwipeLayout mPressLayout;

    /**
     * Rows are built right away, so the fragment must already have a context and commentView must
     * be attached or ready to receive children.
     */
    public CommentList(int count, List<CommentItem> comments, PlaybackDetailFragment fragment, LinearLayout commentView, CommentListClickListener clickListener) {
        this.playbackFragment = fragment;
        this.mCommentList = comments;
        this.mCommentView = commentView;
        this.mCommentCount = count;
        this.mClickListener = clickListener;
        addCommentToView();
    }

    /**
     * Appends rows without removing existing children, so running it again would duplicate every
     * comment.
     */
    private void addCommentToView() {

        for (int i = 0; i < mCommentCount; i++) {
            // Inflating with a null parent drops the root element's layout_ attributes; addView
            // then applies default layout params.
            final View view = LayoutInflater.from(playbackFragment.getContext()).inflate(R.layout.comment_display_view, null);
            mCommentView.addView(view);

            // These view fields are reassigned on each pass, so after construction they point at
            // the last row only.
            mUserName = (TextView) view.findViewById(R.id.commentor_name);
            mTime = (TextView) view.findViewById(R.id.time_text);
            // Every row shows the same name, taken from BaseUrlManager rather than from the
            // comment item.
            mUserName.setText(BaseUrlManager.getInstance().getUserName());
            mComment = (TextView) view.findViewById(R.id.comment_text);

            mCommentDetails = (RelativeLayout) view.findViewById(R.id.comment_details);
            final String time = TimeUtil.getMinutes(mCommentList.get(i).position) + ":" + TimeUtil.getSeconds(mCommentList.get(i).position);
            mTime.setText(time);

            // The tag is the index into the comment list, which onClick passes back to the
            // listener.
            mCommentDetails.setTag(i);
            mComment.setText(mCommentList.get(i).comment);
            mCommentDetails.setOnClickListener(this);

            mEditComment = (TextView) view.findViewById(R.id.edit_comment);
            mEditComment.setTag(i);
            mEditComment.setOnClickListener(this);

            mDeleteComment = (LinearLayout) view.findViewById(R.id.comment_swipe_delete_btn);
            mDeleteComment.setTag(i);
            mDeleteComment.setOnClickListener(this);

            mSwipeLayout = (SwipeLayout) view.findViewById(R.id.comment_swipe_container);

            mSwipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
                @Override
                public void onStartOpen(SwipeLayout layout) {

                    // Only one comment stays swiped open: close the previous one
                    if (mPressLayout == null)
                        mPressLayout = layout;
                    else if (mPressLayout != layout) {
                        // The earlier row is closed before the new one becomes the tracked open
                        // row.
                        mPressLayout.close(true, false);
                        mPressLayout = layout;
                    }
                }

                @Override
                public void onOpen(SwipeLayout layout) {
                    layout.open(true);
                }

                @Override
                public void onClose(SwipeLayout layout) {

                    //when the SurfaceView totally cover the BottomView.
                }

                @Override
                public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {

                    //you are swiping.
                }

                // Release and start-close events need no handling here; the interface requires
                // every callback.
                @Override
                public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
                }

                @Override
                public void onStartClose(SwipeLayout layout) {
                }

            });
        }
    }

    /**
     * Reads the index from the view's tag and picks the listener method by view id; any other id
     * is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comment_details:
                mClickListener.onCommentClick((Integer) v.getTag());
                break;
            case R.id.edit_comment:
                mClickListener.onEditCommentClick((Integer) v.getTag());
                break;
            case R.id.comment_swipe_delete_btn:
                mClickListener.onCommentDeleteClick((Integer) v.getTag());
                break;
        }
    }

    /**
     * All three callbacks receive the row index that was set as the tapped view's tag.
     */
    public interface CommentListClickListener {
        void onCommentClick(int i);

        void onEditCommentClick(int position);

        void onCommentDeleteClick(int position);
    }
}
