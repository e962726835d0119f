/*
 * Binds a list of OrderVo records to rows of the historyorder_list layout, showing send date,
 * order and waybill numbers, a shortened consignee name, status, destination city and an
 * evaluation cell. getView inflates a row once and caches its TextViews in a ViewHolder stored as
 * the view tag. On every call it repaints the six text fields in the cached black colour, so a
 * recycled row does not keep the gray of an earlier "已退回" item. Evaluated orders show their score
 * as plain bold text. Other orders show a button that opens OrderEvaluateActivity_ for that order
 * through startActivityForResult. setData swaps the list and refreshes the view.
 */
package net.cyleria.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.cyleria.R;
import net.cyleria.activity.history.HistoryOrderActivity;
import net.cyleria.activity.history.OrderEvaluateActivity_;
import net.cyleria.model.OrderVo;
import net.cyleria.util.StringUtils;

public class HistoryOrderList_recievedAdapter extends BaseAdapter {
	LayoutInflater mInflater;
	List<OrderVo> mData;
	Context mContext;

	/**
	 * Cached colour value where 0 means not loaded yet, so the resource is read on the first
	 * getView and reused after that.
	 */
	int black;

	public void setData(List<OrderVo> data) {
		this.mData = data;
		this.notifyDataSetChanged();

	}

	public HistoryOrderList_recievedAdapter(Context context, List<OrderVo> data) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.mData = data;

	}

	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	public Object getItem(int position) {
		// Returns null instead of throwing when the list is null or the position is outside
		// 0..size-1.
		return mData == null || position < 0 || position >= mData.size() ? null
				: mData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {

			// Inflated with a null parent, so the root layout params in the XML are not applied
			// until the ListView attaches the row.
			convertView = mInflater.inflate(R.layout.historyorder_list, null);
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
			holder.n2evaTxt = (TextView) convertView
					.findViewById(R.id.history_unreceived_list_n2evaluate);
			// Paints a fresh row black before it is tagged; the "已退回" branch below may still
			// override this with gray.
			setColor(holder, black);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
			/**
			 * 首次black==0初始化颜色
			 */
			if (black == 0) {
				black = convertView.getResources().getColor(R.color.hoau_black);
			}
			// Resets a reused row to black; without it, a row that once showed a returned order
			// would stay gray for every later item.
			setColor(holder, black);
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
		String n2evaStr = convertView.getResources().getString(
				R.string.historyorder_ordermanager_n2eva);

		holder.datetxt.setText(DateFormat.format("yyyy-MM-dd", item.getSenddate()));

		holder.orderbilltxt.setText(orderStr + StringUtils.makeNoNULL(item.getOrderNo()));

		holder.waybilltxt.setText(tranStr + StringUtils.makeNoNULL(item.getTransNo()));
		String rectxt;
		// Names longer than 10 characters keep their first 10 and get "..", so a 12-character name
		// shows 10 characters plus "..", while a 10-character name is shown whole.
		if (StringUtils.makeNoNULL(item.getConsigneeName()).length() > 10) {
			rectxt = StringUtils.makeNoNULL(item.getConsigneeName()).substring(0, 10) + "..";
		} else {
			rectxt = StringUtils.makeNoNULL(item.getConsigneeName());
		}
		holder.recivenametxt.setText(rectxt);
		holder.statustxt.setText(StringUtils.makeNoNULL(item.getOrderStatus()));

		holder.toCitytxt.setText(sendCity + StringUtils.makeNoNULL(item.getConsigneeCity()));

		// Comparing from the literal keeps a null status from throwing; a match turns all six
		// fields gray after the black reset above.
		if ("已退回".equals(item.getOrderStatus())) {

			if (gray == 0) {
				gray = convertView.getResources().getColor(R.color.hoau_gray);
			}
			setColor(holder, gray);
		}

		if (item.getEvaluate() != null) {
			// getEvaluate must hold a numeric string, and parsing reformats it as a double, so "4"
			// is shown as "4.0分".
			holder.n2evaTxt.setText(Double.parseDouble(item.getEvaluate()) + "分");
			// Clears the button background and click listener left from an unevaluated item, since
			// this row may be recycled from one.
			holder.n2evaTxt.setBackgroundResource(0);
			holder.n2evaTxt.setTextColor(black);
			holder.n2evaTxt.getPaint().setFakeBoldText(true);
			holder.n2evaTxt.setText(Double.parseDouble(item.getEvaluate()) + "分");
			holder.n2evaTxt.setOnClickListener(null);
		} else {
			holder.n2evaTxt.setText(n2evaStr);
			holder.n2evaTxt.setBackgroundResource(R.drawable.list_round_corner_button);
			// Restores the button text style, because a recycled row may still carry the bold
			// black score styling.
			holder.n2evaTxt.setTextAppearance(mContext, R.style.ListButtonStyle);
			holder.n2evaTxt.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// The launch casts mContext to Activity and uses the refresh request code, so this
					// adapter must be built with an Activity.
					Intent intent = new Intent(mContext, OrderEvaluateActivity_.class);
					intent.putExtra("orderVo", item);
					((Activity) mContext).startActivityForResult(intent, HistoryOrderActivity.REQUEST_REFRESH);
				}
			});
		}
		return convertView;
	}

	/**
	 * Cached like black, with 0 meaning the colour has not been loaded yet.
	 */
	int gray;

	/**
	 * Leaves n2evaTxt out, because the evaluation cell gets its colour from the branches in
	 * getView.
	 */
	public void setColor(ViewHolder holder, int color) {
		holder.datetxt.setTextColor(color);
		holder.orderbilltxt.setTextColor(color);
		holder.waybilltxt.setTextColor(color);
		holder.recivenametxt.setTextColor(color);
		holder.statustxt.setTextColor(color);
		holder.toCitytxt.setTextColor(color);
	}

	/**
	 * Holds the row's views as the convertView tag, so findViewById runs only when a row is
	 * inflated.
	 */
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
