/*
 * Loads the signed-in user's other messages in the background, turns each one into a row map and
 * shows them in a list whose text turns gray once a message is read. getOtherMsg fetches on a
 * worker thread and passes the result to initOtherMsg on the UI thread, which rebuilds the shared
 * data list and a SpecialAdapter over it. Tapping an unread row sends a read update through
 * modilyRead, which writes the returned flag back into that row's map, the same map getView reads
 * for its colors. Loading starts from initDate or from any onResume after the first.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cyleria.R;
import net.cyleria.activity.BaseFragment;
import net.cyleria.model.MessageOtherListVo;
import net.cyleria.model.MessageOtherVo;
import net.cyleria.model.User;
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

@EFragment(R.layout.fragment_othermsg)
public class OtherMsgFragment extends BaseFragment {
	/**
	 * Row maps keyed title, details, id, isread and createdate. The whole list is replaced on each
	 * load, and both the click listener and SpecialAdapter read it by position.
	 */
	List<HashMap<String, Object>> data;
	@ViewById(R.id.message_otherfragment_listview_id)
	ListView otherlistview;
	@ViewById(R.id.message_otherfragment_nomsgshow_id)
	LinearLayout othermsgshow;
	@RestService
	MessageInfoService messageInfoService;
	@ViewById(R.id.message_otherfragment_item_text_title_id)
	TextView titleview;
	/**
	 * False until the first onResume, so the first resume does not load; every later resume
	 * reloads.
	 */
	boolean canload = false;

	@ColorRes(R.color.font_color_gray_light)
	int readcolor;

	@ColorRes(R.color.font_color_black)
	int unreadcolor;

	@AfterViews
	void initAfterViews() {
		otherlistview.setOnItemClickListener(onitemclicklistener);
	}

	@Background
	void getOtherMsg() {
		// Stays null on an error code, a null response or an exception, and initOtherMsg then
		// shows the empty view.
		List<MessageOtherVo> msglistvo = null;
		try {
			showNetLoadingDialog();
			User user = application.getCurrentUser();
			MessageOtherVo msgvo = new MessageOtherVo();
			msgvo.setUserid(user.getId());
			MessageOtherListVo msglist = messageInfoService.findOtherMsg(msgvo);
			// A non-null response with any errcode other than the success code is shown as a toast
			// and yields no list. A null response falls through both branches.
			if (msglist != null
					&& !AppUtil.EXCEPTION_STATUS_SUCCESS.equals(msglist
					.getErrcode())) {
				showToast(msglist.getErrmsg());
			} else if (msglist != null
					&& msglist.getMsgotherlist() != null) {
				msglistvo = msglist.getMsgotherlist();
			}
		} catch (BusinessException e) {
			showToast(e.getErrMsg());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Skipped when the fragment is detached, so neither the dialog nor the list is touched
		// without an activity.
		if (getActivity() != null) {

			hideNetLoadingDialog();
			initOtherMsg(msglistvo);
		}
	}

	@UiThread
	void initOtherMsg(List<MessageOtherVo> msglist) {
		// Posted by getOtherMsg; the fragment may have been detached since (the screen turned).
		if (getActivity() == null) {
			return;
		}
		data = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> item;
		if (msglist != null) {
			for (int i = 0; i < msglist.size(); i++) {
				MessageOtherVo othervo = msglist.get(i);
				// Null entries are skipped, so data can be shorter than the server list.
				if (othervo != null) {
					item = new HashMap<String, Object>();
					item.put("title", othervo.getTitle());
					item.put("details", othervo.getDetails());
					item.put("id", othervo.getId());
					item.put("isread", othervo.getIsread());
					item.put("createdate", DateUtil.dateFrom(othervo.getCreatedate()));
					data.add(item);
				}
			}

		}
		// With zero usable rows the no-message layout is shown, and the list still gets an empty
		// adapter.
		if (data.size() < 1) {
			othermsgshow.setVisibility(View.VISIBLE);
		} else {
			othermsgshow.setVisibility(View.GONE);
		}

		// Only title, details and createdate are bound to views. id and isread stay in the map for
		// the click handler and for coloring.
		SimpleAdapter adapter = new SpecialAdapter(getActivity(), data,
				R.layout.item_fragment_othermsg, new String[]{"title",
				"details", "createdate"}, new int[]{
				R.id.message_otherfragment_item_text_title_id,
				R.id.message_otherfragment_item_text_body_id,
				R.id.message_otherfragment_item_text_createdate_id});
		adapter.notifyDataSetChanged();
		otherlistview.setAdapter(adapter);
	}

	@Background
	void modilyRead(MessageOtherVo msvo, HashMap<String, Object> msgmap) {
		try {
			MessageOtherVo vo = messageInfoService.modilyOtherMsg(msvo);
			if (getActivity() != null) {

				if (vo != null
						&& AppUtil.EXCEPTION_STATUS_SUCCESS.equals(vo
						.getErrcode())) {
					// Only a success reply changes the map, and the new color shows the next time
					// the row is drawn.
					msgmap.put("isread", vo.getIsread());
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		if (canload)
			getOtherMsg();
		canload = true;
	}

	public void initDate() {
		getOtherMsg();
	}

	// 点击阅读后的字体颜色变化
	class SpecialAdapter extends SimpleAdapter {

		public SpecialAdapter(Context context,
							  List<? extends Map<String, ?>> data, int resource, String[] from,
							  int[] to) {
			super(context, data, resource, from, to);
		}

		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			TextView title = (TextView) view
					.findViewById(R.id.message_otherfragment_item_text_title_id);
			TextView createdate = (TextView) view
					.findViewById(R.id.message_otherfragment_item_text_createdate_id);
			TextView msgbody = (TextView) view
					.findViewById(R.id.message_otherfragment_item_text_body_id);
			// Reads the outer data list, the same list that was passed to the constructor. A value
			// of 1 gets the read color; any other value gets the unread color.
			int isread = (Integer) data.get(position).get("isread");
			if (isread == 1) {
				title.setTextColor(readcolor);
				createdate.setTextColor(readcolor);
				msgbody.setTextColor(readcolor);
			} else {
				title.setTextColor(unreadcolor);
				createdate.setTextColor(unreadcolor);
				msgbody.setTextColor(unreadcolor);
			}
			return view;
		}
	}

	AdapterView.OnItemClickListener onitemclicklistener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			HashMap<String, Object> msgmap = data.get(position);
			try {
				// Only rows with an isread other than 1 and a non-null id send an update; tapping
				// a row already marked read does nothing.
				if (msgmap.get("isread") != null
						&& (Integer) msgmap.get("isread") != 1
						&& msgmap.get("id") != null) {
					MessageOtherVo msvo = new MessageOtherVo();
					msvo.setId((Integer) msgmap.get("id"));
					msvo.setIsread(1);
					modilyRead(msvo, msgmap);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
