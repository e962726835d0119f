/*
 * Looks up shipment tracking by waybill number. A number can arrive as an extra, be typed and sent
 * with Enter, Search or the scan icon, be tapped in the history list, or be filled in by a barcode
 * scan, which only sets the field. Typed input is normalized, checked by validateBill and passed
 * to getTraceInfo, which runs on a background thread, saves the query to history and opens
 * GoodsTraceDetail with the response. History is read once at load into data, which the inner
 * adapter renders.
 */
package net.cyleria.activity.tracer;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.cyleria.R;
import net.cyleria.activity.BaseActionBarActivity;
import net.cyleria.activity.common.scan.BarcodeScanActivity_;
import net.cyleria.model.GoodsTraceResponse;
import net.cyleria.service.GoodsTraceService;
import net.cyleria.shared.BusinessException;
import net.cyleria.util.GoodsQueryRecordUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.rest.RestService;
import org.springframework.util.CollectionUtils;

/**
 * Description 物流查询
 */
@EActivity(R.layout.activity_goods_trace)
public class GoodsTraceActivity extends BaseActionBarActivity implements  AdapterView.OnItemClickListener {

    @ViewById(R.id.et_goods_trace_waybill)
    EditText waybill;

    @ViewById(R.id.iv_goodstrace_clear)
    ImageView clear;

    @ViewById(R.id.iv_goodstrace_scan)
    ImageView scan;

    @ViewById(R.id.lv_history)
    ListView lvHistory;

    @RestService
    GoodsTraceService goodsTraceService;

    @Extra("waybillNo")
    String bill;

    @StringRes(R.string.title_activity_goods_trace)
    String titleMsg;

    /**
     * History rows, each with "his_bill" and "his_time"; stays null when nothing is saved, and the
     * adapter reads it directly.
     */
    List<HashMap<String, Object>> data;

    List<String> hisWaybills;

