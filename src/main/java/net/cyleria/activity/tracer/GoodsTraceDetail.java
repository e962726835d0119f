/*
 * Shows the tracking detail for one waybill received as the goodsTraceResponse extra: the waybill
 * label, a status derived from the trace entries, and the entries in a list. onLoad sets the
 * header and calls initTraceDetail, which runs statusInit first because statusInit fills
 * traceInfos, read by the adapter and by the share button. Entry 0 is the one both the status
 * check and the share text use.
 */
package net.cyleria.activity.tracer;

import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.cyleria.R;
import net.cyleria.activity.BaseActionBarActivity;
import net.cyleria.adapter.GoodsTraceDetailAdapter;
import net.cyleria.model.GoodsTraceResponse;
import net.cyleria.model.TraceInfo;
import net.cyleria.util.ShareUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;

/**
 * Description 物流详细跟踪
 */
@EActivity(R.layout.activity_goods_trace_detail)
public class GoodsTraceDetail extends BaseActionBarActivity {

    @ColorRes(R.color.font_color_black)
    int FontColorBlack;
    @ViewById(R.id.lv_goods_info_detail)
    ListView listView;
    @ViewById(R.id.tv_goodstrace_deatil_waybill)
    TextView waybill_label;
    @ViewById(R.id.tv_goodstrace_deatil_waybill_status)
    TextView waybill_status;

    @Extra("goodsTraceResponse")
    GoodsTraceResponse goodsTraceResponse;

    List<TraceInfo> traceInfos;

    @AfterViews
    void onLoad() {
        initHeader();
        title.setText("跟踪详情");
        rightText.setText("分享");
        initTraceDetail();
    }

    /**
     * 初始化加载跟踪详情
     */
    private void initTraceDetail() {
        statusInit();
        GoodsTraceDetailAdapter adapter = new GoodsTraceDetailAdapter(this, traceInfos, traceInfos.get(0));
        listView.setAdapter(adapter);
    }

    private void statusInit() {
        waybill_label.setText(goodsTraceResponse.bill);
        traceInfos = goodsTraceResponse.getTraceInfos();
        // One entry means 已揽收 (picked up); otherwise entry 0 decides: a description containing 签收
        // gives 已签收 (signed for), anything else gives 运输中 (in transit). GoodsTraceActivity only
        // opens this screen when the list is non-empty.
        if (traceInfos.size() == 1) {
            waybill_status.setText("已揽收");
        } else if (traceInfos.get(0).getDesc().contains("签收")) {
            waybill_status.setText("已签收");
        } else {
            waybill_status.setText("运输中");
        }
    }

    @Click(R.id.head_right)
    void onShareBtnClick() {
        StringBuilder shareContent = new StringBuilder();
        TraceInfo latest = traceInfos.get(0);
        // The shared text is entry 0's description and time, each followed by CRLF, plus one extra
        // CRLF at the end.
        shareContent.append(latest.getDesc()).append("\r\n").append(latest.getTime()).append("\r\n\r\n");
        ShareUtil.shareText(this, "分享货物跟踪记录", "msgtitle", shareContent.toString());
    }
}
