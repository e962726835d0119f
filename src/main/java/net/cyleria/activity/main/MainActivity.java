/*
 * Hosts the app's two-page main screen: a swipeable pager with a home page and a "mine" page, plus
 * a two-tab bar that follows the selected page. On creation it starts the push service with
 * notification sound, vibration and quiet-hour settings taken from the "mysetting" preferences. It
 * also fetches version info on a background thread and shows the result on the UI thread, and
 * opens the message screen when launched with the matching extra. Once views are bound it builds
 * both fragments, wires the tabs and requests a single location fix. Shake-to-search is switched
 * on in onResume and off in onPause.
 */
package net.cyleria.activity.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.cyleria.HoauAppApplication;
import net.cyleria.R;
import net.cyleria.activity.BaseFragmentActivity;
import net.cyleria.activity.message.MyMessageActivity_;
import net.cyleria.activity.query.NearMapActivity_;
import net.cyleria.model.VersionUpdateInfoVo;
import net.cyleria.service.ILoginService;
import net.cyleria.service.UpdateService;
import net.cyleria.shared.BusinessException;
import net.cyleria.shared.MapUtil;
import net.cyleria.util.Utils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;
import org.androidannotations.annotations.rest.RestService;

/**
 * The generated subclass MainActivity_ injects the annotated fields; MineFragment casts its host
 * to that subclass.
 */
@EActivity(R.layout.activity_main)
public class MainActivity extends BaseFragmentActivity {

	@App
	protected HoauAppApplication application;

	@ViewById(R.id.home_layout)
	LinearLayout homeLayout;
	@ViewById(R.id.mine_layout)
	LinearLayout mineLayout;

	@ViewById(R.id.home_image)
	ImageView homeImage;
	@ViewById(R.id.home_text)
	TextView homeText;
	@ViewById(R.id.mine_image)
	ImageView mineImage;
	@ViewById(R.id.mine_text)
	TextView mineText;

	public static final String MESSAGE_ACTIVITY = "message";// 当有推送消息时，跳转到“我的消息”页面
	/**
	 * Filled from the "target" intent extra and null when the extra is absent; the constant-first
	 * equals in toTargetActivity copes with null.
	 */
	@Extra("target")
	String targetActivity;

	@ViewById(R.id.content)
	ViewPager content;

	/**
	 * The fragments list order is the page index: 0 is home, 1 is mine, matching the switch cases
	 * in the page listener and the tab click handler.
	 */
	FragmentManager fManager;
	List<Fragment> fragments;
	FragmentPagerAdapter fpAdapter;
	HomeFragment homeFragment;
	MineFragment mineFragment;

	@ColorRes(R.color.hoau_black)
	int black;
	@ColorRes(R.color.hoau_red)
	int red;
	@RestService
	ILoginService iLoginService;

	/**
	 * Non-null only while a location fix is pending; the listener and onDestroy both stop it and
	 * null it.
	 */
	LocationClient mLocationClient;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here so initFragment, which runs once the views are bound, can add the pages to
		// an existing list.
		fragments = new ArrayList<Fragment>();