    @AfterViews
    void onLoad() {
        initHeader();
        // 加载历史查询
        initQueryHis();
        //监听listview点击事件
        lvHistory.setOnItemClickListener(this);

        // A waybill passed in as the extra is validated first, so an invalid one throws
        // BusinessException before the field is filled or any query starts.
        if (bill != null) {
            validateBill(bill);
            waybill.setText(bill);
            getTraceInfo(bill);
        }
        waybill.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                //回车键(66)或搜索键(84)触发查询
                if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN)
                        goodsTraceClick();
                    handled = true;
                }
                // The query runs on the key going down only. Returning true consumes Enter and
                // Search, down and up, so the field does not handle them as well.
                return handled;
            }
        });
    }

    @TextChange(R.id.et_goods_trace_waybill)
    void onQueryEditTextChanged() {
        // With text present the clear button is shown and the scan icon switches to the zoom
        // image, matching scanClick, which then queries instead of scanning.
        if (!TextUtils.isEmpty(waybill.getText())) {
            clear.setEnabled(true);
            clear.setVisibility(View.VISIBLE);
            scan.setImageResource(R.drawable.zoom);
        } else {
            clear.setEnabled(false);
            clear.setVisibility(View.INVISIBLE);
            scan.setImageResource(R.drawable.scan1);
        }
    }

    @Click(R.id.iv_goodstrace_clear)
    void clearEditText() {
        waybill.setText("");
    }

    // 初始化加载History

    void initQueryHis() {
        try {
            // Saved history is one comma-separated string of "waybill&time" entries; for example
            // "A0112345&t1,B0254321&t2" gives two rows. An entry without "&" makes billStr[1]
            // throw, and the catch shows that message as a toast.
            String hisWaybill = GoodsQueryRecordUtil.getHisWaybill(this);
            if (null != hisWaybill) {
                data = new ArrayList<HashMap<String, Object>>();
                hisWaybills = Arrays.asList(hisWaybill.split(","));
                for (String his : hisWaybills) {
                    HashMap<String, Object> row = new HashMap<String, Object>();
                    String[] billStr = his.split("&");
                    row.put("his_bill", billStr[0]);
                    row.put("his_time", billStr[1]);
                    data.add(row);
                }
                // The adapter reads data through the enclosing activity, so data is filled before
                // setAdapter.
                GoodsTraceHisAdapter adapter = new GoodsTraceHisAdapter(this);
                lvHistory.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(e.getMessage());
        }
    }

    /**
     * 点击查询事件
     */
    void goodsTraceClick() {
        String waybillNo = waybill.getText().toString();
        // 运单长度为9时，把前2位数字+64转为英文字母
        if (9 == waybillNo.length() && TextUtils.isDigitsOnly(waybillNo.substring(0, 2))) {
            // Example: "011234567" gives 1 + 64 = 65 = 'A', so "A1234567", which is 8 characters
            // and passes validateBill. Nine characters not led by two digits stay as typed, and
            // validateBill rejects them.
            String head = waybillNo.substring(0, 2);
            Integer inthead = Integer.parseInt(head);
            char headChar = (char) (inthead+64);
            String body = waybillNo.substring(2);
            waybillNo = headChar + body;
            // Writing the converted number back shows what is actually queried; it also fires
            // onQueryEditTextChanged.
            waybill.setText(waybillNo);
        }
        // Validation failures arrive as BusinessException with a user-facing message; other
        // exceptions show their raw message.
        try {
            validateBill(waybillNo);
            getTraceInfo(waybillNo);
        } catch (BusinessException be) {
            showToast(be.getErrMsg());
            be.printStackTrace();
        } catch (Exception e) {
            showToast(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Only the length is checked: after trimming, exactly 8 characters. "A0112345" passes, while
     * "A011234" or empty input throws.
     */
    public static void validateBill(String waybillNo) {
        if (TextUtils.isEmpty(waybillNo) || waybillNo.trim().length() != 8)
            throw new BusinessException("请输入正确的运单号");
    }

    @Background
    void getTraceInfo(String waybill) {
        showNetLoadingDialog();
        try {
            GoodsTraceResponse goodsTraceResponse = goodsTraceService.goodsTrace(waybill);
            // A null response or one with no trace entries becomes a BusinessException, so it
            // reaches the same toast as other business errors.
            if (goodsTraceResponse == null || CollectionUtils.isEmpty(goodsTraceResponse.getTraceInfos())) {
                throw new BusinessException("无该货物跟踪记录");
            } else {
                // 记录查询历史记录
                GoodsQueryRecordUtil.save(this, waybill);

                //跟踪列表存储 waybill -> bill
                goodsTraceResponse.bill = waybill;

                // 跳转跟踪详情页面
                GoodsTraceDetail_.intent(this).extra("goodsTraceResponse", goodsTraceResponse).start();
            }
        } catch (BusinessException e) {
            showToast(e.getErrMsg());
        } catch (Exception e) {
            showToast("网络异常请稍后再试");
        }
        // Reached after a failure is shown, so the dialog is also hidden on "no record".
        hideNetLoadingDialog();
    }

    /**
     * 条形运单扫描查询事件
     */
    @Click(R.id.iv_goodstrace_scan)
    void scanClick() {
        // An empty field starts the barcode scanner with request code 0, and its result returns
        // through onActivityResult; otherwise the icon acts as a search button.
        if (TextUtils.isEmpty(waybill.getText())) {
            BarcodeScanActivity_.intent(this).startForResult(0);
        } else {

            //如果waybill输入内容长度为9进行查询时候，进行+64处理
            String waybillNo = waybill.getText().toString();
            // 运单长度为9时，把前2位数字+64转为英文字母
            if (9 == waybillNo.length() && TextUtils.isDigitsOnly(waybillNo.substring(0, 2))) {
                // After this conversion the field holds 8 characters, so the same check in
                // goodsTraceClick does not convert it again.
                String head = waybillNo.substring(0, 2);
                Integer inthead = Integer.parseInt(head);
                char headChar = (char) (inthead+64);
                String body = waybillNo.substring(2);
                waybillNo = headChar + body;
                waybill.setText(waybillNo);
            }
            goodsTraceClick();
        }
    }

    /**
     * 按钮扫描，接收扫描结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled scans are ignored.
        if (resultCode == RESULT_OK) {
            // 获取扫描结果，并对结果进行处理
            String scanResult = data.getExtras().getString("result");
            // Accepted scan lengths: 10 takes characters 1 to 8, dropping the first and last (for
            // example "xA0112345y" gives "A0112345"); 9 is handled below; 16 with "1" at index 2
            // takes characters 3 to 10. Any other length leaves waybillNo null and the field
            // unchanged.
            String waybillNo = null;
            if (scanResult != null && 0 < scanResult.length()) {
                if (10 == scanResult.length()) {
                    waybillNo = scanResult.substring(1, 9);
                }
                // A 9-character code led by two digits uses the same two-digit-to-letter rule as
                // goodsTraceClick.
                if (9 == scanResult.length() && TextUtils.isDigitsOnly(scanResult.substring(0, 2))) {
                    String head = scanResult.substring(0, 2);
                    Integer inthead = Integer.parseInt(head);
                    char headChar = (char) (inthead+64);
                    String body = scanResult.substring(2);
                    waybillNo = headChar + body;
                }
                if (16 == scanResult.length()) {
                    if (scanResult.substring(2, 3).equals("1"))
                     waybillNo = scanResult.substring(3, 11);
                }
            }
            // 如果扫描得到的运单是我们所要的运单,前端显示格式 A0112345
            if (waybillNo != null) {
                // The scan only fills the field; the user still starts the query.
                waybill.setText(waybillNo);
            }
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The waybill is read from the tapped row's bill TextView, stored in bill and queried
        // directly, without validateBill.
        TextView tv = (TextView)view.findViewById(R.id.tv_goodstrace_his_bill);
        bill = tv.getText().toString();
        getTraceInfo(bill);
    }

    // 历史跟踪适配器
    class GoodsTraceHisAdapter extends BaseAdapter {
        private LayoutInflater mInflater = null;

        private GoodsTraceHisAdapter(Context context) {
            //根据context上下文加载布局，这里的是GoodsTraceActivity本身，即this
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            //How many items are in the data set represented by this Adapter.
            //在此适配器中所代表的数据集中的条目数
            return data.size();
        }

        /**
         * getItem and getItemId both return the position itself, not the row map.
         */
        @Override
        public Object getItem(int position) {
            // Get the data item associated with the specified position in the data set.
            //获取数据集中与指定索引对应的数据项
            return position;
        }

        @Override
        public long getItemId(int position) {
            //Get the row id associated with the specified position in the list.
            //获取在列表中与指定索引对应的行id
            return position;
        }

        //Get a View that displays the data at the specified position in the data set.
        //获取一个在数据集中指定索引的视图来显示数据
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            //如果缓存convertView为空，则需要创建View
            ViewHolder holder = null;
            // Rows are recycled: a new view is inflated only when convertView is null, and the
            // ViewHolder stored in its tag spares the findViewById calls on reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                //根据自定义的Item布局加载布局
                convertView = mInflater.inflate(R.layout.activity_goods_trace_his_item, null);
                holder.arrow = (ImageView) convertView.findViewById(R.id.goods_trace_his_arrow);
                holder.his_bill = (TextView) convertView.findViewById(R.id.tv_goodstrace_his_bill);
                holder.his_time = (TextView) convertView.findViewById(R.id.tv_goodstrace_his_time);
                //将holder绑定到convertView
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.arrow.setBackgroundResource(R.drawable.arrow);

            holder.his_bill.setText((String) data.get(position).get("his_bill"));
            holder.his_time.setText((String) data.get(position).get("his_time"));
            return convertView;
        }

    }

    /*存放控件*/
    static class ViewHolder {
        public ImageView arrow;
        public TextView his_bill;
        public TextView his_time;
    }

}
