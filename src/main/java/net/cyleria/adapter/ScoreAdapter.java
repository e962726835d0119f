/*
 * Binds a list of CouponClippingVo coupons to list_item_scoreactivities rows, showing each
 * coupon's amount and the integral (points) it costs, with an exchange button on every row. The
 * owner supplies the list through the constructor or setData, and registers an OnItemClickListener
 * to learn which row's button was pressed. getView inflates a row once, caches its child views in
 * a ViewHolder kept as the view's tag, and refills them on each later bind.
 */
package net.cyleria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import net.cyleria.R;
import net.cyleria.model.CouponClippingVo;

public class ScoreAdapter extends BaseAdapter{
	Context mContext;
    LayoutInflater mInflater;    
    /**
     * Optional; while it is null, presses on the exchange button do nothing.
     */
    OnItemClickListener mItemClick;
    
    /**
     * May be null; getCount then reports zero rows.
     */
    List<CouponClippingVo> mData;
    List<String> mDistances;
    int userScore;
    
    public void setItemClickListener(OnItemClickListener itemClickListener) {
        mItemClick = itemClickListener;
    }
    
    /**
     * Keeps the given list reference itself and asks attached list views to redraw.
     */
    public void setData(List<CouponClippingVo> data) {
        mData = data;
        this.notifyDataSetChanged();
    }
    
    public void setDistances(List<String> distances) {
    	mDistances = distances;
    }
    
    public ScoreAdapter(Context context, List<CouponClippingVo> data, int score) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mData = data;
        userScore=score;
    }

    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    public Object getItem(int position) {
        // A null list or an out-of-range position returns null instead of throwing.
        return mData!=null && position>=0 && position<mData.size() ? mData.get(position) : null;
    }

    public long getItemId(int position) {
        // Row ids are the positions themselves; e.g. the third row has id 2.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row slot pays for inflation and findViewById; recycled rows reuse the
        // holder stored on the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_scoreactivities, null);
            holder = new ViewHolder();
            holder.discountMoney = (TextView)convertView.findViewById(R.id.discountMoneyId);
            holder.discountNum = (TextView)convertView.findViewById(R.id.discountNumId);
            holder.exchangeIntegral = (TextView)convertView.findViewById(R.id.exchangeIntegralId);
            holder.exchangeBut = (Button)convertView.findViewById(R.id.exchangeButId);
            
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        
        CouponClippingVo item = mData.get(position);
        // Prefixing an empty string turns the amount into text; e.g. an amount of 10 shows "10"
        // here and "10元优惠券" (10 yuan coupon) on the next line.
        holder.discountMoney.setText(""+item.getAmount());
        holder.discountNum.setText(item.getAmount()+"元优惠券");
        holder.exchangeIntegral.setText(item.getIntegral()+"积分");
        // Set on every bind so a recycled row always shows the button.
        holder.exchangeBut.setVisibility(View.VISIBLE);

        
        // A new listener per bind captures this row's position, so a recycled button reports the
        // row it now shows.
        View.OnClickListener listener = new View.OnClickListener() {
            public void onClick(View v) {
                if(mItemClick!=null) {
                    try {
                        // The clicked view's own id goes out as viewId; any exception from the
                        // callback is printed and swallowed, so it does not propagate out of
                        // onClick.
                        mItemClick.onItemClick(v, position, v.getId());
                    } catch(Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        };
        holder.exchangeBut.setOnClickListener(listener);
        
        return convertView;
    }
    
    /**
     * Cache of one row's child views, created once per inflated row.
     */
    public static class ViewHolder {
    	public TextView discountMoney;
    	public TextView discountNum;
    	public TextView exchangeIntegral;
    	public Button exchangeBut;

    }
    
    /**
     * Receives the clicked view, the row position and that view's id.
     */
    public static interface OnItemClickListener {
        public void onItemClick(View view, int position, int viewId);
    }

}
