/*
 * Shows a user's orders in a pull-to-refresh list, or an alert panel in place of the list when
 * there are none. init builds the adapter on whatever list the host passed to setList and then
 * starts queryOrder. queryOrder signs a request on a background thread, groups the returned orders
 * with HistoryOrderActivity_.convertOrderList, and passes the unReceivedOrderList group to
 * setAdapter on the UI thread. Tapping an order opens the query screen, and long-pressing an order
 * with one fixed status opens a dialog that leads to the edit screen. setList has to run before
 * the views are bound, because init reads the list only once.
 */
package net.cyleria.activity.history;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tandong.sa.view.AutoReFreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cyleria.R;
import net.cyleria.activity.BaseFragment;
import net.cyleria.activity.order.OrderAddActivity_;
import net.cyleria.activity.order.OrderQueryActivity_;
import net.cyleria.activity.widget.CustomDialog;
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
import org.androidannotations.annotations.ItemLongClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;

@EFragment(R.layout.fragment_historyorder_unreceived)
public class UnReceivedFragment extends BaseFragment {

	@ViewById(R.id.history_unreceived_alert)
	LinearLayout unreceivedAlert;

	@ViewById(R.id.history_unreceived_list)
	AutoReFreshListView listView;

	HistoryOrderList_un_canceledAdapter adapter;

	/**
	 * Initial data from the host, and also the fallback shown when a refresh returns no grouped
	 * result.
	 */
	private ArrayList<OrderVo> list;

	CustomDialog dialog;
	@RestService
	IOrderService iOrderService;

	/**
	 * The long-pressed order is kept in a field so the edit button's listener can still read it
	 * after onItemLongClick returns.
	 */
	OrderVo item;

	public List<OrderVo> getList() {
		return list;
	}

	public void setList(ArrayList<OrderVo> list) {
		this.list = list;
	}

	@AfterViews
	void init() {

		// A null list and an empty list both show the alert panel in place of the list.
		if (list == null || list.size() == 0) {
			unreceivedAlert.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			unreceivedAlert.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
		
		// The adapter is created even when list is null; setAdapter later swaps in fresh data with
		// setData.
		adapter = new HistoryOrderList_un_canceledAdapter(getActivity(), list);

		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new AutoReFreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				queryOrder();
			}
		});
		// The first load starts as soon as the views are bound, without waiting for a pull
		// gesture.
		queryOrder();
	}

	@ItemClick(R.id.history_unreceived_list)
	void onItemClick(int position) {
		OrderVo vo = (OrderVo) listView.getAdapter().getItem(position);

		Intent intent = new Intent(getActivity(), OrderQueryActivity_.class);
		intent.putExtra("orderVo", vo);
		startActivityForResult(intent, 1);

	}

	@Background
	void queryOrder() {
		ArrayList<OrderVo> refreshList = null;
		OrderListVo listVo = null;
		try {
			showNetLoadingDialog();
			String userid = application.getCurrentUser().getId();
			// The key is an HMAC of the user id joined to the millisecond timestamp; for example,
			// user "u1" at time "1000" signs the string "u11000".
			String time = String.valueOf(System.currentTimeMillis());
			String connectStr = userid + time;
			String key = Signature.calculateRFC2104HMACEx(connectStr);

			listVo = iOrderService.queryOrderListNew(userid, time, key);
			hideNetLoadingDialog();
			// If the fragment has been detached while the call ran, it stops before touching any
			// views.
			if (getActivity() == null) {
				return;
			}

		} catch (BusinessException e) {
			hideNetLoadingDialog();
			showToast(e.getErrMsg());
			return;
		} catch (Exception e) {
			// Any other failure continues with listVo still null, so the current list is shown
			// again.
			hideNetLoadingDialog();
		}

		HashMap<String, ArrayList<OrderVo>> map = null;
		if (listVo != null && listVo.getList() != null) {
			map = HistoryOrderActivity_.convertOrderList(listVo.getList());
		}
		// With no grouped result the existing list is reused; if the map lacks the
		// unReceivedOrderList key, refreshList is null and setAdapter leaves the data as it is.
		if (map != null) {
			refreshList = map.get("unReceivedOrderList");
		} else {
			refreshList = list;
		}

		setAdapter(refreshList);

		hideNetLoadingDialog();
	}

	@UiThread
	void setAdapter(ArrayList<OrderVo> refreshList) {
		// A null list leaves the adapter's data unchanged, but the refresh indicator is still
		// stopped below.
		if (refreshList != null) {
			if (refreshList.size() != 0) {
				unreceivedAlert.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			} else {
				unreceivedAlert.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}

			adapter.setData(refreshList);

			adapter.notifyDataSetChanged();
		}

		listView.onRefreshComplete();
	}

	@ItemLongClick(R.id.history_unreceived_list)
	void onItemLongClick(int position) {

		item = (OrderVo) listView.getAdapter().getItem(position);

		// Only orders whose status equals this exact string get the management dialog;
		// long-pressing any other order does nothing.
		if ("待受理".equals(item.getOrderStatus())) {
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.historyorder_ordermanager, null);
			dialog = new CustomDialog(getActivity(), 200, 100, view, R.style.dialog);

			TextView orderno = (TextView) view.findViewById(R.id.historyorder_orderno);
			orderno.setText(getResources().getString(R.string.historyorder_ordermanager_orderstr) + item.getOrderNo());

			TextView edit = (TextView) view.findViewById(R.id.historyorder_btn_edit);
			edit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), OrderAddActivity_.class);
					intent.putExtra("orderVo", item);
					intent.putExtra("isEdit", true);
					// The dialog is hidden before the editor opens, and the isEdit flag tells
					// OrderAddActivity_ to edit the passed order rather than create one.
					dialog.hide();
					startActivityForResult(intent, 1);
				}
			});

			dialog.show();
		}

	}

}
