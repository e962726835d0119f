/*
 * Runs the screen for placing a new shipping order or editing an existing one. afterViews fills
 * the form from the first extra present, in the order orderVo, shipper/consignee contacts,
 * sendMeOrder. With none of them it asks the server for the user's default shipper. Shipper and
 * consignee are picked in AddressListActivity_ and kept in shipperContact and consigneeContact.
 * submitOrderInfo copies those contacts and the cargo fields into orderVo and hands it to a
 * background submit or update. A price query built from both contacts' city and district fills a
 * list, and tapping a row sets the product type that the next submit sends.
 */
package net.cyleria.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.cyleria.R;
import net.cyleria.activity.BaseActionBarActivity;
import net.cyleria.activity.address.AddressListActivity_;
import net.cyleria.activity.history.HistoryOrderActivity_;
import net.cyleria.adapter.PriceTimeDetailAdapter;
import net.cyleria.model.CompanyVo;
import net.cyleria.model.ContactVo;
import net.cyleria.model.OrderVo;
import net.cyleria.model.PriceQueryVo;
import net.cyleria.model.PriceTimeList;
import net.cyleria.model.PriceTimeVo;
import net.cyleria.model.SendMeOrderVO;
import net.cyleria.service.ContactService;
import net.cyleria.service.IOrderService;
import net.cyleria.service.IPriceService;
import net.cyleria.shared.BusinessException;
import net.cyleria.util.Signature;
import net.cyleria.util.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;
import org.springframework.util.CollectionUtils;

/**
 * AndroidAnnotations generates the OrderAddActivity_ subclass that inflates this layout and
 * injects the annotated fields, extras and click handlers below.
 */
@EActivity(R.layout.activity_order_add)
public class OrderAddActivity extends BaseActionBarActivity {

    @RestService
    ContactService contactService;
    @RestService
    IOrderService iOrderService;
    @RestService
    IPriceService iPriceService;

    /**
     * Shipper display rows, written by setShipperInfo and setDefaultShipper; the consignee rows
     * below are written only by setConsigneeInfo.
     */
    @ViewById(R.id.shipper_name)
    TextView shipperName;
    @ViewById(R.id.shipper_mobile)
    TextView shipperMobile;
    @ViewById(R.id.shipper_address)
    TextView shipperAddress;
    @ViewById(R.id.consignee_name)
    TextView consigneeName;
    @ViewById(R.id.consignee_mobile)
    TextView consigneeMobile;
    @ViewById(R.id.consignee_address)
    TextView consigneeAddress;

    /**
     * Cargo inputs, read at submit time and again by handback to pass weight and volume to the
     * price adapter.
     */
    @ViewById(R.id.order_cargo_name)
    EditText cargoName;
    @ViewById(R.id.order_piece)
    EditText cargoPiece;
    @ViewById(R.id.order_weight)
    EditText cargoWeight;
    @ViewById(R.id.order_volume)
    EditText cargoVolume;

    /**
     * Shown only when a department extra was passed.
     */
    @ViewById(R.id.shipdept_info_layout)
    LinearLayout shipDeptInfoLayout;
    /**
     * Each add/info layout pair works as a swap: the add layout is visible while no contact is
     * chosen, the info layout once one is.
     */
    @ViewById(R.id.layout_shipper_add)
    RelativeLayout shipperAddLayout;
    @ViewById(R.id.layout_shipper_info)
    RelativeLayout shipperInfoLayout;
    @ViewById(R.id.layout_consignee_add)
    RelativeLayout consigneeAddLayout;
    @ViewById(R.id.layout_consignee_info)
    RelativeLayout consigneeInfoLayout;

