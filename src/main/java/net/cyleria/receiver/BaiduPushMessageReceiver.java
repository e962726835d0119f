/*
 * Receives push service callbacks. A successful bind stores the push user id and channel id in the
 * application object, where other code can read them. A tapped notification starts the main screen
 * with a "target" extra naming the message page.
 */
package net.cyleria.receiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;

import net.cyleria.HoauAppApplication;
import net.cyleria.activity.main.MainActivity;
import net.cyleria.activity.main.MainActivity_;
import net.cyleria.model.PushUserVo;

/**
 * 百度推送回调：绑定成功后保存推送用户，点击通知打开“我的消息”。
 */
public class BaiduPushMessageReceiver extends PushMessageReceiver {

    public static final String TAG = BaiduPushMessageReceiver.class.getSimpleName();

    /**
     * startWork 的结果：成功时保存推送用户id和通道id（HoauAppApplication.setPushVo）。
     */
    @Override
    public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
        // Any nonzero code means the bind failed: nothing is stored, and the application's push
        // data is not touched here.
        if (errorCode != 0) {
            Log.w(TAG, "绑定推送失败 errorCode=" + errorCode);
            return;
        }
        // Stores only the user id and channel id; appid and requestId are not kept.
        PushUserVo push = new PushUserVo();
        push.setBaidu_userid(userId);
        push.setChannelid(channelId);
        ((HoauAppApplication) context.getApplicationContext()).setPushVo(push);
    }

    /**
     * 点击通知：打开主页面，由主页面转到“我的消息”。
     */
    @Override
    public void onNotificationClicked(Context context, String title, String description, String customContentString) {
        Intent intent = new Intent(context, MainActivity_.class);
        // NEW_TASK is needed because a receiver's context is not an activity; CLEAR_TOP brings
        // back an existing main screen instead of stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The main screen reads this extra to decide that the message page is the one to show.
        intent.putExtra("target", MainActivity.MESSAGE_ACTIVITY);
        context.startActivity(intent);
    }
}
