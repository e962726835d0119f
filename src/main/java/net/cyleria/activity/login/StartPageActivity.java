/*
 * Start screen that goes straight to the main screen and passes its target extra on, while device
 * details are reported and a stored login is renewed in the background. initPage schedules
 * intoMainPage half a second later and starts getInfo; neither waits for the other. getAllPagckage
 * and filterPackage look for an installed non-system app whose package equals appOldName. If one
 * is found, they show a dialog that back cannot dismiss and whose only button starts its uninstall
 * through uninstallApp.
 */
package net.cyleria.activity.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Collections;
import java.util.List;

import net.cyleria.HoauAppApplication;
import net.cyleria.R;
import net.cyleria.activity.BaseActionBarActivity;
import net.cyleria.activity.main.MainActivity_;
import net.cyleria.model.LoginVo;
import net.cyleria.model.MobileInfoVo;
import net.cyleria.model.PushUserVo;
import net.cyleria.model.User;
import net.cyleria.service.ILoginService;
import net.cyleria.service.RegisterService;
import net.cyleria.shared.BusinessException;
import net.cyleria.util.AppUtil;
import net.cyleria.util.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.rest.RestService;

@EActivity(R.layout.activity_login_startpage)
public class StartPageActivity extends BaseActionBarActivity{	
	
	/**
	 * Optional; absent extra leaves it null, and it is forwarded as is.
	 */
	@Extra("target")
	String targetActivity;
	
	@RestService
	ILoginService iLoginService;
	@RestService
	RegisterService registerService;
	
	@AfterViews
	void initPage(){
		// Returns at once; navigation happens about 500 ms later on the main thread.
		intoMainPage();
		
		try {
			// getInfo only queues work, so this try does not see failures inside it.
			getInfo();
		} catch(Exception e)
		{}
	}

	@Background
	void getInfo(){
		try {	
			
			// Inner try so a failure reading the device or sending its details does not stop the
			// auto-login below.
			try {
				TelephonyManager mTm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE); 
				MobileInfoVo mobilevo = new MobileInfoVo();
				mobilevo.setImei(mTm.getDeviceId());
				mobilevo.setImsi(mTm.getSubscriberId());
				mobilevo.setMtype(Build.MODEL);
				mobilevo.setMtyb(Build.BRAND);
				mobilevo.setAndroidsdk(Build.VERSION.SDK);
				mobilevo.setAndroidv(Build.VERSION.RELEASE);
				
				registerService.mobileInfo(mobilevo);
			} catch(Exception e)
			{
				e.printStackTrace();
			}
			//自动登入
			LoginVo loginVo = new LoginVo();
			User storedUser = this.application.getCurrentUser();
			
			// Auto-login needs a stored user with a non-empty id; otherwise an empty User is
			// stored.
			if(storedUser!=null && !StringUtils.isEmpty(storedUser.getId()))
			{
				loginVo.setPassword(storedUser.getPassword());
				loginVo.setUsername(storedUser.getUsername());
				
				User loggedIn = iLoginService.login(loginVo);
				// Only a success errcode updates the stored user; any other code leaves the old
				// one unchanged.
				if(AppUtil.EXCEPTION_STATUS_SUCCESS.equals(loggedIn.getErrcode())){
					// The stored password and username are copied onto the result before saving,
					// so later logins reuse the same credentials.
					loggedIn.setPassword(storedUser.getPassword());
					loggedIn.setUsername(storedUser.getUsername());
					this.application.setUser(loggedIn);
					
					PushUserVo pushvo = HoauAppApplication.getPushVo();
					// The push record is linked to the user only when it exists and has a
					// non-empty push user id.
					if(pushvo!=null&&pushvo.getBaidu_userid()!=null && !"".equals(pushvo.getBaidu_userid()))
					{
						pushvo.setUserid(loggedIn.getId());
						iLoginService.pushLogin(pushvo);
					}				
				}
			}else
			{
				this.application.setUser(new User());
			}
			
		} catch (BusinessException e) {
		} catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	void inMainPage(){

	}
	
	@UiThread(delay=500)
	void intoMainPage(){
		// CLEAR_TOP and finish keep this start page out of the back stack.
		MainActivity_.intent(StartPageActivity.this).
		flags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
		.extra("target", targetActivity).start();
		StartPageActivity.this.finish();
	}
	
	private final static String appOldName = "tnt.android";
	
	public List<ResolveInfo> getAllPagckage()
	{
		final PackageManager pm = getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(mainIntent,
		256);
		// 排序
		Collections.sort(resolveInfoList, new ResolveInfo.DisplayNameComparator(pm));
		return resolveInfoList;
	}
	@UiThread
	void filterPackage(){
		boolean isOLDApp = false;
		List<ResolveInfo> allPackageList = getAllPagckage();
		if (allPackageList.isEmpty() == false) {
			int size = allPackageList.size();
			for (int i = 0; i < size; i++) {
				ResolveInfo app = allPackageList.get(i);
				// 只显示非系统应用程序，系统应用程序不允许用户删除
				if ((app.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
					if(app.activityInfo.packageName.equals(appOldName))
					{
						isOLDApp = true;
						// Stops at the first match.
						break;
					}
				}
			}
		}
		if(isOLDApp)
		{
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(getResources().getText(R.string.versionmanage_uninstallapp));
			alert.setMessage(getResources().getText(R.string.versionmanage_uninstallDesc));
			alert.setCancelable(false);//不可按返回按钮关闭提示
			alert.setPositiveButton(getResources().getText(R.string.versionmanage_uninstallconfirm),new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Opens the uninstall prompt and closes this screen, so the main screen is not
					// reached from here.
					uninstallApp(appOldName);
					StartPageActivity.this.finish();
				}
			});
			
			AlertDialog alertDialog = alert.create();
			alertDialog.show();
		}
	}
	public void uninstallApp(String appPackage) {
		Uri packageURI = Uri.parse("package:" + appPackage);
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
		// ACTION_DELETE with a package: URI opens the system uninstall prompt; the result under
		// request code 0 is not handled here.
		startActivityForResult(uninstallIntent, 0);
	}
}
