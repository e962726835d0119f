/*
 * Binds coupon usage records to list rows showing the amount, the order text and the deadline
 * date. setData replaces the whole list and calls notifyDataSetChanged, so the list view asks
 * again for the count and rebuilds its visible rows. Rows are recycled through a ViewHolder kept
 * in the view tag, so findViewById runs only when a row is first inflated.
 */
package net.cyleria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.List;

import net.cyleria.R;
import net.cyleria.model.UserCouponClippingVo;
import net.cyleria.util.StringUtils;

/**
 * 优惠券使用记录Adapter
 */
public class CCHistory_Adapter extends BaseAdapter {

    Context mContext;
    LayoutInflater mInflater;
    List<UserCouponClippingVo> mData;
    /**
     * One formatter is reused for every row; SimpleDateFormat keeps mutable state, so it should be
     * used only from the thread that calls getView.
     */
    SimpleDateFormat df = new SimpleDateFormat(
            "yyyy-MM-dd");

    public CCHistory_Adapter(Context context, List<UserCouponClippingVo> data) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mData = data;
    }

    public void setData(List<UserCouponClippingVo> data) {
        mData = data;
        this.notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of throwing when there is no list or the position is outside
        // 0..size-1.
        return mData == null || position < 0 || position >= mData.size() ? null
                : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_cchistory, null);
            holder = new ViewHolder();
            holder.cchistory_amount = (TextView) convertView.findViewById(R.id.cchistory_amountid);
            holder.cchistory_bulleted = (TextView) convertView
                    .findViewById(R.id.cchistory_bulletedid);
            holder.cchistory_deadline = (TextView) convertView.findViewById(R.id.cchistory_deadlineid);
            // Storing the holder in the tag lets the else branch take the same three views from a
            // recycled row without looking them up again.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Unlike getItem, this reads the list directly, so the position must be below getCount.
        UserCouponClippingVo item = mData.get(position);
        // Appending "" turns the amount into a string before it reaches setText.
        holder.cchistory_amount.setText(item.getAmount() + "");
        holder.cchistory_bulleted.setText(StringUtils.makeNoNULL(item.getCcOrder()));
        holder.cchistory_deadline.setText(df.format(item.getDeadLine()) + "截止");
        return convertView;
    }

    /**
     * Holds the three text views of one row so that recycled rows skip the findViewById calls.
     */
    public static class ViewHolder {
        public TextView cchistory_amount;
        public TextView cchistory_bulleted;
        public TextView cchistory_deadline;
    }
}
