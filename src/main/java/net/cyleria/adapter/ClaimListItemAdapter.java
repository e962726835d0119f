/*
 * Turns claim records into list rows showing the waybill number, status, applicant, claimed amount
 * and time, plus one action button whose label and click action depend on the claim's flags.
 * Tapping the waybill area opens the trace screen with the whole claim attached. Tapping the claim
 * info area opens the claim form read-only for that claim number. The confirm action casts the
 * context to ClaimListActivity_, so the adapter must be built with that activity whenever a claim
 * can show the confirm button.
 */
package net.cyleria.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.cyleria.R;
import net.cyleria.activity.claim.ClaimAddActivity_;
import net.cyleria.activity.claim.ClaimListActivity_;
import net.cyleria.activity.claim.ClaimTraceActivity_;
import net.cyleria.model.ClaimInfoVo;

public class ClaimListItemAdapter extends BaseAdapter {


	private Activity context = null;
	private LayoutInflater inflater = null;
	private List<ClaimInfoVo> claims;

	public ClaimListItemAdapter(Activity context,List<ClaimInfoVo> claims) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.claims = claims;
	}

	@Override
	public int getCount() {
		return claims==null? 0:claims.size();
	}

	@Override
	public Object getItem(int position) {
		return claims.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Views are cached in a ViewHolder stored in the row tag, so a recycled row reuses them
		// without new findViewById calls.
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_claim, null); 
			holder = new ViewHolder();    
			holder.waybillNo = (TextView)convertView.findViewById(R.id.list_item_claim_waybillno);   
			holder.claimStatus = (TextView)convertView.findViewById(R.id.list_item_claim_status); 
			holder.contact = (TextView)convertView.findViewById(R.id.list_item_claim_contact);
			holder.money = (TextView)convertView.findViewById(R.id.list_item_claim_money);
			holder.createTime = (TextView)convertView.findViewById(R.id.list_item_claim_create_time);
			holder.btn = (Button)convertView.findViewById(R.id.list_item_claim_button);
			holder.waybillLayout = (RelativeLayout)convertView.findViewById(R.id.list_item_claim_waybill);
			holder.claimInfoLayout = (RelativeLayout)convertView.findViewById(R.id.list_item_claim_info);
			convertView.setTag(holder);
		}else{           
			holder = (ViewHolder)convertView.getTag(); 
		}      
		// Declared final so the listeners created below capture this row's claim; because every
		// bind sets new listeners, a recycled row acts on its current claim, not the one it showed
		// before.
		final ClaimInfoVo claim = claims.get(position);
		holder.waybillNo.setText("运单号:"+claim.getWaybillNo());
		holder.claimStatus.setText(claim.getStatus());
		holder.contact.setText("理赔人:"+claim.getClaimApplicant());
		holder.money.setText("索赔金额:"+claim.getApplyMoney());
		holder.createTime.setText("申请时间:"+claim.getCreateTime());

		//显示操作按钮
		if(claim.isShowModifyBtn()){
			holder.btn.setText("修改理赔信息");
			holder.btn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					v.setEnabled(false);
					// Opens the claim form in update mode for this claim number.
					ClaimAddActivity_.intent(context).extra("isUpdate", true).extra("claimNo", claim.getClaimNo()).start();
					v.setEnabled(true);
				}
			});

			holder.btn.setVisibility(View.VISIBLE);
		}else{
			holder.btn.setVisibility(View.GONE);
		}
		// This check runs after the modify check and uses the same button, so when both flags are
		// set the confirm label and listener overwrite the modify ones and the button stays
		// visible.
		if(claim.isShowConfrimBtn()){
			holder.btn.setText("理赔单金额确认");
			holder.btn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					v.setEnabled(false);
					((ClaimListActivity_)context).confrimMoney(claim.getClaimNo(),claim.getApplyMoney());
					v.setEnabled(true);
				}
			});

			holder.btn.setVisibility(View.VISIBLE);
		}else{
			// Reached only when confirm is off, so this hides the button exactly when modify is
			// off too, the same case in which the first branch hid it.
			if(!claim.isShowModifyBtn() && !claim.isShowConfrimBtn()){
				holder.btn.setVisibility(View.GONE);
			}
		}


		//监听两个区域的点击事件
		//1、该运单
		holder.waybillLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The claim object itself travels as an intent extra, so ClaimInfoVo has to be a
				// type an Intent can carry, such as Serializable or Parcelable.
				ClaimTraceActivity_.intent(context).extra("claimInfoVo", claim).start();		
			}
		});
		//2、整个理赔信息区域
		holder.claimInfoLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				ClaimAddActivity_.intent(context).extra("readOnly", true).extra("claimNo", claim.getClaimNo()).start();
			}
		});

		return convertView;
	}

	/**
	 * Holds one row's views: five text fields, the action button and the two clickable areas.
	 */
	public static class ViewHolder{
		public TextView waybillNo; 
		public TextView claimStatus; 
		public TextView contact; 
		public TextView money; 
		public TextView createTime;
		public Button btn;
		public RelativeLayout waybillLayout;
		public RelativeLayout claimInfoLayout;
	}  
}
