/*
 * Lists DepartmentListVOs entries as rows of shop_list_item_add, showing code, name, address, a
 * description line from CompanyDataViewers.getDescrLineadd, the entry's own direct distance and an
 * underlined phone number. All clicks go to one OnItemClickListener set through
 * setItemClickListener. A tap on the phone passes that view's id as resid, and a tap elsewhere on
 * the row passes 0. Rows are recycled, but each child is found again with findViewById on every
 * bind.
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
import net.cyleria.model.DepartmentListVOs;

public class NearAddDeptAdapter extends BaseAdapter {
	LayoutInflater mInflater;
	List<DepartmentListVOs> mData;
	List<String> mDistances;
	Context mContext;

	public void setItemClickListener(OnItemClickListener itemClickListener) {
		this.mItemClick = itemClickListener;
	}

	/**
	 * May stay null, in which case both click handlers do nothing.
	 */
	OnItemClickListener mItemClick;

	public interface OnItemClickListener {
		public void onItemClick(View view, int position, int resid);
	}

	public void setData(List<DepartmentListVOs> data) {
		this.mData = data;
		this.notifyDataSetChanged();
	}

	//跟DepartmentListVOs匹配的距离
	public void setDistancesadd(List<String> distances) {
		this.mDistances = distances;
	}

	public NearAddDeptAdapter(Context context, List<DepartmentListVOs> data) {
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

	/**
	 * position is final so that the listeners created below capture it for this bind.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.shop_list_item_add, null);
		}
		DepartmentListVOs item = mData.get(position);

		//加盟商编号
		String aCode = item.getLogistCode();
		((TextView) convertView.findViewById(R.id.text_address_code)).setText(aCode);

		//加盟商名称
		String aName = item.getName();
		((TextView) convertView.findViewById(R.id.text_name)).setText(aName);

		//加盟商地址
		String aDetail = item.getAddress();
		((TextView) convertView.findViewById(R.id.text_address)).setText(aDetail);
		((TextView) convertView.findViewById(R.id.text_descr)).setText(CompanyDataViewers
				.getDescrLineadd(item));
		//加盟商与定位点距离
		((TextView) convertView.findViewById(R.id.text_distance_add)).setText("据您"
				+ item.getDirectDistance() + "公里");
		// The underline spans the whole number, from index 0 to its length.
		SpannableString phone = new SpannableString(item.getTelephone());
		phone.setSpan(new UnderlineSpan(), 0, phone.length(), 0);
		((TextView) convertView.findViewById(R.id.text_phone)).setText(phone);

		// A new listener is made on every bind so a recycled row reports its current position
		// rather than the one it was first built for.
		View.OnClickListener listener = new View.OnClickListener() {
			public void onClick(View view) {
				if (mItemClick != null) {
					// Exceptions thrown by the handler are caught and discarded, so they never
					// reach the view's click dispatch.
					try {
						mItemClick.onItemClick(view, position, view.getId());
					} catch (Exception e) {
					}
				}
			}

		};
		convertView.findViewById(R.id.text_phone).setOnClickListener(listener);
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (mItemClick != null) {
					try {
						// resid 0 tells the handler the tap hit the row itself and not the phone
						// view.
						mItemClick.onItemClick(view, position, 0);
					} catch (Exception e) {
					}
				}
			}

		});
		return convertView;
	}

}
