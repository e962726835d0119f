/*
 * Screen for querying freight price and delivery time between a sending and a receiving district.
 * Locations come from the current position, from a district selector or from a saved contact;
 * onActivityResult stores each result and shows it through getCityStr. queryPriceTime checks the
 * inputs and sends only the cities and districts to the background queryPrice call. handback then
 * fills the list on the UI thread, and when the weight/volume panel is open it also works out a
 * total cost locally. orderNow forwards the chosen contacts, and the panel's weight and volume, to
 * the order form.
 */
package net.cyleria.activity.price;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.cyleria.R;
import net.cyleria.activity.BaseActionBarActivity;
import net.cyleria.activity.address.AddressListActivity_;
import net.cyleria.activity.common.DistrictSelectorActivity;
import net.cyleria.activity.login.LoginActivity_;
import net.cyleria.activity.order.OrderAddActivity_;
import net.cyleria.model.ContactVo;
import net.cyleria.model.LocationInfo;
import net.cyleria.model.PriceQueryVo;
import net.cyleria.model.PriceTimeList;
import net.cyleria.model.PriceTimeVo;
import net.cyleria.service.IPriceService;
import net.cyleria.shared.BusinessException;
import net.cyleria.shared.MapUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.rest.RestService;

@EActivity(R.layout.activity_price_query)
@NoTitle
public class PriceQueryActivity
    extends BaseActionBarActivity
{

    @StringRes(R.string.alert_login)
    String alert_login;
    @RestService
    IPriceService iPriceService;
    /**
     * Separator that getCityStr puts between province, city and district.
     */
    @StringRes(R.string.pricequery_splite_by)
    String splite;
    @ViewById(R.id.pricequery_1_edit)
    EditText sendaddressBtn;
    @ViewById(R.id.pricequery_2_edit)
    EditText recaddressBtn;
    @ViewById(R.id.pricequery_3_btn)
    TextView pricequery_3_btn;
    @ViewById(R.id.pricequery_4_edit)
    EditText weightTxt;
    @ViewById(R.id.pricequery_5_edit)
    EditText volumeTxt;
    @ViewById(R.id.pricequery_3_img)
    ImageView pricequery_3_img;
    @ViewById(R.id.pricequery_cost)
    LinearLayout linearLayout_cost;

    @ViewById(R.id.pricequery_list)
    ListView listView;
    @ViewById(R.id.pricequery_layout_btns)
    RelativeLayout linearLayout_btns;

    @ViewById(R.id.pricequery_list_type)
    TextView typeText;
    @ViewById(R.id.pricequery_list_selfget_time)
    TextView selfget_timeText;
    @ViewById(R.id.pricequery_list_send_time)
    TextView send_timeText;
    @ViewById(R.id.pricequery_list_light_cost_unit)
    TextView light_cost_unitText;
    @ViewById(R.id.pricequery_list_heavy_cost_unit)
    TextView heavy_cost_unitText;
    @ViewById(R.id.pricequery_list_cost_total)
    TextView cost_totalText;
    @ViewById(R.id.pricequery_note)
    LinearLayout pricequery_note;
    /**
     * reclocInfo stays null until a receiving district or contact is chosen. sendlocInfo starts
     * from MapUtil.getLocated() in init.
     */
    LocationInfo reclocInfo;
    LocationInfo sendlocInfo;
    /**
     * Codes 1 and 2 go to the district selector and expect a "Loc" extra; codes 3 and 4 go to the
     * address list and expect a "contactVo" extra.
     */
    static final int REQUEST_SENDCITY = 1;
    static final int REQUEST_RECCITY = 2;
    static final int REQUEST_CHOOSESENDCITY = 3;
    static final int REQUEST_CHOOSERECCITY = 4;
    /**
     * After each setWmVisible call this flag matches whether the cost panel is shown.
     */
    boolean isVisible;
    /**
     * Filled only by picking a contact, and passed unchanged to the order form, possibly as null.
     */
    ContactVo shipperVo;
    ContactVo consigneeVo;

    @AfterViews
    void init() {
        this.initHeader();
        title.setText(R.string.title_activity_price_query);
        // 0x00ffffff has zero alpha, so the header's right slot stays blank and transparent.
        rightText.setText("");
        rightText.setBackgroundColor(0x00ffffff);
        // Keeps the soft keyboard from opening automatically when the screen shows.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Setting the flag to true first makes the toggle below hide the cost panel and leave the
        // flag false, so the screen opens with the panel collapsed.
        this.isVisible = true;
        setWmVisible();
        this.linearLayout_btns.setVisibility(View.GONE);
        this.pricequery_note.setVisibility(View.GONE);
        sendlocInfo = MapUtil.getLocated();
        sendaddressBtn.setText(getCityStr(sendlocInfo));
    }

    @Click(R.id.pricequery_3_btn)
    void setWmVisible() {
        if (!isVisible) {
            linearLayout_cost.setVisibility(View.VISIBLE);
            pricequery_3_img.setImageResource(R.drawable.up);
        } else {
            linearLayout_cost.setVisibility(View.GONE);
            pricequery_3_img.setImageResource(R.drawable.down);
        }
        isVisible = !isVisible;
    }

    @Click(R.id.pricequery_btn)
    void queryPriceTime() {
        if (TextUtils.isEmpty(sendaddressBtn.getText().toString())) {
            this.longToast(this.getResources().getString(R.string.pricequery_sendaddress_alert));
            return;
        }
        if (TextUtils.isEmpty(recaddressBtn.getText().toString())) {
            this.longToast(this.getResources().getString(R.string.pricequery_recaddress_alert));
            return;
        }
        if (linearLayout_cost.getVisibility() == View.VISIBLE && TextUtils.isEmpty(weightTxt.getText().toString())) {
            this.longToast(this.getResources().getString(R.string.pricequery_weight_alert));
            return;
        }
        if (linearLayout_cost.getVisibility() == View.VISIBLE && TextUtils.isEmpty(volumeTxt.getText().toString())) {
            this.longToast(this.getResources().getString(R.string.pricequery_volum_alert));
            return;
        }
        // Province, weight and volume are not sent; the server returns unit prices, and handback
        // computes any total locally.
        PriceQueryVo vo = new PriceQueryVo();
        vo.setShipperCity(sendlocInfo.city);
        vo.setShipperCounty(sendlocInfo.district);
        vo.setConCity(reclocInfo.city);
        vo.setConCounty(reclocInfo.district);

        this.queryPrice(vo);
    }

    @Click(R.id.pricequery_400_btn)
    void call400() {
        // ACTION_DIAL opens the dialer with the number already filled in, and the user still has
        // to place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + this.getResources().getString(
            R.string.call400)));
        startActivity(intent);
    }

    @Background
    void queryPrice(PriceQueryVo vo) {
        try {
            showNetLoadingDialog();
            PriceTimeList priceTimeList = iPriceService.queryPrice(vo);
            if (this != null) {
                handback(priceTimeList);
            }
        } catch (BusinessException e) {
            showToast(e.getErrMsg());
        } catch (Exception e) {
            showToast("网络异常请稍后再试");
        }
        hideNetLoadingDialog();
    }

    @UiThread
    void handback(PriceTimeList priceTimeList) {
        ArrayList<Map<String, String>> adpterlist = new ArrayList<Map<String, String>>();

        // A null result, a null list and an empty list are all handled alike: the list, buttons
        // and note are hidden and a toast explains the empty result.
        if (priceTimeList == null || priceTimeList.getList() == null || priceTimeList.getList().size() == 0) {
            this.listView.setVisibility(View.GONE);
            this.linearLayout_btns.setVisibility(View.GONE);
            this.pricequery_note.setVisibility(View.GONE);
            this.longToast(this.getResources().getString(R.string.pricequery_queryback_alert));
            return;
        } else {
            this.listView.setVisibility(View.VISIBLE);
            this.linearLayout_btns.setVisibility(View.VISIBLE);
            this.pricequery_note.setVisibility(View.VISIBLE);
            // The panel's visibility is read when the result arrives, so toggling it during the
            // query changes which layout is used.
            if (linearLayout_cost.getVisibility() == View.VISIBLE) {
                for (PriceTimeVo priceTimeVo : priceTimeList.getList()) {
                    HashMap<String, String> mapadd = new HashMap<String, String>();
                    mapadd.put("type", priceTimeVo.getEbptNameCn());
                    // replace removes every occurrence of "第" from the server's hour text before
                    // the label is prefixed.
                    mapadd.put("selfget_time", "客户自提" + priceTimeVo.getEbpdDeliveryHour().replace("第", ""));
                    mapadd.put("send_time", "送货上门" + priceTimeVo.getEbpdSendHour().replace("第", ""));
                    mapadd.put("light_cost_unit", "轻货:" + priceTimeVo.getEbpdLightCargo() + "元/m³");
                    mapadd.put("light_cost_total", priceTimeVo.getEbpdLightCargo() + "");
                    mapadd.put("heavy_cost_unit", "重货:" + priceTimeVo.getEbpdHeavyCargo() + "元/kg");

                    double kg_unit = priceTimeVo.getEbpdHeavyCargo();
                    double volume_unit = priceTimeVo.getEbpdLightCargo();
                    // The "0" in front reads a lone decimal point as zero.
                    double kg_total = kg_unit * Double.parseDouble("0" + weightTxt.getText().toString());
                    double volume_total = volume_unit * Double.parseDouble("0" + volumeTxt.getText().toString());
                    // the freight is the larger of the weight-based and the volume-based cost
                    if (kg_total > volume_total) {

                    } else {
                        // On a tie the volume value is used, which is the same amount.
                        kg_total = volume_total;
                    }
                    // Rounds up to whole units; for example 25.2 becomes 26 and 30.0 stays 30.
                    int total = (int)Math.ceil(kg_total);

                    mapadd.put("cost_total", "运费:" + total);
                    adpterlist.add(mapadd);
                }
                // The from-keys and to-ids pair up by position, so both arrays must keep the same
                // order and length.
                SimpleAdapter adapter = new SimpleAdapter(
                    PriceQueryActivity.this,
                    adpterlist,
                    R.layout.pricequery_list,
                    new String[] {
                        "type", "selfget_time", "send_time", "light_cost_unit", "heavy_cost_unit", "cost_total"
                }, new int[] {
                    R.id.pricequery_list_type, R.id.pricequery_list_selfget_time, R.id.pricequery_list_send_time,
                    R.id.pricequery_list_light_cost_unit, R.id.pricequery_list_heavy_cost_unit,
                    R.id.pricequery_list_cost_total
                });
                this.listView.setAdapter(adapter);
            } else if (linearLayout_cost.getVisibility() == View.GONE) {
                for (PriceTimeVo priceTimeVo : priceTimeList.getList()) {
                    HashMap<String, String> mapadd = new HashMap<String, String>();
                    mapadd.put("type", priceTimeVo.getEbptNameCn());
                    mapadd.put("selfget_time", "客户自提" + priceTimeVo.getEbpdDeliveryHour().replace("第", ""));
                    mapadd.put("send_time", "送货上门" + priceTimeVo.getEbpdSendHour().replace("第", ""));
                    mapadd.put("light_cost_unit", "轻货:" + priceTimeVo.getEbpdLightCargo() + "元/m³");
                    mapadd.put("light_cost_total", priceTimeVo.getEbpdLightCargo() + "");
                    mapadd.put("heavy_cost_unit", "重货:" + priceTimeVo.getEbpdHeavyCargo() + "元/kg");
                    adpterlist.add(mapadd);
                }

                SimpleAdapter adapter = new SimpleAdapter(
                    PriceQueryActivity.this,
                    adpterlist,
                    R.layout.pricequery_list_2,
                    new String[] {
                        "type", "selfget_time", "send_time", "light_cost_unit", "heavy_cost_unit"
                }, new int[] {
                    R.id.pricequery_list2_type, R.id.pricequery_list2_selfget_time, R.id.pricequery_list2_send_time,
                    R.id.pricequery_list2_light_cost_unit, R.id.pricequery_list2_heavy_cost_unit
                });
                this.listView.setAdapter(adapter);
            }
        }
    }

    @Click(R.id.pricequery_1_edit)
    void chooseSendAddress() {
        // The current location is passed along so the selector can start from it; the result comes
        // back under REQUEST_SENDCITY.
        DistrictSelectorActivity.launchSelector(this, REQUEST_SENDCITY, sendlocInfo);
    }

    @Click(R.id.pricequery_2_edit)
    void chooseRecAddress() {
        DistrictSelectorActivity.launchSelector(this, REQUEST_RECCITY, reclocInfo);
    }

    @Click({
        R.id.pricequery_1_btn, R.id.pricequery_2_btn
    })
    void chooseContact(View clickedView) {
        // Both contact buttons open the same address list and differ only in request code. A user
        // who is not logged in gets a toast and is sent to login instead.
        if (application.isLogin()) {
            Intent intent = new Intent(this, AddressListActivity_.class);
            // Asks the address list to return the chosen contact as a result.
            intent.putExtra("isBackResult", true);
            if (clickedView.getId() == R.id.pricequery_1_btn) {
                startActivityForResult(intent, REQUEST_CHOOSESENDCITY);
            }
            if (clickedView.getId() == R.id.pricequery_2_btn) {
                startActivityForResult(intent, REQUEST_CHOOSERECCITY);
            }
        } else {
            this.showToast(alert_login);
            LoginActivity_.intent(this).start();
        }
    }

    @Click(R.id.pricequery_orderNow)
    void orderNow() {
        // Requires login just as chooseContact does. Without the panel no weight or volume extras
        // are added.
        if (application.isLogin()) {
            Intent intent = new Intent(this, OrderAddActivity_.class);
            intent.putExtra("shipper", shipperVo);
            intent.putExtra("consignee", consigneeVo);
            // Weight and volume are forwarded only while the cost panel is shown. An empty field
            // (or a lone decimal point) goes as 0, which the order form leaves empty.
            if (linearLayout_cost.getVisibility() == View.VISIBLE) {
                intent.putExtra("volume", Double.parseDouble("0" + volumeTxt.getText().toString()));
                intent.putExtra("weight", Double.parseDouble("0" + weightTxt.getText().toString()));
            }
            startActivity(intent);
        } else {
            this.showToast(alert_login);
            LoginActivity_.intent(this).start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick shows a message matching the kind of request. Any other
        // combination reaches the else branch, where unknown request codes match nothing and
        // change nothing.
        if (resultCode != RESULT_OK && (requestCode == REQUEST_SENDCITY || requestCode == REQUEST_RECCITY)) {
            this.showToast(this.getResources().getString(R.string.pricequery_chose_alert));
        } else if (resultCode != RESULT_OK && (requestCode == REQUEST_CHOOSERECCITY || requestCode == REQUEST_CHOOSESENDCITY)) {
            this.showToast(this.getResources().getString(R.string.pricequery_choseContact_alert));
        } else {
            LocationInfo loc = null;
            if (requestCode == REQUEST_SENDCITY || requestCode == REQUEST_RECCITY) {
                // The selector returns its choice under the "Loc" key.
                loc = (LocationInfo)data.getSerializableExtra("Loc");
            }
            if (requestCode == REQUEST_SENDCITY) {
                sendlocInfo = loc;
                sendaddressBtn.setText(getCityStr(sendlocInfo));
            }
            if (requestCode == REQUEST_RECCITY) {
                reclocInfo = loc;
                recaddressBtn.setText(getCityStr(reclocInfo));
            }
            ContactVo vo = null;
            if (requestCode == REQUEST_CHOOSESENDCITY || requestCode == REQUEST_CHOOSERECCITY) {
                vo = (ContactVo)data.getSerializableExtra("contactVo");
            }

            if (requestCode == REQUEST_CHOOSESENDCITY) {
                shipperVo = vo;
                // Picking a contact replaces the sending location with a new LocationInfo built
                // from the contact's province, city and district, and keeps the contact for
                // orderNow.
                sendlocInfo = new LocationInfo();
                sendlocInfo.province = vo.getProvince();
                sendlocInfo.city = vo.getCity();
                sendlocInfo.district = vo.getDistrict();
                sendaddressBtn.setText(getCityStr(sendlocInfo));
            }
            if (requestCode == REQUEST_CHOOSERECCITY) {
                consigneeVo = vo;
                reclocInfo = new LocationInfo();
                reclocInfo.province = vo.getProvince();
                reclocInfo.city = vo.getCity();
                reclocInfo.district = vo.getDistrict();
                recaddressBtn.setText(getCityStr(reclocInfo));
            }
        }

    }

    /**
     * Joins province, city and district with the separator, for example "P", "C", "D" become P,
     * separator, C, separator, D. A null location yields "", which queryPriceTime then reports as
     * missing.
     */
    String getCityStr(LocationInfo loc) {
        if (loc != null) {
            return (loc.province + splite + loc.city + splite + loc.district);
        } else {
            return "";
        }
    }
}