    @ViewById(R.id.order_more_layout)
    RelativeLayout orderMoreInfo;
    @ViewById(R.id.order_more_image)
    ImageView orderMoreImage;
    @ViewById(R.id.layout_more_info)
    LinearLayout moreInfoLayout;
    @ViewById(R.id.shipdept_name)
    TextView shipDeptName;
    @ViewById(R.id.shipdept_address)
    TextView shipDeptAddress;
    /**
     * Stays as laid out until handback makes it visible with the price results.
     */
    @ViewById(R.id.pricequery_layout)
    LinearLayout pricequeryLayout;
    @ViewById(R.id.order_submit)
    Button orderSubmit;
    @ViewById(R.id.pricequery_list)
    ListView listView;

    /**
     * At most one of orderVo, shipperContact and sendMeOrder drives the form; afterViews checks
     * them in that order.
     */
    @Extra("orderVo")
    OrderVo orderVo;
    @Extra("sendMeOrder")
    SendMeOrderVO sendMeOrder;
    /**
     * Also reassigned by setShipperInfo and setDefaultShipper; a non-null value is the only
     * condition for submitting.
     */
    @Extra("shipper")
    ContactVo shipperContact;
    @Extra("consignee")
    ContactVo consigneeContact;
    /**
     * Used only in the shipperContact branch; a missing extra leaves the primitive at 0.0, which
     * is treated as not supplied.
     */
    @Extra("volume")
    double volume;
    @Extra("weight")
    double weight;
    @Extra("Department")
    CompanyVo department;
    /**
     * Chooses updateOrder over submitOrder in submitOrderToServer, and switches the title and
     * button text to edit mode.
     */
    @Extra("isEdit")
    boolean isUpdate;

    /**
     * First contact the server returns as the default; copied into shipperContact when present.
     */
    ContactVo defaultShipper;

    /**
     * Latest price response; adapter positions index straight into its list.
     */
    PriceTimeList priceTimeList;
    PriceTimeDetailAdapter adapter;
    /**
     * Set by tapping a price row and cleared by each new query; only a non-empty value is copied
     * into the order.
     */
    String productTypeName;

