/*
 * Lists CompanyVo entries as rows of shop_list_item, showing name, address, a description line
 * from CompanyDataViewers.getDescrLine, an underlined phone number and a distance string. The
 * distance string is matched by index from a separately set list. One listener serves the order,
 * go-there, phone and share views and passes each view's id as resid. A tap elsewhere on the row
 * passes 0. Handlers are registered through setItemClickListener, and anything they throw is
 * swallowed.
 */
package net.cyleria.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.cyleria.R;
import net.cyleria.model.CompanyVo;

public class NearDeptAdapter extends BaseAdapter {
	LayoutInflater mInflater;
	List<CompanyVo> mData;
	/**
	 * Parallel to mData by index; setDistances does not refresh the list, so new values show on
	 * the next bind.
	 */
	List<String> mDistances;
	Context mContext;

	public void setItemClickListener(OnItemClickListener itemClickListener) {
		this.mItemClick = itemClickListener;
	}

	/**
	 * Null means clicks are ignored.
	 */
	OnItemClickListener mItemClick;

	public interface OnItemClickListener {
		public void onItemClick(View view, int position, int resid);
	}

	public void setData(List<CompanyVo> data) {
		this.mData = data;
		this.notifyDataSetChanged();
	}

	public void setDistances(List<String> distances) {
		this.mDistances = distances;
	}

	public NearDeptAdapter(Context context, List<CompanyVo> data) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		this.mData = data;
	}

	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	public Object getItem(int position) {
		return mData == null || position < 0 || position >= mData.size() ? null
				: mData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.shop_list_item, null);
		}
		CompanyVo item = mData.get(position);
		((TextView) convertView.findViewById(R.id.text_name)).setText(item.getCompanyNameDetail());
		((TextView) convertView.findViewById(R.id.text_address)).setText(item.getAddressDetail());
		((TextView) convertView.findViewById(R.id.text_descr)).setText(CompanyDataViewers
				.getDescrLine(item));
		SpannableString phone = new SpannableString(item.getPhone());
		phone.setSpan(new UnderlineSpan(), 0, phone.length(), 0);
		((TextView) convertView.findViewById(R.id.text_phone)).setText(phone);

		((TextView) convertView.findViewById(R.id.text_distance))
				.setText(mDistances != null && mDistances.size() > position ? mDistances
						.get(position) : "");

		// Shared by four child views; the handler tells them apart by view.getId(), and the
		// position is captured fresh on each bind.
		View.OnClickListener listener = new View.OnClickListener() {
			public void onClick(View view) {
				if (mItemClick != null) {
					try {
						mItemClick.onItemClick(view, position, view.getId());
					} catch (Exception e) {
					}
				}
			}

		};
		convertView.findViewById(R.id.button_order_now).setOnClickListener(listener);
		convertView.findViewById(R.id.button_go_there).setOnClickListener(listener);
		convertView.findViewById(R.id.text_phone).setOnClickListener(listener);
		convertView.findViewById(R.id.image_share_address).setOnClickListener(listener);
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (mItemClick != null) {
					try {
						// resid 0 marks a tap on the row outside the four wired child views.
						mItemClick.onItemClick(view, position, 0);
					} catch (Exception e) {
					}
				}
			}

		});
		return convertView;
	}

}
