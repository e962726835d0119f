/*
 * Renders claim progress entries as timeline rows with a status, an operation time, a description
 * and a marker image. getView looks up its four views on every call instead of caching them in the
 * row. It then colours the row and picks the marker according to whether the entry is the newest
 * one. A null list gives zero rows, and the context is used both for inflating and for reading
 * colour resources.
 */
package net.cyleria.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.cyleria.R;
import net.cyleria.model.ClaimTraceInfo;

public class ClaimTraceItemAdapter extends BaseAdapter {


	private Activity context = null;
	private LayoutInflater inflater = null;
	/**
	 * Kept by reference; changes to this list appear only after the list view is told to refresh.
	 */
	private List<ClaimTraceInfo> traceInfos;

	public ClaimTraceItemAdapter(Activity context,List<ClaimTraceInfo> traceInfos) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.traceInfos = traceInfos;
	}

	@Override
	public int getCount() {
		return traceInfos==null? 0:traceInfos.size();
	}

	@Override
	public Object getItem(int position) {
		// Expects a non-null list and a position below getCount.
		return traceInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when no recycled view is passed in; otherwise the old row is
			// filled again below.
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_claim_trace, null);
		}
		// The list is read without a bounds check, so the position must come from the range
		// reported by getCount.
		ClaimTraceInfo claimTraceInfo = traceInfos.get(position);
		ImageView imageView = (ImageView)convertView.findViewById(R.id.claim_status_image);
		TextView claimStatus = (TextView) convertView.findViewById(R.id.claim_status);
		TextView operateTime = (TextView) convertView.findViewById(R.id.claim_traceinfo_time);
		TextView traceInfo = (TextView) convertView.findViewById(R.id.claim_traceinfo);
		claimStatus.setText(claimTraceInfo.getStatus());
		operateTime.setText(claimTraceInfo.getOperateTime());
		traceInfo.setText(claimTraceInfo.getTraceInfo());
		// Black text and the current-location icon mark the newest status. Other rows get the
		// layout's grey and circle back, as a recycled row may have shown the newest status.
		if(claimTraceInfo.isNewStatus()){
			claimStatus.setTextColor(context.getResources().getColor(R.color.font_color_black));
			operateTime.setTextColor(context.getResources().getColor(R.color.font_color_black));
			traceInfo.setTextColor(context.getResources().getColor(R.color.font_color_black));
			imageView.setImageResource(R.drawable.location_current);
		}else{
			claimStatus.setTextColor(context.getResources().getColor(R.color.font_color_gray));
			operateTime.setTextColor(context.getResources().getColor(R.color.font_color_gray));
			traceInfo.setTextColor(context.getResources().getColor(R.color.font_color_gray));
			imageView.setImageResource(R.drawable.circle);
		}
		return convertView;
	}

}
