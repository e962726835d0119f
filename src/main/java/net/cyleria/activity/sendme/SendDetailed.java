/*
 * Shows the details of one order, passed in as the "sendMeOrder" extra, and offers two actions on
 * it. One orders again through OrderAddActivity_; the other opens SendMeEvaluation_ to evaluate
 * the order. init sets the header and title, copies the order's fields into the text views and
 * decides whether the evaluate button is active. Both actions pass the same order object on under
 * the same extra key.
 */
package net.cyleria.activity.sendme;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.cyleria.R;
import net.cyleria.activity.BaseActionBarActivity;
import net.cyleria.activity.order.OrderAddActivity_;
import net.cyleria.model.ResBaseVo;
import net.cyleria.model.SendMeOrderVO;
import net.cyleria.shared.BusinessException;
import net.cyleria.util.AppUtil;
import net.cyleria.util.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;
import org.androidannotations.annotations.res.StringRes;

@EActivity(R.layout.activity_send_detailed)
public class SendDetailed extends BaseActionBarActivity {
    @ViewById(R.id.order_delete_image)
    ImageView orderDeleteImage;
    @ViewById(R.id.order_delete_text)
    TextView orderDeleteText;
    @ViewById(R.id.orderquery_shipper_name)
    TextView shipperName;
    @ViewById(R.id.orderquery_shipper_mobile)
    TextView shipperMobile;
    @ViewById(R.id.orderquery_shipper_address)
    TextView shipperAddress;
    @ViewById(R.id.orderquery_consignee_name)
    TextView consigneeName;
    @ViewById(R.id.orderquery_consignee_mobile)
    TextView consigneeMobile;
    @ViewById(R.id.orderquery_consignee_address)
    TextView consigneeAddress;
    @ViewById(R.id.orderquery_order_cargo_name)
    TextView cargoName;
    @ViewById(R.id.orderquery_order_weight)
    TextView cargoWeight;
    @ViewById(R.id.orderquery_order_volume)
    TextView cargoVolume;
    @ViewById(R.id.orderquery_order_piece)
    TextView cargoPiece;
    @ViewById(R.id.sendme_ordermanager_yslx)
    TextView yslx;
    @ViewById(R.id.sendme_ordermanager_fkfs)
    TextView fkfs;
    @ViewById(R.id.sendme_ordermanager_ytyd)
    TextView ytyd;
    @ViewById(R.id.sendme_ordermanager_shfs)
    TextView shfs;
    @ViewById(R.id.sendme_ordermanager_zfy)
    TextView zfy;
    @ViewById(R.id.sendme_ordermanager_dshk)
    TextView dshk;
    @ViewById(R.id.orderquery_btn_orderagain)
    LinearLayout btn_orderagain;
    @ViewById(R.id.orderquery_btn_cancled)
    LinearLayout btn_evaluate;
    /**
     * Read from the launching intent. HaveSignFragment and NotDidSignFargment put the clicked
     * row's order here under this key.
     */
    @Extra("sendMeOrder")
    SendMeOrderVO orderVo;
    @StringRes(R.string.historyorder_ordermanager_cancel_ok)
    String alert;
    @StringRes(R.string.historyorder_ordermanager_edit)
    String editStr;
    @StringRes(R.string.title_activity_send_detailed)
    String titleStr;
    /**
     * Grey and red are the two colours of the evaluate label, red when evaluating is allowed and
     * grey when it is not.
     */
    @ColorRes(R.color.hoau_gray)
    int gray;
    @ColorRes(R.color.hoau_red)
    int red;
    @AfterViews
    void init(){
        initHeader();
        title.setText(titleStr);
        setTextView();
        // The evaluate button is enabled and drawn red only when the order status equals this fixed
        // value and the order has no evaluation yet. Otherwise it is not clickable and drawn grey.
        if("\u5df2\u7b7e\u6536".equals(orderVo.getOrderStatus()) && orderVo.getEvaluate() == null )
        {
            // Clickability is set here, after the views are bound. setOnClickListener makes a view
            // clickable again, so this setting must come after the @Click binding to hold.
            btn_evaluate.setClickable(true);
            orderDeleteText.setTextColor(red);
        }else
        {
            btn_evaluate.setClickable(false);
            orderDeleteText.setTextColor(gray);
        }

    }
    /**
     * Fills the text views from orderVo. With no order nothing is set, and the layout's own text
     * stays.
     */
    public void setTextView(){
        // An exception on any field stops the filling of the fields after it and is only logged.
        // The screen still opens with the fields set up to that point.
        try{
            if(orderVo!=null)
            {
                shipperName.setText(StringUtils.makeNoNULL(orderVo.getShipperName()));
                shipperMobile.setText(StringUtils.makeNoNULL(orderVo.getShipperMobile()));
                shipperAddress.setText(StringUtils.makeNoNULL(orderVo.getShipperAddress()));
                consigneeName.setText(StringUtils.makeNoNULL(orderVo.getConsigneeName()));
                consigneeMobile.setText(StringUtils.makeNoNULL(orderVo.getConsigneeMobile()));
                consigneeAddress.setText(StringUtils.makeNoNULL(orderVo.getConsigneeAddress()));
                cargoName.setText(StringUtils.makeNoNULL(orderVo.getCargoName()));
                cargoPiece.setText(orderVo.getCargoPiece()+"");
                cargoVolume.setText(orderVo.getCargoVolume()+"");
                cargoWeight.setText(orderVo.getCargoWeight()+"");
                yslx.setText(StringUtils.makeNoNULL(orderVo.getYslx()));
                shfs.setText(StringUtils.makeNoNULL(orderVo.getShfs()));
                dshk.setText(StringUtils.makeNoNULL(orderVo.getDshk()));
                zfy.setText(StringUtils.makeNoNULL(orderVo.getZfy()));
                fkfs.setText(StringUtils.makeNoNULL(orderVo.getFkfs()));
                ytyd.setText(StringUtils.makeNoNULL(orderVo.getQtyd()));

            }

        }catch (Exception e){
			e.printStackTrace();
        }
    }
    @Click(R.id.orderquery_btn_orderagain)
    void clickOrderAgain(){
        // With no order the click does nothing.
        if(orderVo != null){
            Intent intent = new Intent(this, OrderAddActivity_.class);
            // The order is passed on under the same "sendMeOrder" key this screen was started
            // with.
            intent.putExtra("sendMeOrder",orderVo);
            startActivity(intent);
        }
    }
    /**
     * This button leads to the evaluation screen through openEvaluation.
     */
    @Click(R.id.orderquery_btn_cancled)
    void clickEvaluate(){
        openEvaluation();
    }

    /**
     * Runs on a background thread. A BusinessException is shown as a toast; with no order nothing
     * happens.
     */
    @Background
    void openEvaluation() {
        if(orderVo !=null){
            try {
                Intent intent=new Intent(this,SendMeEvaluation_.class);
                intent.putExtra("sendMeOrder",orderVo);
                startActivity(intent);
            }catch (BusinessException e) {
                showToast(e.getErrMsg());
            }
        }
    }

    @UiThread
    void handleBack(ResBaseVo res) {
        if (AppUtil.EXCEPTION_STATUS_SUCCESS.equals(res.getErrcode())) {
            showToast(alert);
            Intent intent = getIntent();
            intent.putExtra("whichTab",R.id.sendme_tab1_1);
            intent.putExtra("n2refresh",1);
            setResult(RESULT_OK,intent);
            finish();
        }
    }
}
