/*
 * Shows one claim's waybill number, status and trace entries, all taken from the ClaimInfoVo
 * extra. A detail button opens the claim read-only. An action button either confirms the claimed
 * amount or opens the claim for editing, depending on the claim's flags.
 */
package net.cyleria.activity.claim;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import net.cyleria.R;
import net.cyleria.activity.BaseActionBarActivity;
import net.cyleria.adapter.ClaimTraceItemAdapter;
import net.cyleria.model.ClaimInfoVo;
import net.cyleria.service.ClaimService;
import net.cyleria.shared.BusinessException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;

@EActivity(R.layout.activity_claim_trace)
public class ClaimTraceActivity extends BaseActionBarActivity {
    
    @ViewById(R.id.claim_trace_waybillNo)
    TextView waybillNo;
    
    @ViewById(R.id.claim_trace_status)
    TextView claimStatus;
    
    @ViewById(R.id.claim_trace_detail)
    ListView traceListView;
    
    @ViewById(R.id.claim_trace_btn)
    Button submitBtn;
    
    /**
     * Required. afterViews and both click handlers dereference it without a null check.
     */
    @Extra("claimInfoVo")
    ClaimInfoVo claimInfoVo;

    @RestService
    ClaimService claimService;
    
    ClaimTraceItemAdapter adapter;
    
    @AfterViews
    void afterViews() {
        initHeader();
        waybillNo.setText("运单号：" + claimInfoVo.getWaybillNo());
        claimStatus.setText(claimInfoVo.getStatus());
        adapter = new ClaimTraceItemAdapter(this, claimInfoVo.getTraceInfos());
        traceListView.setAdapter(adapter);
        // When both flags are set the button confirms the amount (see btnClick), so it takes the
        // confirm label.
        if (claimInfoVo.isShowConfrimBtn()) {
            submitBtn.setVisibility(View.VISIBLE);
            submitBtn.setText("理赔金额确认");
        } else if (claimInfoVo.isShowModifyBtn()) {
            submitBtn.setVisibility(View.VISIBLE);
            submitBtn.setText("修改理赔信息");            
        }
    }

    @Click(R.id.claim_detail_btn)
    void claimDetail() {
        // These literal keys must match the extra constants that ClaimAddActivity_ reads.
        ClaimAddActivity_.intent(this).extra("readOnly", true).extra("claimNo", claimInfoVo.getClaimNo()).start();
    }
        
    /**
     * Uses the same flag order as afterViews, so the action matches the label. With neither flag
     * set, a click does nothing.
     */
    @Click(R.id.claim_trace_btn)
    void btnClick() {
        if (claimInfoVo.isShowConfrimBtn()) {
            showNetLoadingDialog();
            confrimMoney();
        } else if (claimInfoVo.isShowModifyBtn()) {
            ClaimAddActivity_.intent(this).extra("isUpdate", true).extra("claimNo", claimInfoVo.getClaimNo()).start();
            // Removes this screen from the back stack, so going back from the edit screen skips
            // it.
            finish();
        }
    }

    /**
     * The button is disabled while the request runs. Both catch paths show a toast, and the button
     * is re-enabled and the dialog hidden on every path, including after finish.
     */
    @Background
    void confrimMoney() {
        try {
            disabledView(submitBtn);
            claimService.confirmApplyMoney(claimInfoVo.getClaimNo(), claimInfoVo.getApplyMoney());
            showToast("确认成功");
            finish();
        } catch (BusinessException e) {
            showToast(e.getErrMsg());
        } catch (Exception e) {
            showToast("网络异常请稍后再试");
        }
        enabledView(submitBtn);
        hideNetLoadingDialog();
    }
    
}
