/*
 * Binds OrderVo records to rows of the historyorder_list_unrec_canceled layout, with date, order
 * and waybill numbers, a labelled consignee name, status and destination city. getView inflates a
 * row once and keeps its TextViews in a ViewHolder stored as the view tag. On each call it paints
 * the six fields black and then the status red. An order whose status is "已退回" then turns all six
 * fields gray, status included. No evaluation cell is bound here. setData replaces the list and
 * calls notifyDataSetChanged.
 */
package net.cyleria.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.cyleria.R;
import net.cyleria.model.OrderVo;
import net.cyleria.util.StringUtils;

public class HistoryOrderList_un_canceledAdapter extends BaseAdapter {
	LayoutInflater mInflater;
	List<OrderVo> mData;
	Context mContext;
	/**
	 * Loaded on first inflation and reloaded from resources every time a row is reused.
	 */
	int black;

	public void setData(List<OrderVo> data) {
		this.mData = data;
		this.notifyDataSetChanged();

	}

	public HistoryOrderList_un_canceledAdapter(Context context, List<OrderVo> data) {
		mContext = context;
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

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.historyorder_list_unrec_canceled, null);
			if (black == 0) {
				black = convertView.getResources().getColor(R.color.hoau_black);
			}

			holder = new ViewHolder();
			holder.datetxt = (TextView) convertView
					.findViewById(R.id.history_unreceived_list_date);
			holder.orderbilltxt = (TextView) convertView
					.findViewById(R.id.history_unreceived_list_orderbill);
			holder.waybilltxt = (TextView) convertView
					.findViewById(R.id.history_unreceived_list_waybill);
			holder.recivenametxt = (TextView) convertView
					.findViewById(R.id.history_unreceived_list_recivename);
			holder.statustxt = (TextView) convertView
					.findViewById(R.id.history_unreceived_list_status);
			holder.toCitytxt = (TextView) convertView
					.findViewById(R.id.history_unreceived_list_toCity);
			setColor(holder, black);
			convertView.setTag(holder);
			// Comes after setColor, which would otherwise overwrite the status colour with black.
			holder.statustxt.setTextColor(convertView.getResources().getColor(R.color.hoau_red));
		} else {
			holder = (ViewHolder) convertView.getTag();
			black = convertView.getResources().getColor(R.color.hoau_black);
			setColor(holder, black);
			// Reapplies red on reuse, because setColor just reset the status to black and a
			// previous item may have turned it gray.
			holder.statustxt.setTextColor(convertView.getResources().getColor(R.color.hoau_red));
		}

		final OrderVo item = mData.get(position);
		String orderStr = convertView.getResources().getString(
				R.string.historyorder_ordermanager_orderstr);
		String tranStr = convertView.getResources().getString(
				R.string.historyorder_ordermanager_transtr);
		String sendCity = convertView.getResources().getString(
				R.string.historyorder_ordermanager_sendto);
		String recname = convertView.getResources().getString(
				R.string.historyorder_ordermanager_recname);

		holder.datetxt.setText(DateFormat.format("yyyy-MM-dd", item.getSenddate()));
		holder.orderbilltxt.setText(orderStr + StringUtils.makeNoNULL(item.getOrderNo()));
		holder.waybilltxt.setText(tranStr + StringUtils.makeNoNULL(item.getTransNo()));
		String rectxt;
		// Names longer than 10 characters are cut to 10 plus "..", so an 11-character name loses
		// its last character; the result is then prefixed with the recname label.
		if (StringUtils.makeNoNULL(item.getConsigneeName()).length() > 10) {
			rectxt = StringUtils.makeNoNULL(item.getConsigneeName()).substring(0, 10) + "..";
		} else {
			rectxt = StringUtils.makeNoNULL(item.getConsigneeName());
		}

		holder.recivenametxt.setText(recname + rectxt);
		holder.statustxt.setText(StringUtils.makeNoNULL(item.getOrderStatus()));
		holder.toCitytxt.setText(sendCity + StringUtils.makeNoNULL(item.getConsigneeCity()));
		// A match overrides both the black fields and the red status, because setColor includes
		// statustxt.
		if ("已退回".equals(item.getOrderStatus())) {
			gray = convertView.getResources().getColor(R.color.hoau_gray);
			setColor(holder, gray);
		}
		return convertView;
	}

	int gray;

	public void setColor(ViewHolder holder, int color) {
		holder.datetxt.setTextColor(color);
		holder.orderbilltxt.setTextColor(color);
		holder.waybilltxt.setTextColor(color);
		holder.recivenametxt.setTextColor(color);
		holder.statustxt.setTextColor(color);
		holder.toCitytxt.setTextColor(color);
	}

	public static class ViewHolder {
		public TextView datetxt;
		public TextView orderbilltxt;
		public TextView waybilltxt;
		public TextView recivenametxt;
		public TextView statustxt;
		public TextView toCitytxt;
		public TextView n2evaTxt;

	}
}
