/*
 * Lists the current user's claims in a pull-to-refresh list, shows an empty-state layout when
 * there are none, and offers a header button to start a new claim. Injection queues the cargo-name
 * and accident-type loads early. Each onResume shows the loading dialog and reloads in the
 * background, and initListView then applies the result on the UI thread.
 */
package net.cyleria.activity.claim;

import android.view.View;
import android.widget.LinearLayout;

import com.tandong.sa.view.AutoReFreshListView;

import java.util.List;

import net.cyleria.R;
import net.cyleria.activity.BaseActionBarActivity;
import net.cyleria.adapter.ClaimListItemAdapter;
import net.cyleria.model.ClaimInfoVo;
import net.cyleria.model.ClaimListVo;
import net.cyleria.service.ClaimService;
import net.cyleria.shared.BusinessException;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;
import org.springframework.util.CollectionUtils;

@EActivity(R.layout.activity_claim_list)
public class ClaimListActivity extends BaseActionBarActivity {
    
    @ViewById(R.id.claim_list)
    AutoReFreshListView claimsListView;
    
    @ViewById(R.id.no_claim_layout)
    LinearLayout noClaimText;
    
    @Bean
    ClaimCache claimCache;

    @RestService
    ClaimService claimService;
    
    List<ClaimInfoVo> claims;
    
    ClaimListItemAdapter claimAdapter;
    
    /**
     * The getters' return values are ignored here. The calls only start the lookup loads when the
     * static lists are still empty.
     */
    @AfterInject
    void afterInject() {
        claimCache.getAccidentTypes();
        claimCache.getCargoNames();
    }
    
    @AfterViews
    void afterViews() {
        initHeader();
        rightImage2.setImageResource(R.drawable.add);
    }

    /**
     * Reloads on every resume, so the list is fresh after returning from the add screen. The
     * refresh listener is set again each time.
     */
    @Override
    public void onResume() {
        super.onResume();
        showNetLoadingDialog();
        queryClaims();
        claimsListView.setOnRefreshListener(new AutoReFreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                queryClaims();
            }
        });
    }
    
    /**
     * Fetches by the current user's id and builds the adapter off the UI thread.
     * hideNetLoadingDialog runs after both the success path and a BusinessException.
     */
    @Background
    void queryClaims() {
        try {
            ClaimListVo res = claimService.queryClaims(application.getCurrentUser().getId());
            claims = res.getClaims();
            claimAdapter = new ClaimListItemAdapter(this, claims);
            initListView();
        } catch (BusinessException e) {
            showToast(e.getErrMsg());
        }
        hideNetLoadingDialog();
    }
    
    /**
     * A null or empty claim list shows the no-claim layout. onRefreshComplete ends a
     * pull-to-refresh in progress.
     */
    @UiThread
    void initListView() {
        claimsListView.setAdapter(claimAdapter);
        if (CollectionUtils.isEmpty(claims)) {
            noClaimText.setVisibility(View.VISIBLE);
        } else {
            noClaimText.setVisibility(View.GONE);
        }
        claimsListView.onRefreshComplete();
    }

    @Click(R.id.head_right_img2)
    void addClaim() {
        ClaimAddActivity_.intent(this).start();
    }

    /**
     * After confirming, the dialog is hidden and shown again. queryClaims then runs its own reload
     * and hides the dialog when done.
     */
    @Background
    void confrimMoney(String claimNo, double applyMoney) {
        showNetLoadingDialog();
        try {
            claimService.confirmApplyMoney(claimNo, applyMoney);
            showToast("确认成功");
        } catch (BusinessException e) {
            showToast(e.getErrMsg());
        }
        hideNetLoadingDialog();
        showNetLoadingDialog();
        queryClaims();
    }
    
}