		initPushService();
		loadVersionInfo();
		toTargetActivity();
	}

	@Background
	void toTargetActivity() {
		if (MESSAGE_ACTIVITY.equals(targetActivity)) {
			// 打开消息页
			MyMessageActivity_.intent(this).start();
		}
	}

	/**
	 * 启动百度推送服务
	 */
	void initPushService() {
		// The same "mysetting" preferences file is read again in onResume for the shake setting.
		SharedPreferences mySharedPreferences = getSharedPreferences("mysetting", Activity.MODE_PRIVATE);
		// 启动Push Service，0: 以api_key方式登录
		PushManager.startWork(getApplicationContext(), PushConstants.LOGIN_TYPE_API_KEY, Utils.getMetaValue(this, "api_key"));

		Resources resource = getResources();
		String pkgName = getPackageName();
		// Layout and view ids are resolved by name at run time; Resources.getIdentifier returns 0
		// for a name it cannot find.
		CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(getApplicationContext(), resource.getIdentifier("notification_custom_builder",
				"layout", pkgName), resource.getIdentifier("notification_icon", "id", pkgName), resource.getIdentifier("notification_title", "id", pkgName),
				resource.getIdentifier("notification_text", "id", pkgName));
		cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
		/* 语音和震动提醒设置 */
		int isSoundOn = mySharedPreferences.getInt("voiceAlertSetting", 1);
		int isVibrateOn = mySharedPreferences.getInt("shakingAlertSetting", 1);
		int isNoDisturb = mySharedPreferences.getInt("nodisturbSetting", 1);

		// Bitmask worked example: with sound at 1 and vibration at 0, defaults becomes
		// DEFAULT_SOUND alone and the vibration pattern is cleared. With both off, defaults stays
		// 0 and setNotificationDefaults is skipped.
		int defaults = 0;
		if (isSoundOn == 1)
			defaults |= Notification.DEFAULT_SOUND;
		else
			cBuilder.setNotificationSound(null);
		if (isVibrateOn == 1)
			defaults |= Notification.DEFAULT_VIBRATE;
		else
			cBuilder.setNotificationVibrate(null);
		if (defaults != 0)
			cBuilder.setNotificationDefaults(defaults);

		cBuilder.setStatusbarIcon(this.getApplicationInfo().icon);

		cBuilder.setLayoutDrawable(resource.getIdentifier("simple_notification_icon", "drawable", pkgName));

		// Push: 设置自定义的通知样式
		PushManager.setNotificationBuilder(this, 1, cBuilder);

		// Value 2 suppresses notifications from 22:00 to 08:00. Value 3 stops the push service
		// that startWork began above. Any other value leaves push running normally.
		if (isNoDisturb == 2)
			PushManager.setNoDisturbMode(this, 22, 0, 8, 0);// 是否推送通知在22点到第二天早8点之间不推送
		if (isNoDisturb == 3)
			PushManager.stopWork(this);
	}

	@AfterViews
	void initFragment() {
		fManager = getSupportFragmentManager();
		// The null checks mean each fragment is created and added at most once per activity
		// instance.
		if (homeFragment == null) {
			homeFragment = new HomeFragment_();
			fragments.add(homeFragment);
		}
		if (mineFragment == null) {
			mineFragment = new MineFragment_();
			fragments.add(mineFragment);
		}
		fpAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return fragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}
		};
		content.setAdapter(fpAdapter);
		content.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Both tabs are reset to the unselected look first, so only the tab for the new
				// page ends up red.
				clearChioce();
				switch (position) {
				case 0:
					homeImage.setImageResource(R.drawable.home_y);
					homeText.setTextColor(red);
					break;
				case 1:
					mineImage.setImageResource(R.drawable.mine_y);
					mineText.setTextColor(red);
					if (!application.isLogin()) {
						content.setCurrentItem(1);
					} else {
						// When a user is logged in, selecting the mine page asks the fragment to
						// refresh its user info, counts and avatar.
						mineFragment.checkLogin();
					}
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		defaultLocation();
	}

	void defaultLocation() {
		// 系统地图默认定位
		if (mLocationClient == null) {
			// The listener stops the client and nulls it after the first fix, so each
			// defaultLocation call yields one fix, handled by MapUtil.parseLocation.
			mLocationClient = MapUtil.newLocClient(MainActivity.this, new BDLocationListener() {
				@Override
				public void onReceiveLocation(BDLocation location) {
					MapUtil.parseLocation(location);

					if (mLocationClient != null) {
						mLocationClient.stop();
						mLocationClient = null;
					}
				}
			});
		}
		mLocationClient.start();
		mLocationClient.requestLocation();
	}

	// 两个lineLayout监听点击事件
	@Click({ R.id.home_layout, R.id.mine_layout })
	void changeFragment(View v) {
		// A tab click only moves the pager; the highlighting is done by the page listener's
		// onPageSelected.
		switch (v.getId()) {
		case R.id.home_layout:
			content.setCurrentItem(0);
			break;
		case R.id.mine_layout:
			if (!application.isLogin()) {

			}
			content.setCurrentItem(1);
			break;
		}
	}

	/**
	 * 重置颜色
	 */
	public void clearChioce() {
		homeImage.setImageResource(R.drawable.home_n);
		homeText.setTextColor(black);
		mineImage.setImageResource(R.drawable.mine_n);
		mineText.setTextColor(black);
	}

	@Override
	protected void onResume() {
		super.onResume();

		SharedPreferences sharedPref = getSharedPreferences("mysetting", MODE_PRIVATE);
		// The default of 1 turns shake search on when the key is absent.
		int setting = sharedPref.getInt("searchsetting", 1);// 1:摇一搜附近网点 其他:关闭
		// 摇一摇
		if (setting == 1) {
			application.enableShakingSensor(true);
		} else {
			application.enableShakingSensor(false);
		}
		// The callback is registered on every resume and cleared in onPause, so a shake opens the
		// nearby map only while this screen is in front.
		application.setShakeCallback(new Runnable() {
			@Override
			public void run() {
				NearMapActivity_.intent(MainActivity.this).start();
			}
		});

		if (!application.isLogin()) {
		}
	}

	/**
	 * 移除注册监听
	 */
	@Override
	protected void onPause() {
		super.onPause();
		application.enableShakingSensor(false);
		application.setShakeCallback(null);
	}

	@Override
	protected void onDestroy() {
		// A first fix that has not come yet is no longer waited for.
		if (mLocationClient != null) {
			mLocationClient.stop();
			mLocationClient = null;
		}
		super.onDestroy();
	}

	/* 记录按键时间 */
	private long mkeyTime;

	/**
	 * 点击两次退出程序
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Worked example: a press at time t shows the toast and stores t. A second press at
			// t+1500 finishes the activity, while one at t+2500 shows the toast again and stores
			// the new time.
			if ((System.currentTimeMillis() - mkeyTime) > 2000) {
				mkeyTime = System.currentTimeMillis();
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_LONG).show();
			} else {
				finish();
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		// Back presses are always consumed here; every other key goes to the superclass.
		return true;
	}

	// 检查版本更新
	@Background
	public void loadVersionInfo() {

		try {
			// This runs on a background thread; checkVersion is posted to the UI thread, and a
			// BusinessException is shown as a toast.
			VersionUpdateInfoVo info = iLoginService.updateVersion();
			if (this != null) {

				checkVersion(info);
			}
		} catch (BusinessException e) {
			if (this != null) {
				showToast(e.getErrMsg());
			}
		}
	}

	/**
	 * 检查是否需要更新
	 * 
	 * @param info
	 */
	@UiThread
	public void checkVersion(final VersionUpdateInfoVo info) {
		try {
			String fileName = info.getApkName();
			String mDownloadUrl = info.getUrl();
			int localVersion = getVersionCode();
			// Both sides are integer version codes. getVersionCode returns 0 when the package
			// lookup fails, so any positive server code then shows the update prompt.
			if (localVersion < info.getVersionCode()) {

				// 点击更新
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				// The dialog cannot be cancelled. The "later" button is added only when isMust
				// equals "2", so for any other value Update is the only button.
				alert.setCancelable(false);
				alert.setTitle(this.getResources().getText(R.string.versionmanage_autoupdate));
				if (info.getDescription() != null && info.getDescription().length() != 0)
					alert.setMessage(this.getResources().getText(R.string.versionmanage_isupdate) + "\n" + info.getDescription());
				else
					alert.setMessage(this.getResources().getText(R.string.versionmanage_isupdate));
				alert.setPositiveButton(this.getResources().getText(R.string.versionmanage_update), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int i) {
						// The file name and URL are passed to UpdateService, which receives them
						// as "fileName" and "mDownloadUrl" extras.
						Intent updateIntent = new Intent(MainActivity.this, UpdateService.class);
						updateIntent.putExtra("fileName", fileName);
						updateIntent.putExtra("mDownloadUrl", mDownloadUrl);
						MainActivity.this.startService(updateIntent);
					}
				});
				if (info.getIsMust() != null && info.getIsMust().equals("2"))
					alert.setNegativeButton(this.getResources().getText(R.string.versionmanage_laterupdate), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int i) {
							dialog.dismiss();
						}
					});
				alert.create().show();

			} else {

				// When no newer version exists, any previously downloaded apk with this name is
				// deleted from external storage.
				File downloadDir = new File(Environment.getExternalStorageDirectory().getPath() + "/HOAUAPP/download/");
				// If the name resolves outside the download folder, fileInDir throws; the outer
				// catch then prints the trace and nothing is deleted.
				File updateFile = fileInDir(downloadDir, info.getApkName()); // 保存下载文件
				if (updateFile.exists())
					updateFile.delete();

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both paths are compared in canonical form. A name such as "../x.apk" resolves outside dir
	 * and throws. The trailing separator on base stops a sibling folder whose name merely starts
	 * with dir's name from passing the prefix check.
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
	 * 获取版本号versionCode
	 * 
	 * @return
	 */
	private int getVersionCode() {
		PackageInfo packInfo;
		int versionCode = 0;
		// Any failure in the package lookup leaves versionCode at 0.
		try {
			PackageManager packageManager = getPackageManager();
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			versionCode = packInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return versionCode;
	}

}
