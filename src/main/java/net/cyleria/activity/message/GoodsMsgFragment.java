/*
 * Shows the current user's goods messages in a list and opens the order detail for a tapped
 * message. Each time the fragment resumes, or a caller invokes initDate, getMsg fetches the
 * messages on a background thread and posts them to initGoodsMsg. initGoodsMsg turns each message
 * into a map row for SpecialAdapter and toggles the empty-state layout. The data list is shared by
 * the adapter and the click listener. A tap marks an unread row read through the service, updating
 * that row's map in place, and looks up the order in the background before starting
 * OrderQueryActivity_.
 */
package net.cyleria.activity.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cyleria.R;
import net.cyleria.activity.BaseFragment;
import net.cyleria.activity.order.OrderQueryActivity_;
import net.cyleria.model.MessageInfoListVo;
import net.cyleria.model.MessageInfoVo;
import net.cyleria.model.OrderVo;
import net.cyleria.model.User;
import net.cyleria.service.IOrderService;
import net.cyleria.service.MessageInfoService;
import net.cyleria.shared.BusinessException;
import net.cyleria.util.AppUtil;
import net.cyleria.util.DateUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;
import org.androidannotations.annotations.rest.RestService;

/**
 * 运单消息fragment
 *
 */
@EFragment(R.layout.fragment_goodsmsg)
public class GoodsMsgFragment extends BaseFragment {
	@RestService
	MessageInfoService messageInfoService;

	@ViewById(R.id.message_goodsfragment_listview_id)
	ListView listview;

	@ViewById(R.id.message_goodfragment_nomsgshow_id)
	LinearLayout goodmsgshow;
	
	@ViewById(R.id.message_goodsfragment_item_text_statemsg_id)
	TextView statusview;

	@ColorRes(R.color.font_color_black)
	int unreadcolor;
	
	@ColorRes(R.color.font_color_gray_light)
	int readcolor;
	
	@RestService
	IOrderService iOrderService;

	/**
	 * Rows built by initGoodsMsg; their positions match the list view's, and both the adapter and
	 * the click listener read them.
	 */
	List<HashMap<String, Object>> data;

	User user;

	@AfterViews
	void showGoods() {
		// getMsg and the click listener read this user's id, so views must be set up before either
		// runs.
		user = application.getCurrentUser();
		listview.setOnItemClickListener(onitemclicklistener);
	}

