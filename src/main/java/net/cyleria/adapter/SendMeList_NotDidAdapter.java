/*
 * Lists SendMeOrderVO orders in sendmeorder_list_unrec_canceled rows showing send date, transport
 * number, shipper name, order status and a shortened shipper city. Each bind first paints the info
 * columns black and the status red, then turns all five columns gray, status included, when the
 * order is 已退回 (returned). Rows are recycled through a ViewHolder kept as the view tag, and the
 * owner swaps the data list with setData, which refreshes the attached view.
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
import net.cyleria.model.SendMeOrderVO;
import net.cyleria.util.StringUtils;

/**
 * 发货订单列表adapter，显示订单状态
 */
public class SendMeList_NotDidAdapter extends BaseAdapter{
	
	Context mContext;
    LayoutInflater mInflater;
    /**
     * May be null, in which case getCount reports zero rows.
     */
    List<SendMeOrderVO> mData;
    /**
     * Color values; black is looked up on first inflate and again on every recycled bind, gray
     * whenever a returned order is bound.
     */
    int black;
    int gray;
    
    public void setData(List<SendMeOrderVO> data) {
        mData = data;
        this.notifyDataSetChanged();
    }
    
    public SendMeList_NotDidAdapter(Context context, List<SendMeOrderVO> data) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mData = data;
    }

    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * A null list or an out-of-range position returns null rather than throwing.
     */
    public Object getItem(int position) {
        return mData!=null && position>=0 && position<mData.size() ? mData.get(position) : null;
    }

    /**
     * The position serves as the row id.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.sendmeorder_list_unrec_canceled, null);
            if(black==0){
				black = convertView.getResources().getColor(R.color.hoau_black);
			}
            holder = new ViewHolder();
            holder.datetxt = ((TextView)convertView.findViewById(R.id.sendme_unreceived_list_date));
            holder.orderbilltxt = ((TextView)convertView.findViewById(R.id.sendme_unreceived_list_orderbill));
            holder.waybilltxt = ((TextView)convertView.findViewById(R.id.sendme_unreceived_list_waybill));
            holder.statustxt = ((TextView)convertView.findViewById(R.id.sendme_unreceived_list_status));
            holder.toCitytxt = ((TextView)convertView.findViewById(R.id.sendme_unreceived_list_toCity));
            setColor(holder,black);
            convertView.setTag(holder);
            // Set after setColor because setColor paints the status column black too.
            holder.statustxt.setTextColor(convertView.getResources().getColor(R.color.hoau_red));
        } else {
            holder = (ViewHolder)convertView.getTag();
            // Recycled rows get black and red reapplied so a row grayed for a returned order loses
            // that gray when reused.
            black = convertView.getResources().getColor(R.color.hoau_black);
            setColor(holder,black);
            
            holder.statustxt.setTextColor(convertView.getResources().getColor(R.color.hoau_red));
        }
        
        // Safe to index because getView runs only while getCount is positive.
        SendMeOrderVO item = mData.get(position);
        String tranStr = convertView.getResources().getString(R.string.historyorder_ordermanager_transtr);
        String sendCity = convertView.getResources().getString(R.string.historyorder_ordermanager_sendto);
        String recName = convertView.getResources().getString(R.string.historyorder_ordermanager_recname);
        String senddate = convertView.getResources().getString(R.string.sendmeorder_ordermanager_senddate);
        String shipperStr = convertView.getResources().getString(R.string.sendmeorder_ordermanager_fhr);
        // The date label comes from a string resource, followed by the send date as
        // year-month-day.
        holder.datetxt.setText(senddate + DateFormat.format("yyyy-MM-dd", item.getSenddate()));
        holder.orderbilltxt.setText(tranStr+StringUtils.makeNoNULL(item.getTransNo()));
        holder.waybilltxt.setText(shipperStr+StringUtils.makeNoNULL(item.getShipperName()));
        if(StringUtils.makeNoNULL(item.getConsigneeName()).length()>10){
			recName = StringUtils.makeNoNULL(item.getConsigneeName()).substring(0,10)+"..";
		}else{
			recName = StringUtils.makeNoNULL(item.getConsigneeName());
		}
        // Status text is shown as given, after passing through StringUtils.makeNoNULL.
        holder.statustxt.setText(StringUtils.makeNoNULL(item.getOrderStatus()));
        String shipperCity;
        // Cities over three characters keep the first three plus ".."; e.g. a four-character city
        // shows three characters then "..".
        if(StringUtils.makeNoNULL(item.getShipperCity()).length() > 3){
        	shipperCity = StringUtils.makeNoNULL(item.getShipperCity()).substring(0, 3)+"..";
        }else{
        	shipperCity = StringUtils.makeNoNULL(item.getShipperCity());
        }
        holder.toCitytxt.setText(sendCity+shipperCity);
        //“已退回”订单显示灰色
        if("已退回".equals(item.getOrderStatus())){
        	gray = convertView.getResources().getColor(R.color.hoau_gray);
			// Unlike the evaluated-order list, this also grays the status column, overriding the
			// red set earlier.
			setColor(holder,gray);
        }
        
        return convertView;
    }
    
    /**
     * Colors all five text columns, status included; callers wanting a red status must set it
     * afterwards.
     */
    public void setColor(ViewHolder holder,int color){
		holder.datetxt.setTextColor(color);
        holder.orderbilltxt.setTextColor(color);
        holder.waybilltxt.setTextColor(color);
        holder.statustxt.setTextColor(color);
        holder.toCitytxt.setTextColor(color);
	}
    
    /**
     * Cached child views of one inflated row, stored as that row's tag.
     */
    public static class ViewHolder {
        public TextView datetxt;
        public TextView orderbilltxt;
        public TextView waybilltxt;
        public TextView statustxt;
        public TextView toCitytxt;
        public TextView n2evaTxt;
    }
}
