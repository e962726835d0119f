/*
 * Home screen with a grid of nine menu entries, a waybill query box with a scan button, a pop-up
 * menu for sign-in and sharing, and a slide-show banner. Grid taps are routed by position, and
 * some targets first pass checkLogin. Waybill numbers, whether typed or scanned, are normalised
 * and then passed to the goods-trace screen as the "waybillNo" extra. The banner first shows the
 * slides SlideShowManager already holds. A background check then sends the stored version to the
 * server and reloads the banner on the UI thread when parseIfUpdated reports a change. onPause and
 * onResume stop and restart the slide animation.
 */
package net.cyleria.activity.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;
import com.tandong.sa.bv.BelowView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cyleria.R;
import net.cyleria.activity.BaseFragment;
import net.cyleria.activity.claim.ClaimListActivity_;
import net.cyleria.activity.common.scan.BarcodeScanActivity_;
import net.cyleria.activity.history.HistoryOrderActivity_;
import net.cyleria.activity.login.LoginActivity_;
import net.cyleria.activity.order.OrderAddActivity_;
import net.cyleria.activity.price.PriceQueryActivity_;
import net.cyleria.activity.query.NearActivity_;
import net.cyleria.activity.sendme.SendMeActivity_;
import net.cyleria.activity.service.ProductIntroduceActivity_;
import net.cyleria.activity.tracer.GoodsTraceActivity_;
import net.cyleria.adapter.MainGridMenuItemAdapter;
import net.cyleria.misc.BrowserActivity;
import net.cyleria.model.DictionaryVo;
import net.cyleria.model.IntegralInfoVo;
import net.cyleria.model.SlideShow;
import net.cyleria.model.SliderCheckVersionVo;
import net.cyleria.model.User;
import net.cyleria.service.ILoginService;
import net.cyleria.service.ResourceService;
import net.cyleria.shared.BusinessException;
import net.cyleria.ui.SlideShowView;
import net.cyleria.util.AppUtil;
import net.cyleria.util.ShareUtil;
import net.cyleria.util.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;

@EFragment(R.layout.fragment_home)
public class HomeFragment extends BaseFragment {

    /**
     * Static, so it is filled once and shared by every instance. List order is significant: index
     * 0 (order) through 8 (claims) must match the cases in onClickGridViewItem, or taps open the
     * wrong screen.
     */
    public static List<Map<String, Object>> menuItems = new ArrayList<Map<String, Object>>();

    static {
        HashMap<String, Object> item = new HashMap<String, Object>();
        item.put("ItemImage", R.drawable.order);
        item.put("ItemText", "我要下单");
        menuItems.add(item);

        item = new HashMap<String, Object>();
        item.put("ItemImage", R.drawable.tracer);
        item.put("ItemText", "货物追踪");
        menuItems.add(item);

        item = new HashMap<String, Object>();
        item.put("ItemImage", R.drawable.store_query);
        item.put("ItemText", "网点查询");
        menuItems.add(item);

        item = new HashMap<String, Object>();
        item.put("ItemImage", R.drawable.price_time);
        item.put("ItemText", "时效价格");
        menuItems.add(item);

        item = new HashMap<String, Object>();
        item.put("ItemImage", R.drawable.fromme);
        item.put("ItemText", "我发出的");
        menuItems.add(item);

        item = new HashMap<String, Object>();
        item.put("ItemImage", R.drawable.tome);
        item.put("ItemText", "发给我的");
        menuItems.add(item);

        item = new HashMap<String, Object>();
        item.put("ItemImage", R.drawable.service);
        item.put("ItemText", "服务介绍");
        menuItems.add(item);

        item = new HashMap<String, Object>();
        item.put("ItemImage", R.drawable.phone);
        item.put("ItemText", "客服电话");
        menuItems.add(item);

        item = new HashMap<String, Object>();
        item.put("ItemImage", R.drawable.claim);
        item.put("ItemText", "理赔服务");
        menuItems.add(item);
    }

    @ViewById(R.id.grid_view)
    GridView gridView;

    @ViewById(R.id.image_scan)
    ImageView scanImage;
    @ViewById(R.id.image_delete)
    ImageView deleteImage;
    @ViewById(R.id.edit_query)
    EditText queryEdit;
    MainGridMenuItemAdapter menuItemsAdapter;

