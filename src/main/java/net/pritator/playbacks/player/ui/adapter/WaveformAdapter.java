/*
 * Shows a waveform as a list of vertical bars, one per Short sample in the list given to the
 * constructor. On each bind the bar's height comes from CommonUtil.getWaveLineHeight for that
 * sample, and the wave_bg drawable is applied.
 */
package net.pritator.playbacks.player.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.pritator.playbacks.R;
import net.pritator.playbacks.common.ui.adapter.RecyclerViewAdapter;
import net.pritator.playbacks.common.util.CommonUtil;

public class WaveformAdapter extends RecyclerViewAdapter<Short> {

    public WaveformAdapter(List<Short> integers) {
        super(integers);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new WaveViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.adapter_waveform_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        WaveViewHolder holder = (WaveViewHolder) viewHolder;
        // The cast needs the bar's parent in the item layout to be a RelativeLayout; the params
        // are changed in place and set back so the view lays out again with the new height.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.mView.getLayoutParams();
        params.height = CommonUtil.getWaveLineHeight(getItemAtPosition(position), holder.mView.getContext());
        holder.mView.setBackgroundResource(R.drawable.wave_bg);
        holder.mView.setLayoutParams(params);
    }


    @Override
    public void onDestroy() {

    }

    @Override
    public int getSwipeLayoutResourceId(int i) {
        return 0;
    }

    private static class WaveViewHolder extends RecyclerViewAdapter.RecyclerViewHolder {

        View mView;

        WaveViewHolder(View view) {
            super(view);
            mView = view.findViewById(R.id.wave_line);
        }
    }
}
