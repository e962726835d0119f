/*
 * Settings screen with one switch, whose state is kept as searchsetting in the mysetting
 * preferences, and a row that opens AlertSettingActivity. The switch is restored once the views
 * are ready, and each toggle is saved at once.
 */
package net.cyleria.activity.my;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import net.cyleria.R;
import net.cyleria.activity.BaseActionBarActivity;
import net.cyleria.ui.MySwitchButton;
import net.cyleria.ui.OnSwitchListener;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EActivity(R.layout.activity_mysetting)
public class MySettingActivity extends BaseActionBarActivity {

    // 文本值
    @StringRes(R.string.title_activity_mysetting)
    String titleStr;

    // 开关
    @ViewById(R.id.mysetting_btn_slide)
    MySwitchButton switchButton;

    // 数据存储
    SharedPreferences mySharedPreferences;

    Context context;

    @AfterViews
    public void init() {
        initHeader();
        context = this;
        title.setText(titleStr);
        searchsettingBtnSet();
    }

    @Click(R.id.mysetting_alertsetting)
    public void click(View ClickedView) {
        AlertSettingActivity_.intent(this).start();
    }

    private void searchsettingBtnSet() {

        mySharedPreferences = getSharedPreferences("mysetting",
                Context.MODE_PRIVATE);
        // A missing value reads as 1, so the switch starts on.
        int isOn = mySharedPreferences.getInt("searchsetting", 1);

        switchButton.setSwitchState(isOn == 1);

        switchButton.setOnSwitchStateListener(new OnSwitchListener() {
            @Override
            public void onSwitched(boolean isSwitchOn) {
                // The file is shared with the alert and quiet-hours screens, so only the
                // searchsetting key is written here. commit writes synchronously, so the value is
                // stored before the callback returns.
                SharedPreferences.Editor editor = mySharedPreferences.edit();
                if (isSwitchOn) {
                    editor.putInt("searchsetting", 1);// 存型到文件中
                } else {
                    editor.putInt("searchsetting", 0);// 存型到文件中
                }
                editor.commit();
            }
        });
    }
}
