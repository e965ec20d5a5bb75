/*
 * Binds a list of ContactListDTO rows to swipeable item views, each showing a contact name and
 * phone number, with a delete button that is revealed by swiping. The adapter and its holders
 * share mOpenedPosition and each DTO's mIsOpened flag. Opening one row marks the previously opened
 * row closed, and rebinding that row closes its swipe layout. Delete clicks pass the row's adapter
 * position to the listener given at construction. onDestroy drops the listener and the list, so no
 * binding or clicks should happen after it.
 */
package net.pritator.playbacks.contact.ui.adapter;

import android.content.Context;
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
import net.pritator.playbacks.common.util.ContactUtil;
import net.pritator.playbacks.contact.dto.ContactListDTO;

/**
 * Contact List Adapter.
 */
public class ContactListAdapter extends RecyclerViewAdapter<ContactListDTO> {

	/**
	 * Adapter position of the row last swiped open, or -1 before any row has opened; it is not
	 * reset when rows are removed, which is why onOpen checks it against the list size.
	 */
	private int mOpenedPosition = -1;

	public interface OnDeleteButtonClickListener {
		void onDeleteClick(int position);
	}

	/**
	 * Holds the same list instance that is handed to the superclass, so both read the same rows;
	 * getItemCount and onBindViewHolder use it directly.
	 */
	private List<ContactListDTO> mContactList = new ArrayList<>();
	private OnDeleteButtonClickListener mClickListener;

	public ContactListAdapter(List<ContactListDTO> dataList, OnDeleteButtonClickListener clickListener) {
		super(dataList);
		mContactList = dataList;
		mClickListener = clickListener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		Context context = parent.getContext();
		LayoutInflater inflater = LayoutInflater.from(context);
		View contactView = inflater.inflate(R.layout.adapter_contact_list, parent, false);
		return new ContactListHolder(contactView);
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
		ContactListHolder contactListHolder = (ContactListHolder) holder;
		ContactListDTO contact = mContactList.get(position);
		// When the looked-up name equals the raw number, that is taken as no match and the DTO's
		// own label is shown; e.g. number 5551234 resolving to 5551234 displays contact.label.
		String label = ContactUtil.getContactName(contact.number, contactListHolder.mName.getContext());
		if (label.equals(contact.number)) {
			contactListHolder.mName.setText(contact.label);
		} else {
			contactListHolder.mName.setText(label);
		}
		contactListHolder.mPhoneNumber.setText(contact.number);
		// Only closing is forced here, so a recycled view left open by another row is shut; a row
		// flagged as opened keeps whatever state its view already has.
		if (!contact.mIsOpened) {
			contactListHolder.mSwipeLayout.close(false, true);
		}
	}

	@Override
	public int getItemCount() {
		return mContactList.size();
	}

	/**
	 * Clean up
	 */
	@Override
	public void onDestroy() {
		mClickListener = null;
		mContactList = null;
	}


	@Override
	public int getSwipeLayoutResourceId(int i) {
		return 0;
	}

	/**
	 * Viewholder for contact data.
	 */
	private class ContactListHolder extends RecyclerViewAdapter.RecyclerViewHolder {

		TextView mPhoneNumber;
		TextView mName;
		SwipeLayout mSwipeLayout;

		public ContactListHolder(View itemView) {
			super(itemView);
			mPhoneNumber = (TextView) itemView.findViewById(R.id.contact_number);
			mName = (TextView) itemView.findViewById(R.id.contact_name);
			// The holder itself handles the delete button's clicks, dispatching by view id in
			// onClick.
			itemView.findViewById(R.id.delete_btn).setOnClickListener(this);
			mSwipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe_container);
			mSwipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
				@Override
				public void onStartOpen(SwipeLayout layout) {

				}

				// Re-opening the row already tracked changes nothing; e.g. with row 2 open,
				// opening row 5 clears item 2's flag, rebinds row 2 so its layout closes, then
				// records 5 and flags item 5.
				@Override
				public void onOpen(SwipeLayout layout) {
					// Keep only one row open: mark the previously opened row closed
					if (mOpenedPosition != getAdapterPosition()) {
						// The size check skips a stale position left behind after the list shrank,
						// which would otherwise index past the end.
						if (mOpenedPosition != -1 && mContactList.size() > mOpenedPosition) {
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
				public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

				}
			});
		}

		@Override
		public void onClick(View v) {
			// The base holder's click handling runs first, then the delete button reports the
			// current adapter position rather than the position at bind time.
			super.onClick(v);
			switch (v.getId()) {
				case R.id.delete_btn:
					mClickListener.onDeleteClick(getAdapterPosition());
					break;
			}
		}

	}
}
