/*
 * Shows two switches for voice and vibration alerts, restores them from the mysetting preferences
 * and sends each change to the server as one notification style value. A toggle calls
 * sendPushSound with 1 for voice or 2 for vibration. That method combines the new state with the
 * other switch's current state, sends the request and only then saves both flags. The quiet-hours
 * row opens NodisturbSettingActivity.
 */
package net.cyleria.activity.my;

import android.content.Context;
import android.content.SharedPreferences;

import net.cyleria.HoauAppApplication;
import net.cyleria.R;
import net.cyleria.activity.BaseActionBarActivity;
import net.cyleria.model.PushUserVo;
import net.cyleria.model.User;
import net.cyleria.service.ILoginService;
import net.cyleria.ui.MySwitchButton;
import net.cyleria.ui.OnSwitchListener;
import net.cyleria.util.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.rest.RestService;

@EActivity(R.layout.activity_alertsetting)
public class AlertSettingActivity extends BaseActionBarActivity {
    //文本值
    @StringRes(R.string.title_activity_alertsetting)
    String alertSettingStr;

    //语音开关
    @ViewById(R.id.mysetting_voice_switch_btn_slide)
    MySwitchButton btnVoiceSlide;

    //震动开关
    @ViewById(R.id.mysetting_shaking_switch_btn_slide)
    MySwitchButton btnShakkingSlide;

    //数据存储
    SharedPreferences mySharedPreferences;

    Context context;

    @RestService
    ILoginService iLoginService;
    
    @AfterViews
    void init() {

        initHeader();

        //初始化值
        title.setText(alertSettingStr);
        context = this;
        // Same preference file that MySettingActivity and NodisturbSettingActivity use.
        mySharedPreferences = getSharedPreferences("mysetting",
                Context.MODE_PRIVATE);
        setBtnStatus();
        setBtnListener();
    }

    @Click(R.id.layout_nodisturbtbn)
    public void click() {
        NodisturbSettingActivity_.intent(this).start();
    }

    // 初始化按钮的值
    void setBtnStatus() {
        // A missing key reads as 1, so both alerts show as on until a choice is saved.
        int voiceIsOn = mySharedPreferences.getInt("voiceAlertSetting", 1);
        btnVoiceSlide.setSwitchState(voiceIsOn == 1);
        int shakingIsOn = mySharedPreferences.getInt("shakingAlertSetting", 1);
        btnShakkingSlide.setSwitchState(shakingIsOn == 1);
    }

    // 切换按钮的状态以及值
    void setBtnListener() {

        // 语音的状态改变
        btnVoiceSlide.setOnSwitchStateListener(new OnSwitchListener() {

            @Override
            public void onSwitched(boolean isSwitchOn) {
                sendPushSound(isSwitchOn, 1);
            }
        });

        // 震动的状态改变
        btnShakkingSlide.setOnSwitchStateListener(new OnSwitchListener() {
            @Override
            public void onSwitched(boolean isSwitchOn) {
                sendPushSound(isSwitchOn, 2);
            }
        });

    }

    @Background
    public void sendPushSound(boolean isSwitchOn, int btn) {

        // btn tells which switch just changed; the other switch's state is read from its view.
        boolean VoiceSlide = true;
        boolean ShakkingSlide = true;

        if (btn == 1) {
            VoiceSlide = isSwitchOn;
            ShakkingSlide = btnShakkingSlide.getSwitchState();
        } else if (btn == 2) {
            ShakkingSlide = isSwitchOn;
            VoiceSlide = btnVoiceSlide.getSwitchState();
        }

        User user = application.getCurrentUser();
        PushUserVo puvo = HoauAppApplication.getPushVo();

        // Without a login or a push user id nothing is sent or saved. The switch keeps its new
        // look while the stored flag keeps the old value, and that value comes back the next time
        // the screen opens.
        if (!application.isLogin() || StringUtils.isEmpty(puvo.getBaidu_userid()))
            return;

        // Both switches on keeps 7; voice only gives 5, vibration only gives 3, and neither gives
        // 1.
        int soundstate = 7;
        btnShakkingSlide.getSwitchState();

        if (VoiceSlide && !ShakkingSlide) {
            soundstate = 5;
        } else if (!VoiceSlide && !ShakkingSlide) {
            soundstate = 1;
        } else if (!VoiceSlide && ShakkingSlide) {
            soundstate = 3;
        }

        puvo.setUserid(user.getId());

        puvo.setAppid("ANDROID");

        puvo.setNotification_basic_style(soundstate);

        try {
            iLoginService.modifyPushSound(puvo);

            // Reached only when modifyPushSound returned without throwing. A failed request leaves
            // the stored flags unchanged and shows its message instead.
            SharedPreferences.Editor editor = mySharedPreferences.edit();
            if (VoiceSlide) {
                editor.putInt("voiceAlertSetting", 1);// 存型到文件中
            } else {
                editor.putInt("voiceAlertSetting", 0);// 存型到文件中
            }
            if (ShakkingSlide) {
                editor.putInt("shakingAlertSetting", 1);// 存型到文件中
            } else {
                editor.putInt("shakingAlertSetting", 0);// 存型到文件中
            }
            editor.commit();

        } catch (Exception e) {
            this.showToast(e.getMessage());
        }

    }

}
