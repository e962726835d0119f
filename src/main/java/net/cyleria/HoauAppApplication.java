/*
 * Restores the user and push registration from SharedPreferences at startup, keeps them in two
 * static objects and writes them back whenever they are set. It also has toast helpers marked
 * @UiThread and an accelerometer shake detector. Once enabled, the detector vibrates and posts a
 * callback on mHandler. AndroidAnnotations generates the HoauAppApplication_ subclass, which fills
 * the @RestService and @SystemService fields and moves the toasts to the main thread.
 */
package net.cyleria;

import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.multidex.MultiDexApplication;
import android.util.Log;
import android.widget.Toast;

import com.baidu.frontia.FrontiaApplication;
import com.baidu.mapapi.SDKInitializer;
import com.tencent.bugly.crashreport.CrashReport;

import net.cyleria.model.PushUserVo;
import net.cyleria.model.User;
import net.cyleria.service.ILoginService;
import net.cyleria.service.RegisterService;
import net.cyleria.shared.Diagnostic;
import net.cyleria.util.DateUtil;
import net.cyleria.util.StringUtils;

import org.androidannotations.annotations.EApplication;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.rest.RestService;

@EApplication
public class HoauAppApplication extends  MultiDexApplication {

    public static final String TAG = HoauAppApplication.class.getSimpleName();
    /**
     * The setters update user and pushVo in place, so references obtained earlier from
     * getCurrentUser or getPushVo see later changes.
     */
    private static User user = new User();//用户信息
    private static PushUserVo pushVo = new PushUserVo();
    @RestService
    ILoginService iLoginService;
    @RestService
    RegisterService registerService;
    @SystemService
    NotificationManager notificationManager;
    /**
     * Created when the Application is constructed on the main thread, so posts to it run there.
     */
    public Handler mHandler = new Handler();

    /**
     * Application.onCreate runs before any activity, so initUser and initPushData finish before a
     * screen can call getCurrentUser or getPushVo.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Diagnostic.onApplicationStart(getApplicationContext());
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        SDKInitializer.initialize(getApplicationContext());
        initUser();
        initPushData();
        FrontiaApplication.initFrontiaApplication(this.getApplicationContext());
    }
   public User getCurrentUser(){
        return this.user;
    }
    /**
     *设置用户信息
     */
    public void setUser(User u)
    {
        user.setId(u.getId());
        user.setMobile(u.getMobile());
        user.setUsername(u.getUsername());
        user.setPassword(u.getPassword());
        user.setBirthdate(u.getBirthdate());
        user.setGender(u.getGender());
        user.setNickname(u.getNickname());
        // commit writes synchronously, so the values are stored when setUser returns. Birthdate is
        // kept as the DateUtil.dateFrom string and parsed back by initUser.
        SharedPreferences sp = this.getSharedPreferences("data", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("id", u.getId());
        editor.putString("mobile", u.getMobile());
        editor.putString("username", u.getUsername());
        editor.putString("password", u.getPassword());
        editor.putInt("gender", u.getGender());
        editor.putString("birthdate", DateUtil.dateFrom(u.getBirthdate()));
        editor.putString("nickname", u.getNickname());
        editor.putInt("userIntegral",u.getUserIntegral());
        editor.commit();
    }
    /**
     *读取用户信息
     */
    private void initUser()
    {
        // Missing keys give null strings and 0 for gender and userIntegral, so on first launch the
        // id is null.
        SharedPreferences sp = this.getSharedPreferences("data", MODE_PRIVATE);
        this.user.setId(sp.getString("id", null));
        user.setMobile(sp.getString("mobile", null));
        user.setUsername(sp.getString("username", null));
        user.setPassword(sp.getString("password", null));
        user.setGender(sp.getInt("gender", 0));
        user.setBirthdate(DateUtil.dateFrom(sp.getString("birthdate", null)));
        user.setNickname(sp.getString("nickname", null));
        user.setUserIntegral(sp.getInt("userIntegral",0));
    }
    public boolean isLogin()
    {
        // Login state depends only on the stored id: any id that StringUtils.isEmpty does not
        // reject counts as logged in.
        boolean flg=false;
        if(!StringUtils.isEmpty(user.getId()))
        {
            flg=true;
        }
        return flg;
    }
    public static PushUserVo getPushVo() {
        return pushVo;
    }

    public void setPushVo(PushUserVo push) {

        pushVo.setBaidu_userid(push.getBaidu_userid());
        pushVo.setChannelid(push.getChannelid());
        // Push ids go to a separate "pushdata" file, read back by initPushData under the same
        // keys.
        SharedPreferences pushdata = this.getSharedPreferences("pushdata", MODE_PRIVATE);
        SharedPreferences.Editor pusheditor = pushdata.edit();
        pusheditor.putString("baiduuserid", push.getBaidu_userid());
        pusheditor.putString("channelid", push.getChannelid());
        pusheditor.commit();
    }
    private void initPushData() {
        SharedPreferences pushdata = this.getSharedPreferences("pushdata", MODE_PRIVATE);
        pushVo.setBaidu_userid(pushdata.getString("baiduuserid",null));
        pushVo.setChannelid(pushdata.getString("channelid",null));
    }
    /**
     * Here the toasts call Toast directly; the generated subclass overrides them to post to the
     * main looper.
     */
    @UiThread
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    //异常弹出框
    @UiThread
    public void showToast(Exception exception) {
        Toast.makeText(this, exception.getLocalizedMessage(), Toast.LENGTH_LONG).show();
    }

    @UiThread
    public void longToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /** 摇动手机事件 **/
    Runnable mOnShakeCallback;

    protected void onShakeDefault() {
        Log.i("摇一摇", "收到摇一摇事件");
    }
    public void setShakeCallback(Runnable callback) {
        mOnShakeCallback = callback;
    }
    /**
     * synchronized so register and unregister calls cannot interleave. Unregistering by listener
     * alone removes it from every sensor.
     */
    public synchronized void enableShakingSensor(boolean enable) {
        SensorManager manager = (SensorManager) getSystemService(SENSOR_SERVICE);
        if (enable) {
            Sensor sensor = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            manager.registerListener(mSensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        } else {
            manager.unregisterListener(mSensorListener);
        }
    }
    long mShakeQuietUntil;//一次摇动后1秒内的读数不再算作新的摇动
    SensorEventListener mSensorListener = new SensorEventListener() {

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
        @Override
        public void onSensorChanged(SensorEvent event) {
            float x = Math.abs(event.values[0]);
            float y = Math.abs(event.values[1]);
            float z = Math.abs(event.values[2]);
            long now = SystemClock.elapsedRealtime();
            // Readings are in m/s² including gravity, so a phone lying still shows about 9.8 on
            // one axis and stays under 14. A jolt with x = 15 at now = 5000 triggers and sets the
            // quiet window to 6000. A reading at 5500 is then skipped, and one at 6000 is
            // accepted. The window starts at 0, so the first strong reading passes.
            if (((x > 14) || (y > 14) || (z > 14)) && now >= mShakeQuietUntil) { // a most simple shake detector
                mShakeQuietUntil = now + 1000;
                // The vibration waits 100 ms and lasts 200 ms. The callback, or onShakeDefault if
                // none is set, is posted without delay, so it is queued first.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((Vibrator) HoauAppApplication.this.getSystemService(VIBRATOR_SERVICE)).vibrate(200);
                    }
                }, 100);
                mHandler.post((mOnShakeCallback != null) ? mOnShakeCallback : new Runnable() {
                    @Override
                    public void run() {
                        HoauAppApplication.this.onShakeDefault();
                    }
                });
            }
        }
    };
}
