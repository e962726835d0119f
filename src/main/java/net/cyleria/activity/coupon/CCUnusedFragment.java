/*
 * Shows the user's unused coupons in a pull-to-refresh list, with an alert panel instead when
 * there are none. A list passed through setList drives the first display and is the fallback when
 * the server sends no coupon list. init builds the adapter and starts a query. Each refresh reruns
 * queryOrder, which fetches the current user's coupons off the UI thread, takes the unused group
 * from DiscountCouponActivity_.convertOrderList and hands it to setAdapter on the UI thread.
 */
package net.cyleria.activity.coupon;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.tandong.sa.view.AutoReFreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cyleria.R;
import net.cyleria.activity.BaseFragment;
import net.cyleria.activity.order.OrderQueryActivity_;
import net.cyleria.adapter.CCHistory_Adapter;
import net.cyleria.model.UserCouponClippingListVo;
import net.cyleria.model.UserCouponClippingVo;
import net.cyleria.service.ILoginService;
import net.cyleria.shared.BusinessException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;

@EFragment(R.layout.fragment_cc_unused)
public class CCUnusedFragment extends BaseFragment {
	
    @ViewById(R.id.cc_unused_list)
    AutoReFreshListView listView;
    @ViewById(R.id.cc_unused_alert)
    LinearLayout unreceivedAlert;
    
    CCHistory_Adapter adapter;
    
    public List<UserCouponClippingVo> getList() {
		return list;
	}

	public void setList(ArrayList<UserCouponClippingVo> list) {
		this.list = list;
	}

	/**
	 * Starting list from setList; queryOrder reuses it when the response carries no coupon list.
	 */
	private ArrayList<UserCouponClippingVo> list;
	
	@RestService
	ILoginService iLoginService;
	
	@AfterViews
	void init(){
		// Null and empty both show the alert, so the fragment works when no list was set.
		if(list == null || list.size() == 0){
			unreceivedAlert.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}else{
			unreceivedAlert.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
		// The adapter is built from the initial list, which may be null; queryOrder later replaces
		// its data through setAdapter.
		adapter = new CCHistory_Adapter(getActivity(),list);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new AutoReFreshListView.OnRefreshListener() {
				@Override
				public void onRefresh() {
					queryOrder();
				}
		});
		// Queries at once, so the initial list is shown only until a query succeeds.
		queryOrder();
	}
	
	@ItemClick(R.id.cc_unused_list)
	void onItemClick(int position){
		// The cast on the next line requires the host activity to be a DiscountCouponActivity,
		// otherwise it throws ClassCastException.
		UserCouponClippingVo vo = (UserCouponClippingVo) listView.getAdapter().getItem(position);
		((DiscountCouponActivity) getActivity()).queryOrderDetail(vo);
	}
	
	@Background
	void queryOrder(){
		UserCouponClippingListVo userCCVo = null;
		try {
			showNetLoadingDialog();
			// Blocking network call, allowed here because @Background runs this method off the UI
			// thread.
			userCCVo = iLoginService.getCCInfo(application.getCurrentUser());
			// Stops if the fragment was detached while waiting, before any view is touched.
			if(getActivity() == null)return;
		} catch (BusinessException e) {
			showToast(e.getErrMsg());
			hideNetLoadingDialog();
			// A null list only ends the pull-to-refresh.
			setAdapter(null);
			return;
		}
		HashMap<String, ArrayList<UserCouponClippingVo>> map = null;
		// Both the response and its list must be non-null before conversion; otherwise map stays
		// null and the fallback below applies.
		if(userCCVo!=null && userCCVo.getUserCouponClippingVoList() !=null)
			map = DiscountCouponActivity_.convertOrderList(userCCVo.getUserCouponClippingVoList());
		ArrayList<UserCouponClippingVo> refreshList = null;
		// An absent key gives null, and setAdapter then only ends the refresh, while an empty list
		// shows the alert; with no map, e.g. three coupons from setList show three rows.
		if(map!=null)refreshList = map.get("unUsedCCList");
		else refreshList = list;
		setAdapter(refreshList);
		hideNetLoadingDialog();
	}
	
	@UiThread
	void setAdapter(ArrayList<UserCouponClippingVo> refreshList){
		if (refreshList != null){
			if(refreshList.size() != 0){
				unreceivedAlert.setVisibility(View.GONE);
			    listView.setVisibility(View.VISIBLE);
			}else{
			    unreceivedAlert.setVisibility(View.VISIBLE);
			    listView.setVisibility(View.GONE);
			}
			adapter.setData(refreshList);
			adapter.notifyDataSetChanged();
		} 
		listView.onRefreshComplete();
	}
}
