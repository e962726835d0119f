/*
 * Shows the current user's points total and a list of coupons that can be exchanged for points,
 * and exchanges a coupon when a row is clicked. loadData fetches the coupon list and the user on a
 * background thread. It then hands off to a UI-thread method chosen by its type argument: 1 builds
 * the adapter and list, 2 only rewrites the points text. A row click runs the exchange in the
 * background and, whatever the outcome, goes back through exchangeCouponClipping to loadData(2).
 * The response, its list and the adapter live in fields that all of these steps share.
 */
package net.cyleria.activity.score;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.cyleria.HoauAppApplication;
import net.cyleria.R;
import net.cyleria.activity.BaseActionBarActivity;
import net.cyleria.adapter.ScoreAdapter;
import net.cyleria.model.CouponClippingListVo;
import net.cyleria.model.CouponClippingVo;
import net.cyleria.model.UserCouponClippingVo;
import net.cyleria.service.ILoginService;
import net.cyleria.shared.BusinessException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;

@EActivity(R.layout.activity_score_userscore)
public class UserScoreActivity extends BaseActionBarActivity {
    @App
    public HoauAppApplication application;
    @RestService
    ILoginService iLoginService;
    @ViewById(R.id.score_list_id)
    ListView scoreList;
    @ViewById(R.id.allowScoreId)
    TextView allowScore;
    /**
     * Last response from getCouponClipping. loadScore and loadUserScore read its user from here,
     * so they may only run after loadData has stored a response with a non-null user.
     */
    CouponClippingListVo couponClippingListVo;
    ScoreAdapter scoreAdapter;
    List<CouponClippingVo> cData;
    @AfterViews
    void afterViews() {
        super.initHeader();
        application.getCurrentUser();
        //获取积分兑换列表信息
        loadData(1);
    }

    @Click(R.id.query_score_history_cus_id)
    void toUserScoreHistory(){
        UserScoreHistory_.intent(this).start();
    }

    /**
     * type picks the UI step once data is in: 1 for the first load, 2 after an exchange. Any other
     * value refreshes the fields but touches no view.
     */
    @Background
    void loadData(int type){
        try {
            couponClippingListVo = iLoginService.getCouponClipping(application.getCurrentUser());

            // A null response, a null list or an empty list all become an empty list, so the
            // adapter is always given a non-null list.
            if (couponClippingListVo != null && couponClippingListVo.getCouponClippingVoList() != null
                    && couponClippingListVo.getCouponClippingVoList().size() > 0){
                cData = couponClippingListVo.getCouponClippingVoList();
            } else {
                cData = new ArrayList<CouponClippingVo>();
            }

            // A result without its user has no points total: the screen stays as it is.
            if (couponClippingListVo == null || couponClippingListVo.getUser() == null) {
                return;
            }
            if (type == 1){
                loadScore();
            } else if (type == 2) {
                loadUserScore();
            }
        } catch (BusinessException e){
            showToast(e.getErrMsg());
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @UiThread
    void loadScore() {
        allowScore.setText(""+couponClippingListVo.getUser().getUserIntegral());
        // The adapter gets the points total only here. A later type 2 reload updates the header
        // text but not the value this adapter was built with, and not its rows.
        scoreAdapter = new ScoreAdapter(this, cData, couponClippingListVo.getUser().getUserIntegral());
        scoreList.setAdapter(scoreAdapter);
        scoreAdapter.setItemClickListener(new ScoreAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position,int viewId) {
                onClickItem(view,position,viewId);
            }
        });
    }

    @UiThread
    void loadUserScore() {
        allowScore.setText(""+couponClippingListVo.getUser().getUserIntegral());
    }

    @Background
    void onClickItem(View view, int position,int viewIdClick) {
        try {
            // The position indexes the adapter's rows, the ones on screen; cData may have been
            // fetched again since.
            CouponClippingVo coupon = (CouponClippingVo) scoreAdapter.getItem(position);
            // The request carries the user's id plus the clicked coupon's id, amount and points
            // cost.
            UserCouponClippingVo userCC = new UserCouponClippingVo();
            userCC.setUserId(application.getCurrentUser().getId());
            userCC.setCcId(coupon.getId());
            userCC.setAmount(coupon.getAmount());
            userCC.setIntegral(coupon.getIntegral());
            iLoginService.exchangeCC(userCC);
            showToast(getResources().getString(R.string.userscore_exchange_success));
            // Success, a business error and any other failure all end in exchangeCouponClipping,
            // so the points total is fetched again after every attempt.
            exchangeCouponClipping();
        } catch (BusinessException e) {
            showToast(e.getErrMsg());
            exchangeCouponClipping();
        } catch (Exception e){
            e.printStackTrace();
            exchangeCouponClipping();
        }
    } 
    
    @UiThread
    void exchangeCouponClipping() {
        loadData(2);
    }
    
}
