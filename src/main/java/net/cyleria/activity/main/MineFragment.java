/*
 * Drives the "mine" page. For a logged-in user it shows a masked mobile number, the avatar, and
 * counts of messages, orders to review, coupons and score; otherwise it shows placeholders and
 * hides the logout button. Counts and the avatar are loaded on background threads and posted back
 * to the UI thread. When the avatar's file name on the server differs from the cached one, the
 * cache folder is emptied and the new image downloaded. Clicks open feature screens, and only
 * feedback and settings skip the login check. Logout tells the server to unbind push, then
 * replaces the current user.
 */
package net.cyleria.activity.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

import net.cyleria.HoauAppApplication;
import net.cyleria.R;
import net.cyleria.activity.BaseFragment;
import net.cyleria.activity.address.AddressListActivity_;
import net.cyleria.activity.coupon.DiscountCouponActivity_;
import net.cyleria.activity.feedback.NewFeedbackListActivity_;
import net.cyleria.activity.history.HistoryOrderActivity_;
import net.cyleria.activity.login.HeadActivity_;
import net.cyleria.activity.login.HeadManager;
import net.cyleria.activity.login.LoginActivity_;
import net.cyleria.activity.login.UserInfoActivity_;
import net.cyleria.activity.message.MyMessageActivity_;
import net.cyleria.activity.my.MySettingActivity_;
import net.cyleria.activity.score.UserScoreActivity_;
import net.cyleria.model.BaseCountVo;
import net.cyleria.model.HeadVo;
import net.cyleria.model.PushUserVo;
import net.cyleria.model.User;
import net.cyleria.service.ILoginService;
import net.cyleria.service.MessageInfoService;
import net.cyleria.shared.BusinessException;
import net.cyleria.util.DownloadUtils;
import net.cyleria.util.ImgUtil;
import net.cyleria.util.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;
import org.androidannotations.annotations.rest.RestService;

/**
 * MainActivity instantiates the generated subclass MineFragment_.
 */
@EFragment
public class MineFragment extends BaseFragment {

	/**
	 * Written by getMsgCount on a background thread and read by initMsg on the UI thread.
	 */
	BaseCountVo bcv;

	@ViewById(R.id.head_left)
	ImageView backImage;

	@ViewById(R.id.head_title)
	TextView title;

	@ViewById(R.id.main_mine_text_coupon_values_id)
	TextView couponvalue;

	@ViewById(R.id.main_mine_text_score_values_id)
	TextView scorevalue;

	@ViewById(R.id.main_mine_text_myorder_news_id)
	TextView myordervalue;

	@ColorRes(R.color.hoau_red)
	int hoaured;
	
	@ColorRes(R.color.font_color_black)
	int hoaublack;

	@ViewById(R.id.main_mine_text_mymsg_news_id)
	TextView mymsgnes;

	@ViewById(R.id.main_mine_image_userinfo_head_id)
	ImageView userHeadImg;

	@ViewById(R.id.main_mine_text_userinfo_mobile_id)
	TextView usermobile;
	
	@ViewById(R.id.main_mine_btn_logout_id)
	Button loginOutBtn;

	@RestService
	ILoginService iLoginService;
	@RestService
	MessageInfoService messageInfoService;

	/**
	 * Replaced on every showUserHead call; UserUpdateThread reads its cache folder and cached
	 * image name.
	 */
	HeadManager headMan = null;

	/**
	 * Set once in checkUserHead before the thread starts; the thread checks it after the avatar
	 * request and quits if it is true.
	 */
	private boolean nullActivity = false;

