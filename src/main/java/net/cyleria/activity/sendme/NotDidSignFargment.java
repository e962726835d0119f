/*
 * Shows the user's orders for the not-yet-received tab in a pull-to-refresh list, or an alert
 * panel when there are none. The list passed to setList fills the first screen. queryOrder then
 * fetches all of the user's orders in the background and keeps the part that
 * SendMeActivity_.convertOrderList files under "unReceivedOrderList". setAdapter applies that part
 * on the UI thread. The query runs after the views are bound and on each pull-down, and clicking a
 * row opens SendDetailed_ for a result.
 */
package net.cyleria.activity.sendme;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.tandong.sa.view.AutoReFreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import net.cyleria.R;
import net.cyleria.activity.BaseFragment;
import net.cyleria.activity.widget.CustomDialog;
import net.cyleria.adapter.SendMeList_NotDidAdapter;
import net.cyleria.model.SendMeOrderListVO;
import net.cyleria.model.SendMeOrderVO;
import net.cyleria.service.ISendMeOrderService;
import net.cyleria.shared.BusinessException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ItemLongClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;

@EFragment(R.layout.fragment_not_did_sign)
public class NotDidSignFargment extends BaseFragment {
    /**
     * Seed list from setList. It may be null, and it is reused as the fallback when a query brings
     * back no order list.
     */
    private ArrayList<SendMeOrderVO>  list;
    @RestService
    ISendMeOrderService iSendMeOrderService;
    @ViewById(R.id.sendme_not_did_list)
    AutoReFreshListView listView;
    SendMeList_NotDidAdapter adapter;
    CustomDialog dialog;
    SendMeOrderVO item;
	@ViewById(R.id.sendme_notdid_alert)
	LinearLayout unreceivedAlert;

    public ArrayList<SendMeOrderVO> getList() {
        return list;
    }

    public void setList(ArrayList<SendMeOrderVO> list) {
        this.list = list;
    }
    @AfterViews
    void init(){
		if (list == null || list.size() == 0)
		{
			unreceivedAlert.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
		else
		{
			unreceivedAlert.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
        // The adapter is built once here, even from a null list. Each later refresh only replaces
        // its data.
        adapter = new SendMeList_NotDidAdapter(getActivity(),list);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new AutoReFreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                queryOrder();
            }
        });
		queryOrder();
    }
    @ItemClick(R.id.sendme_not_did_list)
    void onItemClick(int position)
    {
        SendMeOrderVO vo=(SendMeOrderVO)listView.getAdapter().getItem(position);
        Intent intent=new Intent(getActivity(),SendDetailed_.class);
        intent.putExtra("sendMeOrder",vo);
        // Started for a result with request code 1, so the outcome comes back to this fragment's
        // onActivityResult.
        startActivityForResult(intent,1);
    }

    @Background
    void queryOrder(){
        SendMeOrderListVO listVo;
        try {
            showNetLoadingDialog();
            // Orders are fetched by the current user's mobile number. The full list is only split
            // into tabs further down.
            listVo = iSendMeOrderService.queryOrderList(application.getCurrentUser().getMobile());
			// A fragment detached during the request has no activity to update, so the result is
			// dropped.
			if (getActivity() == null)
			{
				return;
			}
        } catch (BusinessException e){
            // Only BusinessException is caught: the loading dialog is hidden and the current rows
            // stay.
            hideNetLoadingDialog();
            return;
        }
		HashMap<String, ArrayList<SendMeOrderVO>> map = null;
        if (listVo != null && listVo.getList() != null)
		{
			map = SendMeActivity_.convertOrderList(listVo.getList());
		}
		ArrayList<SendMeOrderVO> refreshList;
		// With no map, the seed list is reused. A map lacking the unreceived key gives null, which
		// leaves the rows unchanged.
		if (map != null)
		{
			refreshList = map.get("unReceivedOrderList");
		}
		else
		{
			refreshList = list;
		}
        setAdapter(refreshList);
        hideNetLoadingDialog();
    }

    @UiThread
	void setAdapter(ArrayList<SendMeOrderVO> refreshList)
	{
		// A null list changes neither panel nor rows.
		if (refreshList != null)
		{
			if (refreshList.size() == 0)
			{
				unreceivedAlert.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
			else
			{
				unreceivedAlert.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
            adapter.setData(refreshList);
            adapter.notifyDataSetChanged();
        }
        // Called on every path so the pull-down indicator always stops.
        listView.onRefreshComplete();
    }

    @ItemLongClick(R.id.sendme_not_did_list)
    void onItemLongClick(int position)
    {

    }


}
