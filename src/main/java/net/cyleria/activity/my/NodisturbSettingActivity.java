/*
 * Lets the user pick one of three quiet-hours options, marks the chosen row with its check view
 * and applies the choice to the Baidu push service. Option 1 clears quiet hours, option 2 sets
 * them from 22:00 to 8:00, and option 3 stops push work. The choice is saved as nodisturbSetting
 * in the mysetting preferences. On open, initChoosed replays the saved option through the same
 * click handler, so its push calls run again.
 */
package net.cyleria.activity.my;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;

import net.cyleria.R;
import net.cyleria.activity.BaseActionBarActivity;
import net.cyleria.util.Utils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_nodisturb_setting)
public class NodisturbSettingActivity extends BaseActionBarActivity {

    //显示选中标记的view
    @ViewById(R.id.mysetting_img_right1)
    View mysetting_img_right1;
    @ViewById(R.id.mysetting_img_right2)
    View mysetting_img_right2;
    @ViewById(R.id.mysetting_img_right3)
    View mysetting_img_right3;

    //数据存储
    SharedPreferences mySharedPreferences;

    @AfterViews
    void init() {
        initHeader();
        //初始化数据
        mySharedPreferences = getSharedPreferences("mysetting",
                Activity.MODE_PRIVATE);
        initChoosed();
    }

    //    免打扰选择状态初始化
    void initChoosed() {
        // A missing value counts as option 1; a stored value outside 1 to 3 marks no row and makes
        // no push call.
        int clicked = mySharedPreferences.getInt("nodisturbSetting", 1);
        switch (clicked) {
            case 1:
                click(this.findViewById(R.id.alertsetting_disturbsetting_1));
                break;
            case 2:
                click(this.findViewById(R.id.alertsetting_disturbsetting_2));
                break;
            case 3:
                click(this.findViewById(R.id.alertsetting_disturbsetting_3));
                break;
            default:
                break;
        }
    }

    //    免打扰的选中处理
    @Click({R.id.alertsetting_disturbsetting_1,
            R.id.alertsetting_disturbsetting_2,
            R.id.alertsetting_disturbsetting_3})
    void click(View ClickedView) {

        // Read before saving, so options 1 and 2 can tell that option 3 stopped push work and
        // restart it, whichever order they save in.
        int beforeSave = mySharedPreferences.getInt("nodisturbSetting", 1);

        switch (ClickedView.getId()) {
            case R.id.alertsetting_disturbsetting_1:
                setChoosed(mysetting_img_right1, mysetting_img_right2, mysetting_img_right3);
                if (beforeSave == 3)
                    PushManager.startWork(getApplicationContext(), PushConstants.LOGIN_TYPE_API_KEY,
                            Utils.getMetaValue(this, "api_key"));
                // 0:00 to 0:00 ends quiet hours that option 2 set.
                PushManager.setNoDisturbMode(this, 0, 0, 0, 0);
                saveChange(1);
                break;
            case R.id.alertsetting_disturbsetting_2:
                setChoosed(mysetting_img_right2, mysetting_img_right1, mysetting_img_right3);
                saveChange(2);
                if (beforeSave == 3)
                    PushManager.startWork(getApplicationContext(), PushConstants.LOGIN_TYPE_API_KEY,
                            Utils.getMetaValue(this, "api_key"));
                PushManager.setNoDisturbMode(this, 22, 0, 8, 0);
                break;
            case R.id.alertsetting_disturbsetting_3:
                setChoosed(mysetting_img_right3, mysetting_img_right1, mysetting_img_right2);
                saveChange(3);
                // Because this stops push work, the other two options check for a prior value of 3
                // and restart it.
                PushManager.stopWork(this);
                break;
        }
    }

    //    设置免打扰选中的值
    void setChoosed(View choosed, View noChoose1, View noChoose2) {
        // Shows the check on the chosen row and hides it on the other two.
        choosed.setVisibility(View.VISIBLE);
        noChoose1.setVisibility(View.GONE);
        noChoose2.setVisibility(View.GONE);
    }

    //保存设置的免打扰值
    void saveChange(int value) {
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putInt("nodisturbSetting", value);//存型到文件中
        editor.commit();
    }
}