	/** 用状态记录是否应该刷新用户信息 */
	private boolean frist;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reset on each view creation, so the first onResume after that skips initUser for a
		// logged-in user; later resumes and page selections run it.
		frist = false;
		View v = inflater.inflate(R.layout.fragment_mine, container, false);
		return v;
	}

	@AfterViews
	void afterViews() {
		title.setText(getResources().getString(R.string.title_activity_fragment_mine));
		backImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This cast assumes the host is the generated MainActivity_. The back arrow
				// switches the pager to the home page.
				MainActivity activity = (MainActivity_) getActivity();
				activity.changeFragment(activity.findViewById(R.id.home_layout));
			}
		});
	}

	void initUser() {
		User user = application.getCurrentUser();
		String mobile = user.getMobile();
		// Worked example: "12345678901" (11 characters) becomes "123" + "****" + "8901". A null or
		// shorter number shows as empty.
		if (mobile != null && mobile.length() > 10) {
			mobile = mobile.substring(0, 3) + "****" + mobile.substring(7);
		}else{
			mobile = "";
		}
		usermobile.setText(mobile);
		// Black bold text replaces the red login prompt that checkLogin sets while logged out.
		usermobile.getPaint().setFakeBoldText(true);
		usermobile.setTextColor(hoaublack);
		// The cached avatar is shown first, then checkUserHead may download a newer one while
		// getMsgCount loads the counts.
		showUserHead();
		checkUserHead();
		getMsgCount(user);
	}

	@UiThread
	void showUserHead() {
		headMan = new HeadManager(getActivity(), application.getCurrentUser().getId());

		// With no cached image URL, the placeholder HeadManager.loadingImage is shown.
		if (headMan.userHeadImgUrl != null)
			userHeadImg.setImageDrawable(ImgUtil.getUserHead(headMan.userHeadImgUrl));
		else
			userHeadImg.setImageDrawable(getResources().getDrawable(HeadManager.loadingImage));
	}

	@Background
	void checkUserHead() {
		// 判断是否页面已经跳转
		if (getActivity() == null) {
			nullActivity = true;
		} else {
			nullActivity = false;
		}
		new UserUpdateThread().start();

	}

	@Background
	void getMsgCount(User user) {
		try {
			// An empty user id, or any exception from the request, leaves bcv null, so initMsg
			// shows blank message and order texts and "0" for coupons and score.
			if (!StringUtils.isEmpty(user.getId())) {
				bcv = messageInfoService.getMesgCount(user);
			} else {
				bcv = null;
			}
		} catch (Exception e) {
			bcv = null;
			e.printStackTrace();
		}
		// Skipped when the fragment is no longer attached to an activity.
		if (getActivity() != null) {
			initMsg();
		}
	}

	@UiThread
	void initMsg() {
		if (bcv != null) {
			String text="";
			// Counts of zero or below show blank for messages and orders but "0" for coupons and
			// score, matching the null case.
			if (bcv.getMsgTotal() > 0) {
				text = bcv.getMsgTotal() + "条新消息";
				mymsgnes.setText(text);
			}else{
				mymsgnes.setText("");
			}
			if (bcv.getOrderTotal() > 0) {
				text = bcv.getOrderTotal() + "单待评价";
				myordervalue.setText(text);
			}else{
				myordervalue.setText("");
			}

			if (bcv.getCouponTotal()> 0) {
				couponvalue.setText(bcv.getCouponTotal() + "");
			}else{
				couponvalue.setText("0");
			}
			if (bcv.getScoreTotal()> 0) {
				scorevalue.setText(bcv.getScoreTotal() + "");
			}else{
				scorevalue.setText("0");
			}
			
		} else {
			myordervalue.setText("");
			mymsgnes.setText("");
			couponvalue.setText("0");
			scorevalue.setText("0");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// frist still holds its previous value here, so right after view creation a logged-in user
		// gets no refresh from this call.
		checkLogin();
		//首次不刷新
		frist = true;
		showUserHead();
	}

	// 个人资料页面的点击事件处理
	@Click({ R.id.main_mine_layout_feedback_id, R.id.main_mine_layout_mysetting_id, R.id.main_mine_image_userinfo_head_id,
			R.id.main_mine_image_userinfo_go_id, R.id.main_mine_layout_score_id, R.id.main_mine_coupon1_score_id,
			R.id.main_mine_layout_myorder_id, R.id.main_mine_layout_couponr2_id, R.id.main_mine_layout_address_id,
			R.id.main_mine_layout_mymsg_id, R.id.main_mine_layout_userinfo_id })
	void viewChange(View clickedView) {
		// 点击个人设置可以进行打开是否登录判断
		if (clickedView.getId() == R.id.main_mine_layout_feedback_id) {
			NewFeedbackListActivity_.intent(this).start();
			return;
		}
		if (clickedView.getId() == R.id.main_mine_layout_mysetting_id) {
			MySettingActivity_.intent(this).start();
			return;
		} else if (application == null || !application.isLogin()) {
			LoginActivity_.intent(this).start();
			return;
		}

		switch (clickedView.getId()) {

		case R.id.main_mine_image_userinfo_head_id:// 用户头像
			HeadActivity_.intent(this).start();
			break;
		case R.id.main_mine_image_userinfo_go_id:
			UserInfoActivity_.intent(this).start();
			break;
		case R.id.main_mine_layout_score_id:// 查看积分
			UserScoreActivity_.intent(this).start();
			break;
		case R.id.main_mine_coupon1_score_id:// 查看优惠券
			DiscountCouponActivity_.intent(this).start();
			break;
		case R.id.main_mine_layout_myorder_id:// 历史订单
			// "whichTab" carries a view id that selects the tab the target screen opens on.
			HistoryOrderActivity_.intent(this).extra("whichTab", R.id.history_tab1).start();
			break;
		case R.id.main_mine_layout_couponr2_id:// 积分换领历史
			DiscountCouponActivity_.intent(this).extra("whichTab", R.id.scoreHistory_tab2).start();
			break;
		case R.id.main_mine_layout_address_id:
			AddressListActivity_.intent(this).start();
			break;
		case R.id.main_mine_layout_mymsg_id:// 我的消息
			MyMessageActivity_.intent(this).start();
			break;
		}
	}

	/** 点击注销 */
	@Click(R.id.main_mine_btn_logout_id)
	void logout() {
		logoutBackground();
	}

	@Background
	void logoutBackground() {
		
		User user = application.getCurrentUser();
		PushUserVo pushvo = HoauAppApplication.getPushVo();
		// With no user id or no push user id there is nothing to unbind on the server, so the user
		// is logged out locally only.
		if (null == user || StringUtils.isEmpty(user.getId())) {
			logoutUi();
			return;
		}
		if (null == pushvo || StringUtils.isEmpty(pushvo.getBaidu_userid())) {
			logoutUi();
			return;
		}
		pushvo.setUserid(user.getId());
		try {
			// If pushLogout throws a BusinessException, the error is shown and logoutUi is not
			// called, so the current user stays in place.
			iLoginService.pushLogout(pushvo);
			logoutUi();
		} catch (BusinessException e) {
			showToast(e.getErrMsg());
		}
		if (getActivity() == null) {
			return;
		}
	}
	
	@UiThread
	void logoutUi(){
		// The current user becomes a new empty User, and the login screen opens only if the
		// fragment is still attached.
		application.setUser(new User());
		if (getActivity() != null) {
			LoginActivity_.intent(this).start();
		}
	}
	
	/**
	 * 控制页面显示与隐藏
	 */
	public void checkLogin() {
		// There are three outcomes. Logged in with frist true shows the logout button and reloads
		// user data. Logged in with frist false changes nothing. Logged out shows placeholders and
		// hides the logout button.
		if (application != null && application.isLogin() && frist) {
			
			setViewShow(View.VISIBLE);

			initUser();
		} else if(application == null || !application.isLogin()){
			usermobile.setText("请先登录");
			usermobile.setTextColor(hoaured);
			myordervalue.setText("");
			mymsgnes.setText("");
			couponvalue.setText("0");
			scorevalue.setText("0");
			showUserHead();
			
			setViewShow(View.GONE);
		}
	}
	
	/**
	 * 设置页面显示
	 * 
	 * @param val
	 *            可见性
	 */
	private void setViewShow(int val) {
		loginOutBtn.setVisibility(val);
	}

	/**
	 * Same canonical-path check as MainActivity.fileInDir: a name resolving outside dir throws
	 * IOException.
	 */
	private static File fileInDir(File dir, String name) throws IOException {
		File file = new File(dir, name);
		String base = dir.getCanonicalPath() + File.separator;
		if (!file.getCanonicalPath().startsWith(base)) {
			throw new IOException("Invalid file name: " + name);
		}
		return file;
	}
	
	/**
	 * Started from the background method checkUserHead. It asks the server for the avatar's name
	 * and URL and downloads the image into the HeadManager cache folder.
	 */
	class UserUpdateThread extends Thread {

		@Override
		public void run() {
			try {
				HeadVo headVo = new HeadVo();
				User user = application.getCurrentUser();
				if (user != null && !TextUtils.isEmpty(user.getId())) {
					headVo.setUserId(user.getId());

					HeadVo userHeadInfo = iLoginService.getUserHead(headVo);

					if (nullActivity) {
						return;
					}
					if (userHeadInfo == null || userHeadInfo.getImgName() == null)
						return;

					// An unsafe image name makes fileInDir throw; the catch below prints it and
					// nothing is downloaded.
					File headFile = fileInDir(headMan.mCacheDir, userHeadInfo.getImgName());
					// With no cached name, the image is downloaded. With a different name, every
					// file in the cache folder is deleted before downloading. With the same name,
					// nothing happens.
					if (headMan.userHeadImgName == null) {// 还没下载过用户头像
						String urlStrs = userHeadInfo.getFileUrl() + userHeadInfo.getImgName();
						DownloadUtils.userHeadDownload(urlStrs, headFile);
						// showUserHead is posted to the UI thread; it builds a new HeadManager and
						// redraws the avatar.
						showUserHead();
					} else {
						if (!userHeadInfo.getImgName().equals(headMan.userHeadImgName)) {
							if (headMan.mCacheDir.exists() && headMan.mCacheDir.isDirectory()) {
								File[] listFile = headMan.mCacheDir.listFiles();
								for (int i = 0; i < listFile.length; i++) {
									listFile[i].delete();
								}
							}
							String urlStrs = userHeadInfo.getFileUrl() + userHeadInfo.getImgName();
							DownloadUtils.userHeadDownload(urlStrs, headFile);
							showUserHead();
						}
					}
				}
			} catch (Exception x) {
				x.printStackTrace();
			}
		}
	}
}
