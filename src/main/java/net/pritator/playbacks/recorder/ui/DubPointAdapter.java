package net.pritator.playbacks.recorder.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.pritator.playbacks.R;
import net.pritator.playbacks.player.dto.AssignedDubPoint;

/**
 * Rows of the dub point picker: each shows a dub point's label. A tap marks that row as the chosen
 * one and passes its id to the listener; the picker's own button then uses the last id passed.
 */
public class DubPointAdapter extends RecyclerView.Adapter<DubPointAdapter.DubPointHolder> {

    private final int mItemLayoutRes;
    private final List<AssignedDubPoint> mDubPoints;
    private final DubpointSelectInterface mListener;
    private int mSelectedPosition = RecyclerView.NO_POSITION;

    /**
     * @param itemLayoutRes row layout; it must hold a TextView with the id list_item_text, which
     *                      may be the root itself
     */
    public DubPointAdapter(int itemLayoutRes, List<AssignedDubPoint> dubPoints, DubpointSelectInterface listener) {
        mItemLayoutRes = itemLayoutRes;
        mDubPoints = dubPoints;
        mListener = listener;
    }

    @Override
    public DubPointHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(mItemLayoutRes, parent, false);
        return new DubPointHolder(view);
    }

    @Override
    public void onBindViewHolder(DubPointHolder holder, int position) {
        holder.mLabel.setText(mDubPoints.get(position).label);
        // The chosen row is told apart by its text colour.
        int colorRes = position == mSelectedPosition ? R.color.blue : R.color.app_text_theme_colour;
        holder.mLabel.setTextColor(ContextCompat.getColor(holder.mLabel.getContext(), colorRes));
    }

    @Override
    public int getItemCount() {
        return mDubPoints.size();
    }

    class DubPointHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView mLabel;

        DubPointHolder(View itemView) {
            super(itemView);
            mLabel = itemView.findViewById(R.id.list_item_text);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // A row that is being removed or rebound has no position to report.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            int previous = mSelectedPosition;
            mSelectedPosition = position;
            if (previous != RecyclerView.NO_POSITION) {
                notifyItemChanged(previous);
            }
            notifyItemChanged(position);
            mListener.selectedDubPoint(mDubPoints.get(position).id);
        }
    }
}
