/*
 * Shows goods tracking entries as timeline rows with a time, a description and a marker image,
 * caching the views in a ViewHolder kept in the row tag. A recycled row is first reset to light
 * grey text and the circle marker. After the text is set, a row whose entry is marked newest is
 * repainted black with the current-location marker. A null list gives zero rows.
 */
package net.cyleria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.cyleria.R;
import net.cyleria.model.TraceInfo;

public class GoodsTraceDetailAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;
	private TraceInfo firstTraceInfo;
	private Context context;
	private List<TraceInfo> traceInfos;

	public GoodsTraceDetailAdapter(Context context,List<TraceInfo> traceInfos,TraceInfo firstTraceInfo) {
		this.firstTraceInfo = firstTraceInfo;
		this.context = context;
		this.traceInfos = traceInfos;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return traceInfos==null?0:traceInfos.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null instead of throwing when there is no list or the position is outside
		// 0..size-1.
		return traceInfos==null || position<0 || position>=traceInfos.size()?null:traceInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView==null){
			// A freshly inflated row keeps the colours and image from the layout file; the
			// explicit grey and circle reset below applies only to recycled rows.
			convertView = mInflater.inflate(R.layout.activity_goods_trace_detail_item, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView)convertView.findViewById(R.id.goods_trace_time_image);
			holder.timeText = (TextView)convertView.findViewById(R.id.tv_goods_traceinfo_time);
			holder.descText = (TextView)convertView.findViewById(R.id.tv_goods_traceinfo_desc);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
			//未到最新状态的时间和描述都为灰色
			holder.descText.setTextColor(context.getResources().getColor(R.color.font_color_gray_light));
			holder.timeText.setTextColor(context.getResources().getColor(R.color.font_color_gray_light));
			holder.imageView.setImageResource(R.drawable.circle);
		}
		// getView reads the list directly, so the position must be below getCount.
		holder.timeText.setText(traceInfos.get(position).getTime());
		holder.descText.setText(traceInfos.get(position).getDesc());
		//到最新状态的时间和描述都为黑色
		if(traceInfos.get(position).isNewestStatus()){
			holder.descText.setTextColor(context.getResources().getColor(R.color.font_color_black));
			holder.timeText.setTextColor(context.getResources().getColor(R.color.font_color_black));
			holder.imageView.setImageResource(R.drawable.location_current);
		}
		return convertView;
	}
	/**
	 * Holds the marker image and the two text views of one row.
	 */
	static class ViewHolder{ 
		ImageView imageView;
		TextView timeText;
		TextView descText;
    } 
}