	AdapterView.OnItemClickListener onitemclicklistener = new AdapterView.OnItemClickListener() {
		@SuppressWarnings("rawtypes")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			HashMap<String, Object> msgmap = null;
			try {
				msgmap = data.get(position);
				// Only rows with a known isread other than 1 and an id are sent to the server as
				// read; the order lookup below runs for every row that was found.
				if (msgmap.get("isread") != null
						&& ((Integer) msgmap.get("isread")) != 1) {
					if (msgmap.get("id") != null) {
						MessageInfoVo msvo = new MessageInfoVo();
						msvo.setId((Integer) msgmap.get("id"));
						msvo.setIsread(1);
						// modilyRead runs in the background and changes this map only once the
						// server confirms, so the row turns to the read colour the next time the
						// adapter binds it.
						modilyRead(msvo, msgmap);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (msgmap != null) {
				try {
					OrderVo ordervo = new OrderVo();
					// The message's orderid together with the user's id identify the order to
					// query.
					ordervo.setOrderNo((String) msgmap.get("orderid"));
					ordervo.setUserId(user.getId());
					getOrder(ordervo);
				} catch (BusinessException e) {
					showToast(e.getErrMsg());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * 展示运单信息
	 * 
	 * @param listmsgvo
	 */
	@UiThread
	void initGoodsMsg(List<MessageInfoVo> listmsgvo) {
		// Posted by getMsg; the fragment may have been detached since (the screen turned).
		if (getActivity() == null) {
			return;
		}
		// A new list replaces the old one; null messages are skipped, so positions follow the rows
		// that are shown.
		data = new ArrayList<HashMap<String, Object>>();
		if (listmsgvo != null) {
			for (int i = 0; i < listmsgvo.size(); i++) {
				MessageInfoVo msgvo = listmsgvo.get(i);
				if (msgvo != null) {
					HashMap<String, Object> item = new HashMap<String, Object>();
					item.put("status", msgvo.getStatus());
					item.put("ordernum", msgvo.getOrdernum());
					item.put("recipients", msgvo.getRecipients());
					item.put("operationdate",
							DateUtil.dateFromToday(msgvo.getOperationdate()));
					item.put("id", msgvo.getId());
					item.put("isread", msgvo.getIsread());
					item.put("orderid", msgvo.getOrderid());
					data.add(item);
				}
			}
		}
		// The no-message layout appears when nothing was fetched or the fetch failed, since
		// listmsgvo is then null.
		if(data.size() < 1){
			goodmsgshow.setVisibility(View.VISIBLE);
		}else{
			goodmsgshow.setVisibility(View.GONE);
		}
		// Only status, date, order number and recipient are bound to views; id, isread and orderid
		// stay in the map for clicks and colours.
		SpecialAdapter adapter = new SpecialAdapter(getActivity(), data,
				R.layout.item_fragment_goodsmsg, new String[] { "status",
						"operationdate", "ordernum", "recipients" },
				new int[] { R.id.message_goodsfragment_item_text_statemsg_id,
						R.id.message_goodsfragment_item_text_datemsg_id,
						R.id.message_goodsfragment_item_text_ordernumber_id,
						R.id.message_goodsfragment_item_text_recipientsname_id });
		adapter.notifyDataSetChanged();
		listview.setAdapter(adapter);
	}

	/**
	 * SimpleAdapter that also colours every text of a row by that row's read state.
	 */
	class SpecialAdapter extends SimpleAdapter {

		public SpecialAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			
			TextView statemsg = (TextView) view.findViewById(R.id.message_goodsfragment_item_text_statemsg_id);
			TextView datemsg = (TextView) view.findViewById(R.id.message_goodsfragment_item_text_datemsg_id);
			TextView ordertitle  = (TextView) view.findViewById(R.id.message_goodsfragment_item_text_ordertitle_id);
			TextView ordernumber = (TextView) view.findViewById(R.id.message_goodsfragment_item_text_ordernumber_id);
			TextView recipientstitle = (TextView) view.findViewById(R.id.message_goodsfragment_item_text_recipientstitle_id);
			TextView recipientsname = (TextView) view.findViewById(R.id.message_goodsfragment_item_text_recipientsname_id);
			
			// Needs a non-null isread in every row; 1 means read, and any other value is shown as
			// unread.
			if((int)data.get(position).get("isread") == 1){
				//已读颜色
				statemsg.setTextColor(readcolor);
				datemsg.setTextColor(readcolor);
				ordertitle.setTextColor(readcolor);
				ordernumber.setTextColor(readcolor);
				recipientstitle.setTextColor(readcolor);
				recipientsname.setTextColor(readcolor);
			}else{
				//未读
				statemsg.setTextColor(unreadcolor);
				datemsg.setTextColor(unreadcolor);
				ordertitle.setTextColor(unreadcolor);
				ordernumber.setTextColor(unreadcolor);
				recipientstitle.setTextColor(unreadcolor);
				recipientsname.setTextColor(unreadcolor);
			}
			return view;
		}
		
	}
	
	
	
	
	
	
	
	/**
	 * 获取运单消息
	 */
	@Background
	void getMsg() {
		// Stays null on any failure, so initGoodsMsg then shows the empty state.
		List<MessageInfoVo> listmsgvo = null;
		try {
			showNetLoadingDialog();
			MessageInfoVo msg = new MessageInfoVo();
			msg.setUserid(user.getId());
			MessageInfoListVo msglist = messageInfoService.findGoodsMsg(msg);
			if (msglist != null && msglist.getMsglist() != null) {
				listmsgvo = msglist.getMsglist();
			}
		} catch (BusinessException e) {
			e.printStackTrace();
			showToast(e.getErrMsg());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// When the fragment is detached the result is dropped and nothing is posted to the UI.
		if(getActivity()!=null){
			hideNetLoadingDialog();
			initGoodsMsg(listmsgvo);
		}
	}

	/**
	 * 修改已读
	 * 
	 * @param msvo
	 */
	@Background
	@SuppressWarnings("rawtypes")
	void modilyRead(MessageInfoVo msvo, HashMap<String, Object> msgmap) {
		// Sends the read flag and, on a success code with the fragment still attached, copies the
		// server's isread into the row map.
		try {
			MessageInfoVo vo = messageInfoService.modilyGoodsMsg(msvo);
			if (getActivity() != null) {
				if (vo != null) {
					if (AppUtil.EXCEPTION_STATUS_SUCCESS.equals(vo.getErrcode())) {
						msgmap.put("isread", vo.getIsread());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取运单详细信息
	 */
	@Background
	void getOrder(OrderVo ordervo) {
		// A BusinessException only shows its message; any other failure still opens
		// OrderQueryActivity_, with a null orderVo.
		try {
			OrderVo vo = iOrderService.queryOrderDetail(ordervo);
			if (getActivity() != null) {
				OrderQueryActivity_.intent(getActivity()).extra("orderVo", vo)
						.start();
			}
		} catch (BusinessException e) {
			showToast(e.getErrMsg());
		} catch (Exception e) {
			if (getActivity() != null) {
				OrderQueryActivity_.intent(getActivity()).extra("orderVo", (Serializable) null)
						.start();
			}
			e.printStackTrace();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so coming back from the order screen refreshes the read states.
		getMsg();
	}
	
	/**
	 * Lets the hosting activity force a reload when this tab is selected again.
	 */
	public void initDate(){
		getMsg();
	}
}
