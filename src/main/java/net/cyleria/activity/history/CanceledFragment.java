/*
 * Shows the canceled orders of the signed-in user as the third page of the history screen. After
 * the views are bound, init shows either the list or an empty-state layout based on any preset
 * list, attaches the adapter and runs queryOrder at once. Pulling the list down runs the query
 * again. queryOrder fetches the user's full order list off the UI thread, splits it with
 * HistoryOrderActivity_.convertOrderList and passes the canceled part to setAdapter, which updates
 * the views on the UI thread.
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
import net.cyleria.adapter.HistoryOrderList_un_canceledAdapter;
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

@EFragment(R.layout.fragment_historyorder_canceled)
public class CanceledFragment extends BaseFragment {
	@RestService
	IOrderService iOrderService;

	HistoryOrderList_un_canceledAdapter adapter;
	@ViewById(R.id.history_canceled_list)
	AutoReFreshListView listView;

	@ViewById(R.id.history_canceled_alert)
	LinearLayout canceledAlert;
	OrderVo item;

	/**
	 * Optional orders handed in through setList before the views exist; they seed the first
	 * display and are the fallback when a query yields no usable result.
	 */
	private ArrayList<OrderVo> list;

	public List<OrderVo> getList() {
		return list;
	}

	public void setList(ArrayList<OrderVo> list) {
		this.list = list;
	}

	@AfterViews
	void init() {
		if (list != null && list.size() != 0) {
			canceledAlert.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else {
			canceledAlert.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
		adapter = new HistoryOrderList_un_canceledAdapter(getActivity(), list);
		listView.setAdapter(adapter);
		// A pull-to-refresh only queries while a user is logged in, since queryOrder reads the
		// current user's id.
		listView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (application.isLogin()) {
					queryOrder();
				}
			}
		});
		queryOrder();
	}

	@ItemClick(R.id.history_canceled_list)
	void onItemClick(int position) {
		// Opens the order detail screen with the tapped order passed under the "orderVo" extra.
		OrderVo vo = (OrderVo) listView.getAdapter().getItem(position);
		Intent intent = new Intent(getActivity(), OrderQueryActivity_.class);
		intent.putExtra("orderVo", vo);
		startActivity(intent);
	}

	/** 查询“已取消”订单，第三个标签页 */
	@Background
	void queryOrder() {
		OrderListVo listVo = null;
		try {
			showNetLoadingDialog();
			String userid = application.getCurrentUser().getId();
			// The request carries the user id, the current time in milliseconds and a key computed
			// over their concatenation; for user "u1" at time 1000 the signed text is "u11000".
			String time = String.valueOf(System.currentTimeMillis());
			String connectStr = userid + time;
			String key = Signature.calculateRFC2104HMACEx(connectStr);

			listVo = iOrderService.queryOrderListNew(userid, time, key);
			hideNetLoadingDialog();
			// The fragment may have been detached while the call ran; in that case nothing is
			// shown.
			if (getActivity() == null) {
				return;
			}
		} catch (BusinessException e) {
			hideNetLoadingDialog();
			showToast(e.getErrMsg());
			return;
		} catch (Exception e) {
			hideNetLoadingDialog();
		}
		HashMap<String, ArrayList<OrderVo>> map = null;
		if (listVo != null && listVo.getList() != null) {
			map = HistoryOrderActivity_.convertOrderList(listVo.getList());
		}
		ArrayList<OrderVo> refreshList;
		if (map != null) {
			// Only the canceled bucket is used here; the other two pages run the same query and
			// keep their own buckets.
			refreshList = map.get("canceledOrderList");
		} else {
			refreshList = list;
		}
		setAdapter(refreshList);
		hideNetLoadingDialog();
	}

	@UiThread
	void setAdapter(ArrayList<OrderVo> refreshList) {
		if (refreshList != null) {
			if (refreshList.size() != 0) {
				canceledAlert.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			} else {
				canceledAlert.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
			adapter.setData(refreshList);
			adapter.notifyDataSetChanged();
		}
		listView.onRefreshComplete();
	}

}
