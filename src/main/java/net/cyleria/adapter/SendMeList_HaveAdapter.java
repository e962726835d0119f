/*
 * Lists SendMeOrderVO shipping orders in fragment_have_list_sign rows: send date, transport
 * number, shipper name and a shortened shipper city, with rows whose status is 已退回 (returned)
 * drawn in gray. The last cell either shows an existing evaluation as bold colored text or, when
 * the order has none, becomes a rounded button that opens SendMeEvaluation_ for that order. Rows
 * are recycled through a ViewHolder kept as the view tag. Each bind first paints the four info
 * columns black and then applies the gray rule, so a reused row never keeps an earlier row's
 * color.
 */
package net.cyleria.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.cyleria.R;
import net.cyleria.activity.sendme.SendMeActivity;
import net.cyleria.activity.sendme.SendMeEvaluation_;
import net.cyleria.model.SendMeOrderVO;
import net.cyleria.util.StringUtils;

/**
 * 发货订单列表adapter，未评价的订单可进入评价页
 */
public class SendMeList_HaveAdapter extends BaseAdapter {

    /**
     * Must be an Activity, because the evaluation button casts it to one to start a screen for
     * result.
     */
    Context mContext;
    LayoutInflater mInflater;
    List<SendMeOrderVO> mData;
    /**
     * Resolved color values cached after the first lookup; zero marks a color not yet loaded.
     */
    int black;
    int gray;

    private String mYesNo;

    public void setData(List<SendMeOrderVO> data) {
        mData = data;
        this.notifyDataSetChanged();
    }

    public SendMeList_HaveAdapter(Context context, List<SendMeOrderVO> data) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mData = data;
    }

    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    public Object getItem(int position) {
        return mData != null && position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.fragment_have_list_sign, null);
            // Zero is the not-loaded marker, so the resource lookup happens only once per adapter.
            if (black == 0) {
                black = convertView.getResources().getColor(R.color.hoau_black);
            }
            holder = new ViewHolder();
            holder.datetxt = ((TextView) convertView.findViewById(R.id.history_unreceived_list_date));
            holder.orderbilltxt = ((TextView) convertView.findViewById(R.id.history_unreceived_list_orderbill));
            holder.waybilltxt = ((TextView) convertView.findViewById(R.id.history_unreceived_list_waybill));
            holder.toCitytxt = ((TextView) convertView.findViewById(R.id.history_unreceived_list_toCity));
            holder.n2evaTxt = ((TextView) convertView.findViewById(R.id.history_unreceived_list_n2evaluate));
            setColor(holder, black);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            if (black == 0) {
                black = convertView.getResources().getColor(R.color.hoau_black);
            }
            // Resetting to black matters: a recycled row may have been grayed for a returned
            // order.
            setColor(holder, black);
        }

        final SendMeOrderVO item = mData.get(position);
        String shipperStr = convertView.getResources().getString(R.string.sendmeorder_ordermanager_fhr);
        String tranStr = convertView.getResources().getString(R.string.historyorder_ordermanager_transtr);

        String sendCity = convertView.getResources().getString(R.string.historyorder_ordermanager_sendto);
        final String recName = convertView.getResources().getString(R.string.historyorder_ordermanager_recname);
        final String n2evaStr = convertView.getResources().getString(R.string.historyorder_ordermanager_n2eva);

        // Fixed 发货时间 (send time) prefix, then the send date rendered by DateFormat as
        // year-month-day.
        holder.datetxt.setText("发货时间：" + DateFormat.format("yyyy-MM-dd", item.getSenddate()));
        holder.orderbilltxt.setText(tranStr + StringUtils.makeNoNULL(item.getTransNo()));
        holder.waybilltxt.setText(shipperStr + StringUtils.makeNoNULL(item.getShipperName()));
        String shipperCity;
        // Cities longer than three characters keep their first three plus ".."; e.g. a
        // five-character city shows three characters and "..", while a three-character one is
        // shown whole.
        if (StringUtils.makeNoNULL(item.getShipperCity()).length() > 3) {
            shipperCity = StringUtils.makeNoNULL(item.getShipperCity()).substring(0, 3) + "..";
        } else {
            shipperCity = StringUtils.makeNoNULL(item.getShipperCity());
        }
        holder.toCitytxt.setText(sendCity + shipperCity);
        // Constant-first equals keeps a null status from throwing; returned orders override the
        // black set above.
        if ("已退回".equals(item.getOrderStatus())) {
            if (gray == 0) {
                gray = convertView.getResources().getColor(R.color.hoau_gray);
            }
            setColor(holder, gray);
        }
        // An evaluated order's cell loses its button background and click handler, since a
        // recycled row may still carry both from an unevaluated order.
        if (item.getEvaluate() != null) {
            // Only the exact text 满意 (satisfied) gets the first hex color; any other evaluation
            // text gets the second.
            if (item.getEvaluate().equals("满意")) {
                holder.n2evaTxt.setText(item.getEvaluate());
                holder.n2evaTxt.setBackgroundResource(0);
                holder.n2evaTxt.getPaint().setFakeBoldText(true);
                holder.n2evaTxt.setText(item.getEvaluate());
                holder.n2evaTxt.setOnClickListener(null);
                holder.n2evaTxt.setTextColor(Color.parseColor("#00950b"));
            } else {
                holder.n2evaTxt.setText(item.getEvaluate());
                holder.n2evaTxt.setBackgroundResource(0);
                holder.n2evaTxt.getPaint().setFakeBoldText(true);
                holder.n2evaTxt.setText(item.getEvaluate());
                holder.n2evaTxt.setOnClickListener(null);
                holder.n2evaTxt.setTextColor(Color.parseColor("#b83125"));
            }

        } else {
            holder.n2evaTxt.setText(n2evaStr);
            // No evaluation yet: the cell is restyled as a rounded button with the ListButtonStyle
            // text appearance.
            holder.n2evaTxt.setBackgroundResource(R.drawable.list_round_corner_button);
            holder.n2evaTxt.setTextAppearance(mContext, R.style.ListButtonStyle);
            // Captures this row's final item; each rebind either replaces or clears this listener,
            // so a reused cell never opens an earlier row's order.
            View.OnClickListener listener = new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, SendMeEvaluation_.class);
                    // The order object travels as an intent extra, so SendMeOrderVO must be
                    // Serializable or Parcelable. The screen is started for a result with the refresh
                    // request code, so the host Activity gets the outcome in onActivityResult.
                    intent.putExtra("sendMeOrder", item);
                    ((Activity) mContext).startActivityForResult(intent, SendMeActivity.REQUEST_REFRESH);
                }
            };
            holder.n2evaTxt.setOnClickListener(listener);
        }

        Log.e("TEST", String.valueOf(position));



        return convertView;
    }

    /**
     * Paints the four info columns one color; the evaluation cell keeps its own styling.
     */
    public void setColor(ViewHolder holder, int color) {
        holder.datetxt.setTextColor(color);
        holder.orderbilltxt.setTextColor(color);
        holder.waybilltxt.setTextColor(color);
        holder.toCitytxt.setTextColor(color);
    }

    /**
     * Child views of one row, looked up once and stored as the row's tag.
     */
    public static class ViewHolder {
        public TextView datetxt;
        public TextView orderbilltxt;
        public TextView waybilltxt;
        public TextView toCitytxt;
        public TextView n2evaTxt;
    }
}
