/*
 * Lists the current user's past points-for-coupon exchanges, or shows an alert panel when there
 * are none. loadData fetches the history on a background thread and normalises it into the cData
 * field. loadScore then runs on the UI thread, picks which of the two panels to show and, when
 * there are rows, attaches a fresh adapter.
 */
package net.cyleria.activity.score;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.cyleria.HoauAppApplication;
import net.cyleria.R;
import net.cyleria.activity.BaseActionBarActivity;
import net.cyleria.adapter.ScoreHistoryAdapter;
import net.cyleria.model.UserCouponClippingListVo;
import net.cyleria.model.UserCouponClippingVo;
import net.cyleria.service.ILoginService;
import net.cyleria.shared.BusinessException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;

@EActivity(R.layout.activity_user_score_history)
public class UserScoreHistory extends BaseActionBarActivity {
    @App
    public HoauAppApplication application;
    @RestService
    ILoginService iLoginService;
    @ViewById(R.id.score_history_list_id)
    ListView scoreHistoryList;
    @ViewById(R.id.history_list_linear_id)
    LinearLayout historyListLinear;
    @ViewById(R.id.user_score_history_alert)
    LinearLayout userScoreHistoryAlert;
    ScoreHistoryAdapter scoreHistoryAdapter;
    List<UserCouponClippingVo> cData;
    UserCouponClippingListVo userCouponClippingListVo;

    @AfterViews
    void afterViews() {
        super.initHeader();

        //查询积分兑换历史
        loadData();
    }

    @Background
    void loadData(){
        try {
            userCouponClippingListVo = iLoginService.getCCInfo(application.getCurrentUser());

            // A null response, a null list and an empty list all collapse to an empty list, which
            // loadScore turns into the alert panel.
            if (userCouponClippingListVo != null && userCouponClippingListVo.getUserCouponClippingVoList() != null
                    && userCouponClippingListVo.getUserCouponClippingVoList().size() > 0){
                cData = userCouponClippingListVo.getUserCouponClippingVoList();
            } else {
                cData = new ArrayList<UserCouponClippingVo>();
            }

           // Reached only when the fetch succeeded. On any exception the panels keep the
           // visibility set in the layout, and only a BusinessException also shows its message.
           loadScore();

        } catch (BusinessException e){
           showToast(e.getErrMsg());
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @UiThread
    void loadScore() {
        // cData is never null here, because loadData assigns it on every path that reaches
        // loadScore.
        if(cData.size()==0){
            userScoreHistoryAlert.setVisibility(View.VISIBLE);
            historyListLinear.setVisibility(View.GONE);
        }else{
            userScoreHistoryAlert.setVisibility(View.GONE);
            historyListLinear.setVisibility(View.VISIBLE);
            // A new adapter is built on every call with the current cData, replacing any earlier
            // one.
            scoreHistoryAdapter = new ScoreHistoryAdapter(this, cData);
            scoreHistoryList.setAdapter(scoreHistoryAdapter);
        }

    }
}
