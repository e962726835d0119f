/*
 * Configures Baidu push notifications for the app through two static helpers. One registers a
 * default notification builder that draws each notification with the app's custom layout and its
 * icon, title and text views. The other forwards a daily no-disturb window to PushManager.
 */
package net.cyleria.receiver;

import android.content.Context;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;

import net.cyleria.R;

/**
 * 
 * @Description: 消息通知栏定制 
 */
public class BaiduPushCustomSetting {
	public static void setNotifycation(Context context)
	{
		CustomPushNotificationBuilder hoauNotification = 
				new CustomPushNotificationBuilder(context, R.layout.notification_custom_builder, R.id.notification_icon, 
	            R.id.notification_title, R.id.notification_text); 
		
		hoauNotification.setNotificationVibrate(null);
		hoauNotification.setNotificationSound(null);
		
		PushManager.setDefaultNotificationBuilder(context, hoauNotification);
		
		
	}
	
	/**
	 * @param context
	 * @param fromHour >= 0 && <= 23
	 * @param fromMinute >= 0 && <= 59
	 * @param toHour >= 0 && <= 23
	 * @param toMinute >= 0 && <= 59
	 */
	public static void setNoDisturbMode(Context context,int fromHour, int fromMinute, int toHour, int toMinute)
	{
		// Pure pass-through with no range checking here, so values outside the documented hour and
		// minute ranges reach PushManager unchanged.
		PushManager.setNoDisturbMode(context, fromHour, fromMinute, toHour, toMinute); 
	}
}
