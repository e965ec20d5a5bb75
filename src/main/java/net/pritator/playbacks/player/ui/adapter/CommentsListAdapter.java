/*
 * Binds comment rows for the player: each row shows a user name, a minutes:seconds time taken from
 * the comment's position, and the comment text. Text over 30 characters or with a line break
 * collapses to one line with a highlighted more label. Expansion state per adapter position lives
 * in mCommentExpandCount; setCommentText reads it on every bind, the text and show-less clicks
 * change it, and deletes clear it. Opening a row's swipe marks the previously opened item closed
 * and rebinds it, tracked through mOpenedPosition and each item's mIsOpened flag, while row
 * actions go out through CommentListClickListener.
 */
package net.pritator.playbacks.player.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;

import java.util.ArrayList;
import java.util.List;

import net.pritator.playbacks.R;
import net.pritator.playbacks.common.ui.adapter.RecyclerViewAdapter;
import net.pritator.playbacks.common.util.BaseUrlManager;
import net.pritator.playbacks.common.util.TimeUtil;
import net.pritator.playbacks.player.dto.CommentItem;

public class CommentsListAdapter extends RecyclerViewAdapter<CommentItem> {

    private CommentListClickListener mClickListener;
    /**
     * Adapter position of the row whose swipe layout was last opened, or -1 when none has been
     * opened yet.
     */
    private int mOpenedPosition = -1;
    /**
     * Same list object handed to the superclass; used only to bound mOpenedPosition before that
     * item is read back.
     */
    private List<CommentItem> mCommentList = new ArrayList<>();
    /**
     * A position counts as expanded when it has a key here; only key presence is checked and the
     * stored value is never read.
     */
    private SparseBooleanArray mCommentExpandCount = new SparseBooleanArray();
    private static final int MAX_LINE_COUNT = 1;
    /**
     * Set by setEditCommentStatus and consumed by the next setCommentText call, which then shows
     * that row expanded.
     */
    private boolean mIsEdited;
    {
        mIsEdited = false;
    }

    public CommentsListAdapter(List<CommentItem> commentItems, CommentListClickListener clickListener) {
        super(commentItems);
        mClickListener = clickListener;
        mCommentList = commentItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new CommentViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.adapter_comment_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        CommentItem commentItem = getItemAtPosition(position);
        final CommentViewHolder commentViewHolder = (CommentViewHolder) viewHolder;

        // Every row shows the name from the BaseUrlManager singleton, not a name stored on the
        // comment.
        commentViewHolder.mUserName.setText(BaseUrlManager.getInstance().getUserName());
        String recordTime = TimeUtil.getMinutes(commentItem.position) + ":" + TimeUtil.getSeconds(commentItem.position);
        commentViewHolder.mTime.setText(recordTime);
        setCommentText(commentViewHolder.mComment, commentItem.comment, commentViewHolder, position);
    }