    @AfterViews
    void afterViews() {
        initHeader();
        // Independent of the branches below, so a department shows with any order source.
        if (department != null) {// 发货部门
            shipDeptInfoLayout.setVisibility(View.VISIBLE);
            shipDeptName.setText(department.getCompanyNameDetail());
            shipDeptAddress.setText(department.getAddressDetail());
        }
        if (orderVo != null) {
            if (isUpdate) {// 修改货单
                title.setText("修改订单");
                orderSubmit.setText("修改订单");
                // showMore flips the extra-info section, so edit mode opens it when it starts
                // hidden.
                showMore();
            } else {// 我要下单
                title.setText("我要下单");
                orderSubmit.setText("提交订单");
            }

            // The flat shipper fields are wrapped in a ContactVo so setShipperInfo can both show
            // them and store them as shipperContact for submission.
            ContactVo shipper = new ContactVo();
            shipper.setContactName(orderVo.getShipperName());
            shipper.setContactMobile(orderVo.getShipperMobile());
            shipper.setProvince(orderVo.getShipperProvince());
            shipper.setCity(orderVo.getShipperCity());
            shipper.setDistrict(orderVo.getShipperArea());
            shipper.setContactAddressDetail(orderVo.getShipperAddress());
            setShipperInfo(shipper);
            // Without a consignee name no consignee is set, consigneeContact stays null and the
            // consignee add layout stays in place.
            if (StringUtils.isNotEmpty(orderVo.getConsigneeName())) {
                ContactVo consignee = new ContactVo();
                consignee.setContactName(orderVo.getConsigneeName());
                consignee.setContactMobile(orderVo.getConsigneeMobile());
                consignee.setProvince(orderVo.getConsigneeProvince());
                consignee.setCity(orderVo.getConsigneeCity());
                consignee.setDistrict(orderVo.getConsigneeArea());
                consignee.setContactAddressDetail(orderVo.getConsigneeAddress());
                setConsigneeInfo(consignee);
            }

            // Zero counts as "not set" and shows as an empty field; since submit skips empty
            // fields, a zero in orderVo stays zero.
            cargoName.setText(orderVo.getCargoName() == null ? "" : orderVo.getCargoName());
            cargoPiece.setText(orderVo.getCargoPiece() == 0 ? "" : String.valueOf(orderVo.getCargoPiece()));
            cargoVolume.setText(orderVo.getCargoVolume() == 0.0 ? "" : String.valueOf(orderVo.getCargoVolume()));
            cargoWeight.setText(orderVo.getCargoWeight() == 0.0 ? "" : String.valueOf(orderVo.getCargoWeight()));
        } else if (shipperContact != null) {
            setShipperInfo(shipperContact);
            if (consigneeContact != null) {
                setConsigneeInfo(consigneeContact);
            }
            // Only non-zero values are written, so a weight of 0.0 leaves the field empty.
            if (weight != 0.0) {
                cargoWeight.setText(String.valueOf(weight));
            }
            if (volume != 0.0) {
                cargoVolume.setText(String.valueOf(volume));
            }
        } else if (sendMeOrder != null) {
            if (isUpdate) {// 修改货单
                title.setText("修改订单");
                orderSubmit.setText("修改订单");
                showMore();
            } else {// 我要下单
                title.setText("我要下单");
                orderSubmit.setText("提交订单");
            }

            ContactVo shipper = new ContactVo();
            shipper.setContactName(sendMeOrder.getShipperName());
            shipper.setContactMobile(sendMeOrder.getShipperMobile());
            shipper.setProvince(sendMeOrder.getShipperProvince());
            shipper.setCity(sendMeOrder.getShipperCity());
            shipper.setDistrict(sendMeOrder.getShipperArea());
            shipper.setContactAddressDetail(sendMeOrder.getShipperAddress());
            setShipperInfo(shipper);
            if (StringUtils.isNotEmpty(sendMeOrder.getConsigneeName())) {
                ContactVo consignee = new ContactVo();
                consignee.setContactName(sendMeOrder.getConsigneeName());
                consignee.setContactMobile(sendMeOrder.getConsigneeMobile());
                consignee.setProvince(sendMeOrder.getConsigneeProvince());
                consignee.setCity(sendMeOrder.getConsigneeCity());
                consignee.setDistrict(sendMeOrder.getConsigneeArea());
                consignee.setContactAddressDetail(sendMeOrder.getConsigneeAddress());
                setConsigneeInfo(consignee);
            }
            cargoName.setText(sendMeOrder.getCargoName() == null ? "" : sendMeOrder.getCargoName());
            cargoPiece.setText(sendMeOrder.getCargoPiece() == 0 ? "" : String.valueOf(sendMeOrder.getCargoPiece()));
            cargoVolume.setText(sendMeOrder.getCargoVolume() == 0.0 ? "" : String.valueOf(sendMeOrder.getCargoVolume()));
            cargoWeight.setText(sendMeOrder.getCargoWeight() == 0.0 ? "" : String.valueOf(sendMeOrder.getCargoWeight()));
        } else {// 查询默认发货人
            // No source supplied a shipper, so the default one is fetched from the server.
            queryDefaultShipper();
        } // if
    } // afterViews

