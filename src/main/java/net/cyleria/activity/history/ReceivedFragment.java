/*
 * Shows the signed-for orders of the current user on the second history page. init picks the list
 * or the empty-state layout based on any preset list, binds the adapter and queries immediately.
 * Each pull-down refresh queries again, with no login check. queryOrder runs in the background,
 * signs and sends the order-list request, sorts the result through
 * HistoryOrderActivity_.convertOrderList and hands the signed-for bucket to setAdapter on the UI
 * thread.
 */
package net.cyleria.activity.history;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.tandong.sa.view.AutoReFreshListView;
import com.tandong.sa.view.AutoReFreshListView.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cyleria.R;
import net.cyleria.activity.BaseFragment;
import net.cyleria.activity.order.OrderQueryActivity_;
import net.cyleria.adapter.HistoryOrderList_recievedAdapter;
import net.cyleria.model.OrderListVo;
import net.cyleria.model.OrderVo;
import net.cyleria.service.IOrderService;
import net.cyleria.shared.BusinessException;
import net.cyleria.util.Signature;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;

/**
 * “已签收”订单，第二个标签页
 */
@EFragment(R.layout.fragment_historyorder_received)
public class ReceivedFragment extends BaseFragment {
	@RestService
	IOrderService iOrderService;
	HistoryOrderList_recievedAdapter adapter;
	@ViewById(R.id.history_received_list)
	AutoReFreshListView listView;
	OrderVo item;
	/**
	 * Set through setList before the views are bound; used for the first display and reused when a
	 * query brings no list back.
	 */
	private ArrayList<OrderVo> list;
	@ViewById(R.id.history_received_alert)
	LinearLayout receivedAlert;

	public List<OrderVo> getList() {
		return list;
	}

	public void setList(ArrayList<OrderVo> list) {
		this.list = list;
	}

	@AfterViews
	void init() {
		if (list != null && list.size() != 0) {
			receivedAlert.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else {
			receivedAlert.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);

		}
		adapter = new HistoryOrderList_recievedAdapter(getActivity(), list);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				queryOrder();
			}
		});
		queryOrder();
	}

	@ItemClick(R.id.history_received_list)
	void onItemClick(int position) {
		OrderVo vo = (OrderVo) listView.getAdapter().getItem(position);
		Intent intent = new Intent(getActivity(), OrderQueryActivity_.class);
		intent.putExtra("orderVo", vo);
		startActivity(intent);
	}

	/** 查询“已签收”订单，第二个标签页 */
	@Background
	void queryOrder() {
		OrderListVo listVo = null;
		try {
			showNetLoadingDialog();
			String userid = application.getCurrentUser().getId();
			String time = String.valueOf(System.currentTimeMillis());
			String connectStr = userid + time;
			String key = Signature.calculateRFC2104HMACEx(connectStr);
			// The key is computed over the user id followed by the time; for example, "u1" and
			// "2000" give "u12000". All three values go to the service.
			listVo = iOrderService.queryOrderListNew(userid, time, key);
			hideNetLoadingDialog();
			if (getActivity() == null) {
				return;
			}
		} catch (BusinessException e) {
			hideNetLoadingDialog();
			showToast(e.getErrMsg());
			return;
		} catch (Exception e) {
			// Other errors fall through with listVo null, so the preset list is shown again.
			hideNetLoadingDialog();
		}
		HashMap<String, ArrayList<OrderVo>> map = null;
		if (listVo != null && listVo.getList() != null) {
			map = HistoryOrderActivity_.convertOrderList(listVo.getList());
		}
		ArrayList<OrderVo> refreshList;
		if (map != null) {
			refreshList = map.get("receivedOrderList");
		} else {
			refreshList = list;
		}
		setAdapter(refreshList);
		hideNetLoadingDialog();
	}

	@UiThread
	void setAdapter(ArrayList<OrderVo> refreshList) {
		// A null list leaves the adapter data unchanged; an empty one shows the empty-state layout
		// instead of the list.
		if (refreshList != null) {
			if (refreshList.size() != 0) {
				receivedAlert.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			} else {
				receivedAlert.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
			adapter.setData(refreshList);
			adapter.notifyDataSetChanged();
		}
		// The pull-to-refresh indicator is ended even when there was nothing to show.
		listView.onRefreshComplete();
	}

}