    /**
     * The show-less, delete and edit buttons start hidden and swipe starts enabled, so state left
     * on a recycled holder is reset before the branches below adjust it.
     */
    private void setCommentText(final TextView textView, final String originalText, final CommentViewHolder holder, final int pos) {

        textView.setText(originalText);
        setVisibility(holder, View.GONE, View.GONE, View.GONE);
        holder.mSwipeLayout.setSwipeEnabled(true);
        // A row rebound after another row opened has mIsOpened false, so this closes the swipe
        // that onOpen left showing.
        if (!getItemAtPosition(pos).mIsOpened) {
            holder.mSwipeLayout.close(false, true);
        }
        // Expanded and still long: show all lines, disable swiping and show all three buttons. If
        // the text is now 30 characters or fewer with no line break, the entry is dropped and only
        // edit stays visible.
        if (mCommentExpandCount.indexOfKey(pos) >= 0) {
            if (originalText.length() > 30 || originalText.contains("\n")) {
                holder.mSwipeLayout.setSwipeEnabled(false);
                textView.setMaxLines(Integer.MAX_VALUE);
                setVisibility(holder, View.VISIBLE, View.VISIBLE, View.VISIBLE);
            } else {
                mCommentExpandCount.delete(pos);
                mIsEdited = false;
                setVisibility(holder, View.GONE, View.GONE, View.VISIBLE);
            }
        } else {
            // Collapsed long text, for example 45 characters on one line, becomes its first 30
            // characters plus the highlighted more label, limited to one line; short text shows as
            // is with only the edit button.
            if (originalText.length() > 30 || originalText.contains("\n")) {
                String subString = getSubstring(originalText, holder.mComment.getContext());
                textView.setText(Html.fromHtml(subString));
                textView.setMaxLines(MAX_LINE_COUNT);
            } else
                setVisibility(holder, View.GONE, View.GONE, View.VISIBLE);
        }

        // After setEditCommentStatus the row being bound is stored as expanded and shown in full
        // if long, even if it was collapsed; the flag is reset so only this one bind is affected.
        if (mIsEdited) {
            mCommentExpandCount.put(pos, true);
            mIsEdited = false;
            if (originalText.length() > 30 || originalText.contains("\n")) {
                holder.mSwipeLayout.setSwipeEnabled(false);
                textView.setText(originalText);
                textView.setMaxLines(Integer.MAX_VALUE);
                setVisibility(holder, View.VISIBLE, View.VISIBLE, View.VISIBLE);
            } else {
                mCommentExpandCount.delete(pos);
                mIsEdited = false;
                setVisibility(holder, View.GONE, View.GONE, View.VISIBLE);
            }
        }

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the collapsed form carries the more label, so a tap on expanded or short
                // text leaves the row unchanged.
                if (textView.getText().toString().contains(v.getContext().getResources().getString(R.string.more_description))) {
                    mCommentExpandCount.put(pos, true);
                    holder.mSwipeLayout.setSwipeEnabled(false);
                    textView.setText(originalText);
                    textView.setMaxLines(Integer.MAX_VALUE);
                    setVisibility(holder, View.VISIBLE, View.VISIBLE, View.VISIBLE);
                }
            }
        });

        holder.mShowLess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapses the row again: the key is removed, swiping is re-enabled and all three
                // buttons, edit included, are hidden.
                mCommentExpandCount.delete(pos);
                holder.mSwipeLayout.setSwipeEnabled(true);
                String subString = getSubstring(originalText, v.getContext());
                textView.setText(Html.fromHtml(subString));
                textView.setMaxLines(MAX_LINE_COUNT);
                setVisibility(holder, View.GONE, View.GONE, View.GONE);
            }
        });
    }


    /**
     * Builds the collapsed HTML. With a line break the first line is kept whole, so "Hi\nthere"
     * gives "Hi", even if that line is over 30 characters; otherwise the text is cut to 30
     * characters. The kept part is HTML-escaped so Html.fromHtml shows it literally, then the bold
     * coloured label is appended.
     */
    private String getSubstring(String originalText, Context context) {
        String subString;
        String onLineString;
        if (originalText.length() > 30)
            subString = originalText.substring(0, 30);
        else
            subString = originalText;

        if (originalText.contains("\n"))
            onLineString = originalText.split("\n")[0];
        else
            onLineString = subString;

        return TextUtils.htmlEncode(onLineString) + getHighlightedText(context.getResources().getString(R.string.more_description)
                , context.getResources().getColor(R.color.color_azure));
    }


    /**
     * Argument order is show less, then delete, then edit.
     */
    private void setVisibility(CommentViewHolder holder, int showLessVisibility, int deleteVisibility, int editVisibility) {
        holder.mShowLess.setVisibility(showLessVisibility);
        holder.mDelete.setVisibility(deleteVisibility);
        holder.mEdit.setVisibility(editVisibility);
    }


    @Override
    public void onDestroy() {
    }

    @Override
    public int getSwipeLayoutResourceId(int i) {
        return 0;
    }


    /**
     * Looks up the row views once and routes delete, edit, details and swipe-delete clicks through
     * onClick.
     */
    private class CommentViewHolder extends RecyclerViewAdapter.RecyclerViewHolder {

        TextView mDelete;
        TextView mEdit;
        TextView mUserName;
        TextView mTime;
        TextView mComment;
        TextView mShowLess;
        SwipeLayout mSwipeLayout;

        CommentViewHolder(View view) {
            super(view);
            mDelete = view.findViewById(R.id.delete_btn);
            mDelete.setOnClickListener(this);

            mEdit = view.findViewById(R.id.edit_link);
            mEdit.setOnClickListener(this);

            mUserName = view.findViewById(R.id.commentor_name);
            mTime = view.findViewById(R.id.time_text);
            mComment = view.findViewById(R.id.comment_text);
            mSwipeLayout = view.findViewById(R.id.swipe_container);
            mShowLess = view.findViewById(R.id.less_btn);
            view.findViewById(R.id.comment_details).setOnClickListener(this);
            view.findViewById(R.id.swipe_delete_btn).setOnClickListener(this);

            mSwipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
                @Override
                public void onStartOpen(SwipeLayout layout) {

                }

                @Override
                public void onOpen(SwipeLayout layout) {
                    // Opening a row other than the recorded one marks the old item closed and
                    // rebinds it so setCommentText closes its swipe; the size check skips an old
                    // position that lies beyond the current list, such as after items were
                    // removed.
                    if (mOpenedPosition != getAdapterPosition()) {
                        if (mOpenedPosition != -1 && mCommentList.size() > mOpenedPosition) {
                            getItemAtPosition(mOpenedPosition).mIsOpened = false;
                            notifyItemChanged(mOpenedPosition);
                        }
                        mOpenedPosition = getAdapterPosition();
                        getItemAtPosition(mOpenedPosition).mIsOpened = true;
                    }
                }

                @Override
                public void onStartClose(SwipeLayout layout) {

                }

                @Override
                public void onClose(SwipeLayout layout) {

                }

                @Override
                public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {

                }

                @Override
                public void onHandRelease(SwipeLayout layout, float xVelocity, float yVelocity) {

                }
            });
        }

        @Override
        public void onClick(View v) {
            // Positions reach the listener as they stand at click time; both delete paths drop
            // expansion state for that position first.
            int adapterPosition = getAdapterPosition();
            switch (v.getId()) {
                case R.id.delete_btn:
                    mCommentExpandCount.delete(adapterPosition);
                    mClickListener.onCommentDeleteClick(adapterPosition);
                    break;

                case R.id.edit_link:
                    mClickListener.onCommentEditClick(adapterPosition);
                    break;

                case R.id.comment_details:
                    mClickListener.onCommentClick(adapterPosition);
                    break;

                case R.id.swipe_delete_btn:
                    mCommentExpandCount.delete(adapterPosition);
                    mClickListener.onCommentSwipeDeleteClick(adapterPosition);
                    break;
            }
        }
    }

    @Override
    public void setEditCommentStatus() {
        super.setEditCommentStatus();
        // Marks that the next row to be bound should open expanded.
        mIsEdited = true;
    }


    /**
     * Each method receives the adapter position of the row on which the action was taken.
     */
    public interface CommentListClickListener {
        void onCommentDeleteClick(int index);

        void onCommentSwipeDeleteClick(int index);

        void onCommentEditClick(int index);

        void onCommentClick(int index);
    }

    private String getHighlightedText(String stringToBeHighlighted, int color) {
        // Wraps the label in bold and font tags with the colour written as a decimal int, for
        // Html.fromHtml in getSubstring.
        return "<font color=" + color + "><b>" + stringToBeHighlighted + "</b></font>";
    }
}