    @RestService
    ILoginService iLoginService;
    @RestService
    ResourceService resourceService;
    /**
     * Same service type as resourceService; resourceService is used only for the share lookup and
     * mResourceSvc only for slide-show version checks.
     */
    @RestService
    ResourceService mResourceSvc;

    /**
     * 右上的小白点
     */
    private BelowView belowView;

    /**
     * 右上的小白点菜单
     */
    @Click(R.id.below_view)
    void initHomeRightmenu(View v) {
        // A new menu is built on every tap. dismissMenu closes the most recent one.
        belowView = new BelowView(getActivity(), R.layout.layout_belowview);
        // The sign-in and share handlers below are attached to this newly inflated menu, so each
        // new menu gets its own listeners.
        belowView.showBelowView(v, true, 30, 0);
        TextView text = (TextView) belowView.getBelowView().findViewById(
                R.id.belowview_signin_id);
        text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                signin();
            }
        });
        TextView shareText = (TextView) belowView.getBelowView().findViewById(
                R.id.belowview_share_id);
        shareText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareApp();
            }
        });
    }

    /**
     * 签到
     */
    @Background
    void signin() {
        try {
            User user = application.getCurrentUser();
            // A user without an id is sent to login instead; the menu is not dismissed on that
            // path.
            if (!TextUtils.isEmpty(user.getId())) {
                IntegralInfoVo integralInfoVo = new IntegralInfoVo();
                integralInfoVo.setType(AppUtil.USER_INTEGRAL_SIGNIN);
                integralInfoVo.setUserId(user.getId());
                integralInfoVo.setDesc("签到");
                // The menu is dismissed and the success toast is shown only after the server call
                // returns; a BusinessException skips both and shows its message instead.
                integralInfoVo = iLoginService.addIntegral(integralInfoVo);
                dismissMenu();
                showToast("签到成功");

                // A second toast with the returned description appears only when the returned type
                // equals "3".
                if (integralInfoVo.getType().equals("3"))
                    showToast(integralInfoVo.getDesc());
            } else {
                LoginActivity_.intent(this).start();
            }
        } catch (BusinessException e) {
            showToast(e.getErrMsg());
            dismissMenu();
        }
    }

    @Background
    void shareApp() {
        try {
            DictionaryVo dictionaryVo = new DictionaryVo();
            dictionaryVo.setId("1001");
            // Looks up the dictionary entry with id "1001"; its dataValue is the text that gets
            // shared.
            DictionaryVo result = resourceService.queryDictionaryInfo(dictionaryVo);

            // A null result or an empty value shares nothing and leaves the menu open.
            if (result != null && StringUtils.isNotEmpty(result.getDataValue())) {
                ShareUtil.shareText(getActivity(), "分享", "示例物流APP下载地址分享", result.getDataValue());
                dismissMenu();
            }
        } catch (BusinessException e) {
            showToast(e.getErrMsg());
            dismissMenu();
        }
    }

    @UiThread
    void dismissMenu() {
        // Runs on the UI thread because signin and shareApp call it from the background.
        belowView.dismissBelowView();
    }

    @AfterViews
    void afterViews() {
        menuItemsAdapter = new MainGridMenuItemAdapter(getActivity(), menuItems);
        // The grid adapter is wrapped so that items animate in from the bottom, and the wrapper is
        // given the grid before it is installed as the grid's adapter.
        SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(
                menuItemsAdapter);
        swingBottomInAnimationAdapter.setAbsListView(gridView);

        gridView.setAdapter(swingBottomInAnimationAdapter);
        initSlideShow();
    }

    @TextChange(R.id.edit_query)
    void onQueryEditTextChanged() {
        // The icon and its click behaviour change together. With text present, the right icon
        // becomes search and onClickImageScan queries; with empty text, it becomes scan and opens
        // the scanner.
        if (!TextUtils.isEmpty(queryEdit.getText())) {
            deleteImage.setEnabled(true);
            deleteImage.setVisibility(View.VISIBLE);
            scanImage.setImageResource(R.drawable.search);
        } else {
            deleteImage.setEnabled(false);
            deleteImage.setVisibility(View.INVISIBLE);
            scanImage.setImageResource(R.drawable.scan);
        }
    }

    @Click(R.id.image_delete)
    void clearEditText() {
        queryEdit.setText("");
    }

    @Click(R.id.image_scan)
    void onClickImageScan() {
        if (TextUtils.isEmpty(queryEdit.getText())) {
            // Request code 0 is not checked in onActivityResult, which looks only at the result
            // code.
            BarcodeScanActivity_.intent(this).startForResult(0);
        } else {

            String waybillNo = queryEdit.getText().toString();
            // 9位的运单号：前两位数字换算成一个字母后再传到货物追踪里面
            if (9 == waybillNo.length() && TextUtils.isDigitsOnly(waybillNo.substring(0, 2))) {
                // Only when the first two characters are digits. Adding 64 maps 1 to 'A', so
                // "011234567" becomes "A1234567", an 8-character number.
                String head = waybillNo.substring(0, 2);
                Integer inthead = Integer.parseInt(head);
                char headChar = (char) (inthead + 64);
                String boday = waybillNo.substring(2);
                waybillNo = headChar + boday;
            }

            try {
                // If validateBill throws a BusinessException, its message is toasted and the trace
                // screen is not opened.
                GoodsTraceActivity_.validateBill(waybillNo);
                GoodsTraceActivity_.intent(getActivity()).extra("waybillNo", waybillNo).start();
            } catch (BusinessException e) {
                showToast(e.getErrMsg());
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 处理扫描结果（在界面上显示）
        if (resultCode == Activity.RESULT_OK) {

            // The scanner returns its text in the "result" extra.
            Bundle bundle = data.getExtras();
            String scanResult = bundle.getString("result");

            String waybill = null;

            // Three formats are tried in turn, and a later match replaces an earlier one. With 10
            // characters the first and last are dropped, so "X12345678Y" gives "12345678". With 9
            // characters and two leading digits, the same letter conversion as typed input
            // applies, so "021234567" gives "B1234567". Any other length leaves waybill null, and
            // nothing is opened.
            if (scanResult != null && scanResult.length() > 0) {
                if (10 == scanResult.length())
                    waybill = scanResult.substring(1, 9);

                // 9位的运单号：前两位数字换算成一个字母后再传到货物追踪里面
                if (9 == scanResult.length() && TextUtils.isDigitsOnly(scanResult.substring(0, 2))) {
                    String head = scanResult.substring(0, 2);
                    Integer inthead = Integer.parseInt(head);
                    char headChar = (char) (inthead + 64);
                    String boday = scanResult.substring(2);
                    waybill = headChar + boday;
                }

                // 运单号在二维码中的截取
                if (16 == scanResult.length() && scanResult.substring(2, 3).equals("1")) {
                    // A 16-character code whose third character is "1" carries the number in
                    // characters 3 to 10, so "ab187654321xxxxx" gives "87654321".
                    waybill = scanResult.substring(3, 11);
                }
            }

            if (waybill != null) {
                // Putting the number in the query box also fires onQueryEditTextChanged, which
                // switches the icon to search.
                queryEdit.setText(waybill);
                GoodsTraceActivity_.intent(getActivity()).extra("waybillNo", waybill).start();
            }

        }
    }

    @ItemClick(R.id.grid_view)
    void onClickGridViewItem(int position) {
        // Positions match the menuItems order. Cases 0, 4, 5 and 8 require login, and case 7 shows
        // the customer-service call dialog.
        switch (position) {
            case 0:
                if (checkLogin()) {
                    OrderAddActivity_.intent(this).start();
                }
                break;
            case 1:
                GoodsTraceActivity_.intent(this).start();
                break;
            case 2:
                NearActivity_.intent(this).start();
                break;
            case 3:
                PriceQueryActivity_.intent(this).start();
                break;
            case 4:
                if (checkLogin()) {
                    HistoryOrderActivity_.intent(this).start();
                }
                break;
            case 5:
                if (checkLogin()) {
                    SendMeActivity_.intent(this).start();
                }
                break;
            case 6:
                ProductIntroduceActivity_.intent(this).start();
                break;
            case 7:
                dialog();
                break;
            // 理赔服务
            case 8:
                if (checkLogin())
                    ClaimListActivity_.intent(this).start();
                break;
        }
    }

    /**
     * 查检登录
     */
    private boolean checkLogin() {
        // When the user is not logged in, the login screen opens and false tells the caller to
        // skip its target; the user has to tap again after logging in.
        if (!application.isLogin()) {
            LoginActivity_.intent(this).start();
            return false;
        } else {
            return true;
        }
    }

    @ViewById(R.id.slide_view)
    SlideShowView mSlideShow;

    /**
     * Created in initSlideShow; it holds the slide data and the version string sent to the server.
     */
    SlideShowManager mSlideMgr;

    @Override
    public void onPause() {
        super.onPause();
        mSlideShow.pauseSlide();
    }

    @Override
    public void onResume() {
        super.onResume();
        mSlideShow.startSlide();
    }

    void initSlideShow() {
        mSlideMgr = new SlideShowManager(getActivity());

        // Any change the manager reports triggers a reload of the banner on the UI thread.
        mSlideMgr.setDataChangedListener(new SlideShowManager.DataChangedListener() {
            @Override
            public void onDataChanged(int changedItem) {
                updateSlideShowData();
            }
        });

        mSlideShow.setOnClickItem(new SlideShowView.OnClickItemListener() {
            @Override
            public void onClick(SlideShow data) {
                HomeFragment.this.onClickSlideShow(data);
            }
        });

        // Only this first load passes the layouts; later reloads use the one-argument load.
        mSlideShow.load(mSlideMgr.getReadyData(), R.layout.slide_show, R.layout.slide_show_item,
                R.layout.slide_show_indicator);

        // The server check runs after the stored slides are shown, so the banner does not wait for
        // the network.
        checkSlideShows();
    }

    @Background
    void checkSlideShows() {
        runCheck();
    }

    /**
     * Created when the fragment is constructed, so posted runnables run on that thread's looper.
     */
    Handler mHandler = new Handler();

    /**
     * When offline and the manager asks for a retry, another checkSlideShows is scheduled after
     * 10000 ms. Because checkSlideShows is a background method, that retry runs off the looper
     * thread. The request below is still attempted immediately.
     */
    void runCheck() {
        if (!isNetworkConnected(getActivity())) {
            if (mSlideMgr.requireRetryUpdate()) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkSlideShows();
                    }
                }, 10000);
            }
        }

        try {
            String dbVersion = mSlideMgr.getDbVersion();
            SliderCheckVersionVo data = mResourceSvc.checkSlideShows(dbVersion);
            // The banner is cleaned up and reloaded only when parseIfUpdated returns true. Any
            // exception is printed and ends this check without a retry.
            boolean updated = mSlideMgr.parseIfUpdated(data);
            if (updated) {
                mSlideShow.requireCleanup();
                updateSlideShowData();
            }
        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    @UiThread
    void updateSlideShowData() {
        mSlideShow.load(mSlideMgr.getReadyData());
    }

    /**
     * Returns false for a null context, for no active network and for any exception; otherwise it
     * returns the active network's isAvailable().
     */
    public static boolean isNetworkConnected(Context context) {

        boolean ret = false;
        if (context != null) {
            try {
                ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
                if (mNetworkInfo != null) {
                    ret = mNetworkInfo.isAvailable();
                }
            } catch (Exception e) {
            }
        }

        return ret;
    }

    @UiThread
    void onClickSlideShow(SlideShow data) {
        if (data != null) {
            String url = data.getLink();
            if (!StringUtils.isEmpty(url)) {
                // Links with the "hoau:" prefix run an in-app action named by the rest of the
                // link. Only "hello" is handled, and it shows an alert; other names do nothing.
                // All other non-empty links open in BrowserActivity with the slide title.
                if (url.startsWith("hoau:")) {
                    String api = url.substring("hoau:".length());
                    switch (api) {
                        case "hello":
                            new AlertDialog.Builder(getActivity()).setMessage("Hello!").show();
                            break;
                    }
                } else {
                    BrowserActivity.browseUrl(getActivity(), url, data.getTitle());
                }
            }
        }
    }

    void dialog() {
        final NormalDialog dialog = new NormalDialog(getActivity());
        dialog.content("客服电话:4000000000")
                .contentGravity(Gravity.CENTER)
                .btnText("取消", "确认")
                .isTitleShow(false)
                .show();
        // The first listener is for the cancel button and closes the dialog. The second is for the
        // confirm button and opens the dialer with the R.string.call400 number through
        // ACTION_DIAL, which fills in the number without placing the call.
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                        + getString(R.string.call400))));
            }
        });

    }

}
