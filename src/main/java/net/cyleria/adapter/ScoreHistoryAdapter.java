/*
 * Shows a user's coupon exchange records, UserCouponClippingVo items, in list_item_scorehistory
 * rows with the coupon amount, the exchange date and the points spent. The list arrives through
 * the constructor or through setData, which also refreshes the attached view. getView inflates a
 * row only when no recycled view is offered, caches its four text views in a ViewHolder stored as
 * the tag, and rewrites all four texts on every bind, so no earlier row's content survives reuse.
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

public class ScoreHistoryAdapter extends BaseAdapter{
	 Context mContext;
	    LayoutInflater mInflater;    
	    OnItemClickListener mItemClick;
	    /**
	     * One shared formatter gives a four-digit year, then two-digit month and day, joined by
	     * hyphens.
	     */
	    SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd");
	    
	    List<UserCouponClippingVo> mData;
	    List<String> mDistances;
	    
	    public void setItemClickListener(OnItemClickListener itemClickListener) {
	        mItemClick = itemClickListener;
	    }
	    
	    public void setData(List<UserCouponClippingVo> data) {
	        mData = data;
	        this.notifyDataSetChanged();
	    }
	    
	    public void setDistances(List<String> distances) {
	    	mDistances = distances;
	    }
	    
	    public ScoreHistoryAdapter(Context context, List<UserCouponClippingVo> data) {
	        mContext = context;
	        mInflater = LayoutInflater.from(context);
	        mData = data;
	    }

	    /**
	     * A null list yields zero rows.
	     */
	    public int getCount() {
	        return mData == null ? 0 : mData.size();
	    }

	    /**
	     * Guards against a null list and out-of-range positions by returning null.
	     */
	    public Object getItem(int position) {
	        return mData!=null && position>=0 && position<mData.size() ? mData.get(position) : null;
	    }

	    /**
	     * The position serves as the id; e.g. the first row has id 0.
	     */
	    public long getItemId(int position) {
	        return position;
	    }

	    public View getView(final int position, View convertView, ViewGroup parent) {
	        ViewHolder holder;
	        if (convertView == null) {
	            convertView = mInflater.inflate(R.layout.list_item_scorehistory, null);
	            holder = new ViewHolder();
	            holder.discountMoney = (TextView)convertView.findViewById(R.id.discountMoneyId);
	            holder.userDiscountNum = (TextView)convertView.findViewById(R.id.userDiscountNum);
	            holder.userDiscountDate = (TextView)convertView.findViewById(R.id.userDiscountDate);
	            holder.userDiscountScore = (TextView)convertView.findViewById(R.id.userDiscountScore);
	            
	            convertView.setTag(holder);
	        } else {
	            holder = (ViewHolder)convertView.getTag();
	        }
	        
	        // Reached only while getCount is positive, so the list is non-null here.
	        UserCouponClippingVo item = mData.get(position);
	        holder.discountMoney.setText(""+item.getAmount());
	        holder.userDiscountNum.setText(item.getAmount()+"元优惠券");
	        // Labels read 兑换时间 (exchange time) and 使用积分 (points used); getCreateDate must return
	        // something SimpleDateFormat.format accepts, such as a Date.
	        holder.userDiscountDate.setText("兑换时间："+df.format(item.getCreateDate()));
	        holder.userDiscountScore.setText("使用积分："+item.getIntegral());
	    
	        
	        
	        return convertView;
	    }
	    
	    /**
	     * Child views of one row, looked up once and kept as the row's tag.
	     */
	    public static class ViewHolder {
	    	public TextView discountMoney;
	    	public TextView userDiscountNum;
	    	public TextView userDiscountDate;
	    	public TextView userDiscountScore;

	    }
	    
	    public static interface OnItemClickListener {
	        public void onItemClick(View view, int position, int viewId);
	    }

}