    @Background
    void queryDefaultShipper() {
        showNetLoadingDialog();
        try {
            //用户id
            String userId = application.getCurrentUser().getId();
            //时间戳
            String time = String.valueOf(System.currentTimeMillis());
            //签名
            String sign = Signature.calculateRFC2104HMACEx((userId + time));
            List<ContactVo> cons = contactService.queryDefaultContactNew(userId, time, sign).getContacts();
            if (this == null) {
                return;
            }
            // No default contact: the add layout is shown and the info layout hidden, so the user
            // has to pick a shipper before submitting.
            if (cons == null || cons.isEmpty()) {
                // 将发货人信息隐藏
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (View.GONE == shipperAddLayout.getVisibility()) {
                            shipperAddLayout.setVisibility(View.VISIBLE);
                        }
                        if (shipperInfoLayout.getVisibility() == View.VISIBLE) {
                            shipperInfoLayout.setVisibility(View.GONE);
                        }
                    }
                });
            } else {
                // Only the first contact is used; any further ones are ignored.
                defaultShipper = cons.get(0);
                setDefaultShipper();
            }
        } catch (BusinessException be) {
            showToast(be.getErrMsg());
        } catch (Exception e) {
            showToast("网络异常请稍后再试");
        }
        hideNetLoadingDialog();
    }

    @UiThread
    void setDefaultShipper() {
        if (defaultShipper != null) {
            shipperName.setText(defaultShipper.getContactName());
            shipperMobile.setText(StringUtils.isEmpty(defaultShipper.getContactMobile()) ? defaultShipper.getContactPhone() : defaultShipper
                    .getContactMobile());
            shipperAddress.setText(defaultShipper.getContactAddressDetail());
            if (View.GONE != shipperAddLayout.getVisibility()) {
                shipperAddLayout.setVisibility(View.GONE);
            }
            if (shipperInfoLayout.getVisibility() != View.VISIBLE) {
                shipperInfoLayout.setVisibility(View.VISIBLE);
            }
            // Assigning shipperContact is what lets checkOrderInfo pass.
            shipperContact = defaultShipper;
        }
    }

    @Click(R.id.order_submit)
    void submitOrderInfo() {
        if (checkOrderInfo()) {
            // The button stays disabled while the request runs, to prevent a second submission. It
            // is enabled again after the call, including after a failure.
            disabledView(orderSubmit);
            boolean isOrderVO = false;// 当前是否有orderVO对象
            if (orderVo == null) {
                orderVo = new OrderVo();
                // Editing from sendMeOrder: the update names the order by its number.
                if (isUpdate && sendMeOrder != null)
                    orderVo.setOrderNo(sendMeOrder.getOrderNo());
            } else {
                isOrderVO = true;
            }
            // The user id is written on every submit, overriding whatever the edited order
            // carried.
            orderVo.setUserId(application.getCurrentUser().getId());
            orderVo.setCargoName(cargoName.getText().toString());
            // An empty field leaves the value already in orderVo untouched. When editing, clearing
            // a field keeps the earlier piece, volume or weight instead of resetting it to zero.
            // The "0" in front reads a lone decimal point as zero.
            if (!TextUtils.isEmpty(cargoPiece.getText()))
                orderVo.setCargoPiece(Integer.valueOf(cargoPiece.getText().toString()));
            if (!TextUtils.isEmpty(cargoVolume.getText()))
                orderVo.setCargoVolume(Double.valueOf("0" + cargoVolume.getText().toString()));
            if (!TextUtils.isEmpty(cargoWeight.getText()))
                orderVo.setCargoWeight(Double.valueOf("0" + cargoWeight.getText().toString()));
            // With no consignee chosen, the consignee fields keep whatever orderVo already held:
            // the edited values, or unset on a new order.
            if (consigneeContact != null) {
                orderVo.setConsigneeAddress(consigneeContact.getContactAddressDetail());
                orderVo.setConsigneeArea(consigneeContact.getDistrict());
                orderVo.setConsigneeCity(consigneeContact.getCity());
                orderVo.setConsigneeProvince(consigneeContact.getProvince());
                orderVo.setConsigneeName(consigneeContact.getContactName());
                // As on screen, an empty mobile number is replaced by the landline phone.
                orderVo.setConsigneeMobile(StringUtils.isEmpty(consigneeContact.getContactMobile()) ? consigneeContact
                        .getContactPhone() : consigneeContact.getContactMobile());
            }

            // shipperContact is non-null here because checkOrderInfo passed.
            orderVo.setShipperAddress(shipperContact.getContactAddressDetail());
            orderVo.setShipperCity(shipperContact.getCity());
            orderVo.setShipperArea(shipperContact.getDistrict());
            orderVo.setShipperProvince(shipperContact.getProvince());
            orderVo.setShipperMobile(StringUtils.isEmpty(shipperContact.getContactMobile()) ? shipperContact.getContactPhone()
                    : shipperContact.getContactMobile());
            orderVo.setShipperName(shipperContact.getContactName());
            // These two fields come only from the contact, so a shipper rebuilt from flat order
            // fields in afterViews supplies whatever its ContactVo holds for them.
            orderVo.setEinoEscoSecondName(shipperContact.getEinoEscoSecondName());
            orderVo.setEinoEscoSecondCode(shipperContact.getEinoEscoSecondCode());

            // Only a price row tapped since the last query sets the product type; otherwise an
            // edited order keeps its earlier one.
            if (StringUtils.isNotEmpty(productTypeName)) {
                orderVo.setProductTypeName(productTypeName);
            }

            if (department != null)
                orderVo.setShipDept(department.getCompanyName());
            // orderVo is fully built before the background call reads it.
            submitOrderToServer(isOrderVO);
        } else {
            showToast("请选择发货人");
        }
    } // submitOrderInfo

    /**
     * Only the shipper is required; consignee and cargo fields may stay empty.
     */
    private boolean checkOrderInfo() {
        return shipperContact != null;
    }

    @Background
    void submitOrderToServer(boolean isOrderVO) {
        showNetLoadingDialog();
        try {
            if (isUpdate) {// 修改货单
                iOrderService.updateOrder(orderVo);
                if (this == null) {
                    return;
                }
                Intent intent = getIntent();
                // The caller reads whichTab and n2refresh from the result to pick the tab and
                // refresh the list.
                intent.putExtra("whichTab", R.id.history_tab1);
                intent.putExtra("n2refresh", 1);
                setResult(RESULT_OK, intent);
                showToast("修改成功");
                finish();
            } else {// 新建货单
                iOrderService.submitOrder(orderVo);
                if (this == null) {
                    return;
                }
                showToast("下单成功");
                // Opens the history screen on its first tab so the new order is visible right
                // away.
                HistoryOrderActivity_.intent(this).extra("whichTab", R.id.history_tab1).start();
                finish();
            }
        } catch (BusinessException be) {
            showToast(be.getErrMsg());
        } catch (Exception e) {
            showToast("网络异常请稍后再试");
        }
        // The button and dialog are reset after the try block, so they recover after success and
        // after either kind of failure.
        enabledView(orderSubmit);
        hideNetLoadingDialog();
    }

    @Click(R.id.order_more_layout)
    void showMore() {
        if (View.GONE == moreInfoLayout.getVisibility()) {
            moreInfoLayout.setVisibility(View.VISIBLE);
            orderMoreImage.setImageResource(R.drawable.up);
        } else if (moreInfoLayout.getVisibility() == View.VISIBLE) {
            moreInfoLayout.setVisibility(View.GONE);
            orderMoreImage.setImageResource(R.drawable.down);
        }
    }

    @Click({R.id.layout_shipper_add, R.id.layout_shipper_info})
    void selectShipper() {
        AddressListActivity_.intent(this).extra("contactType", "SHIPPER").extra("isBackResult", true)
                .startForResult(R.id.layout_shipper_add);
    }

    @Click({R.id.layout_consignee_add, R.id.layout_consignee_info})
    void selectConsignee() {
        AddressListActivity_.intent(this).extra("contactType", "CONSIGNEE").extra("isBackResult", true)
                .startForResult(R.id.layout_consignee_add);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            ContactVo contactVo = (ContactVo) data.getExtras().get("contactVo");
            switch (requestCode) {
                case R.id.layout_shipper_add:
                    setShipperInfo(contactVo);
                    break;
                case R.id.layout_shipper_info:
                    setShipperInfo(contactVo);
                    break;
                case R.id.layout_consignee_add:
                    setConsigneeInfo(contactVo);
                    break;
                case R.id.layout_consignee_info:
                    setConsigneeInfo(contactVo);
                    break;
            }
        }
    }

    /**
     * Swaps the add layout out for the info layout, shows name, phone and address, then stores the
     * contact as the one submitted.
     */
    private void setShipperInfo(ContactVo contactVo) {
        if (View.GONE != shipperAddLayout.getVisibility()) {
            shipperAddLayout.setVisibility(View.GONE);
        }
        if (View.GONE == shipperInfoLayout.getVisibility()) {
            shipperInfoLayout.setVisibility(View.VISIBLE);
        }
        shipperName.setText(contactVo.getContactName());
        shipperMobile.setText(StringUtils.isEmpty(contactVo.getContactMobile()) ? contactVo.getContactPhone() : contactVo.getContactMobile());
        shipperAddress.setText(contactVo.getContactAddressDetail());
        shipperContact = contactVo;
    }

    /**
     * Consignee counterpart of setShipperInfo; the stored contact feeds both the submit and the
     * price query.
     */
    private void setConsigneeInfo(ContactVo contactVo) {
        if (View.GONE != consigneeAddLayout.getVisibility()) {
            consigneeAddLayout.setVisibility(View.GONE);
        }
        if (consigneeInfoLayout.getVisibility() != View.VISIBLE) {
            consigneeInfoLayout.setVisibility(View.VISIBLE);
        }
        consigneeName.setText(contactVo.getContactName());
        consigneeMobile.setText(StringUtils.isEmpty(contactVo.getContactMobile()) ? contactVo.getContactPhone() : contactVo.getContactMobile());
        consigneeAddress.setText(contactVo.getContactAddressDetail());
        consigneeContact = contactVo;
    }

    @Click(R.id.pricequery_layout)
    void queryPriceTime() {
        PriceQueryVo vo = new PriceQueryVo();
        if (shipperContact == null) {
            showToast("请填写发货人");
        } else if (consigneeContact == null) {
            showToast("请填写收货人");
        } else {
            vo.setShipperCity(shipperContact.getCity());
            vo.setShipperCounty(shipperContact.getDistrict());

            vo.setConCity(consigneeContact.getCity());
            vo.setConCounty(consigneeContact.getDistrict());

            queryPrice(vo);
        }
    }

    @ItemClick(R.id.pricequery_list)
    void priceTimeListClick(final int position) {
        adapter.setSelectItem(position);
        adapter.notifyDataSetInvalidated();
        // The adapter was built from priceTimeList's list, so the same position picks the matching
        // entry.
        PriceTimeVo priceTime = priceTimeList.getList().get(position);
        productTypeName = priceTime.getEbptNameCn();
    }

    @Background
    void queryPrice(PriceQueryVo vo) {
        try {
            showNetLoadingDialog();
            priceTimeList = iPriceService.queryPrice(vo);
            if (this == null) {
                return;
            }
            productTypeName = "";
            // An empty result only adds a toast; handback still runs and shows an empty list.
            if (CollectionUtils.isEmpty(priceTimeList.getList())) {
                showToast("没有所查线路信息，请选择相邻区县或市区");
            }
            handback(priceTimeList);
        } catch (BusinessException be) {
            showToast(be.getErrMsg());
        } catch (Exception e) {
            showToast("网络异常请稍后再试");
        }
        hideNetLoadingDialog();
    }

    @UiThread
    void handback(PriceTimeList priceTimeList) {
        // With both fields empty, the adapter gets false and zeros. Otherwise a missing field, or
        // a lone decimal point, counts as "0": weight "12.5" with no volume gives (true, 12.5, 0.0).
        if (TextUtils.isEmpty(cargoWeight.getText()) && TextUtils.isEmpty(cargoVolume.getText())) {
            adapter = new PriceTimeDetailAdapter(this, priceTimeList.getList(), false, 0, 0);
        } else {
            double weight = Double.parseDouble("0" + cargoWeight.getText().toString());
            double volume = Double.parseDouble("0" + cargoVolume.getText().toString());
            adapter = new PriceTimeDetailAdapter(this, priceTimeList.getList(), true, weight, volume);
        }
        // The result list is shown only after the adapter is set, so it never appears without
        // data.
        listView.setAdapter(adapter);
        pricequeryLayout.setVisibility(View.VISIBLE);
    }
}
