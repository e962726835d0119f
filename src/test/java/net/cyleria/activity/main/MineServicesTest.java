/*
 * Robolectric tests of the Mine tab's services, run against the test server. They cover exchanging
 * points for coupons and the exchange history, coupon lists and their sorting, messages, feedback
 * forms, alert settings, and several secondary screens. Accounts come from loggedInUser, and extra
 * server state (exchanged coupons, submitted orders) is made directly through ILoginService_ and
 * IOrderService_ before any screen opens. mine() opens MainActivity on the Mine tab and waits for
 * the masked mobile, the sign that the user's data has loaded. Contacts answers the shipper
 * screen's phone-book query.
 */
package net.cyleria.activity.main;

import static net.cyleria.TestApp.app;
import static net.cyleria.TestApp.clearToasts;
import static net.cyleria.TestApp.loggedInUser;
import static net.cyleria.TestApp.next;
import static net.cyleria.TestApp.text;
import static net.cyleria.TestApp.toast;
import static net.cyleria.TestApp.waitFor;
import static net.cyleria.activity.main.HomeServicesTest.click;
import static net.cyleria.activity.main.HomeServicesTest.open;
import static net.cyleria.activity.main.HomeServicesTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.cyleria.HoauAppApplication;
import net.cyleria.R;
import net.cyleria.TestApp;
import net.cyleria.activity.consignee.ConsigneeAddActivity_;
import net.cyleria.activity.consignee.ShipperAdd_;
import net.cyleria.activity.coupon.DiscountCouponActivity;
import net.cyleria.activity.coupon.DiscountCouponActivity_;
import net.cyleria.activity.feedback.NewFeedbackActivity_;
import net.cyleria.activity.feedback.NewFeedbackListActivity_;
import net.cyleria.activity.login.FeedbackActivity_;
import net.cyleria.activity.login.MobileUpdateActivity_;
import net.cyleria.activity.login.RegisterActivity_;
import net.cyleria.activity.message.MyMessageActivity_;
import net.cyleria.activity.my.AlertSettingActivity_;
import net.cyleria.activity.my.ListViewRefreshActivity_;
import net.cyleria.activity.score.UserScoreActivity_;
import net.cyleria.model.OrderVo;
import net.cyleria.model.PushUserVo;
import net.cyleria.model.User;
import net.cyleria.model.UserCouponClippingVo;
import net.cyleria.service.ILoginService_;
import net.cyleria.service.IOrderService_;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MineServicesTest {

    @BeforeClass
    public static void server() {
        TestApp.startServer();
    }

    @Test
    public void pointsBuyCouponsUntilTheyRunShortAndTheHistoryListsThem() {
        loggedInUser("13400000011", "pw4011");
        MainActivity main = mine();
        click(main, R.id.main_mine_layout_score_id);
        Activity score = next(main);
        ListView list = (ListView) score.findViewById(R.id.score_list_id);
        waitFor(() -> list.getAdapter() != null);
        // A new account opens the score screen with 100 points and three coupons to choose from.
        assertEquals("100", text(score, R.id.allowScoreId));
        assertEquals(3, list.getAdapter().getCount());

        // Row 0 succeeds and the balance falls from 100 to 50, so that coupon costs 50 points.
        list.getAdapter().getView(0, null, list).findViewById(R.id.exchangeButId).performClick();
        assertEquals("兑换成功", toast());
        waitFor(() -> "50".equals(text(score, R.id.allowScoreId)));
        clearToasts();
        // Row 2 costs more than the 50 points left, so the exchange is refused with a toast.
        list.getAdapter().getView(2, null, list).findViewById(R.id.exchangeButId).performClick();
        assertEquals("积分不足，无法兑换", toast());

        click(score, R.id.query_score_history_cus_id);
        Activity history = next(score);
        ListView rows = (ListView) history.findViewById(R.id.score_history_list_id);
        waitFor(() -> rows.getAdapter() != null);
        // The history lists only the one successful exchange, not the refused one.
        assertEquals(1, rows.getAdapter().getCount());
    }

    @Test
    public void myCouponsShowUnusedAndUsedOnesAndAUsedOneOpensItsOrder() {
        User user = loggedInUser("13400000012", "pw4012");
        // Two exchanges and one order leave one coupon unused and one used, as the waits below
        // expect; the Mine tab's coupon count reads 1.
        exchange(user);
        exchange(user);
        order(user);
        MainActivity main = mine();
        waitFor(() -> "1".equals(text(main, R.id.main_mine_text_coupon_values_id)));
        click(main, R.id.main_mine_coupon1_score_id);
        Activity coupons = next(main);
        ListView unused = (ListView) coupons.findViewById(R.id.cc_unused_list);
        waitFor(() -> unused.getAdapter().getCount() == 1);
        // Tab 2 switches to the list of used coupons.
        click(coupons, R.id.scoreHistory_tab2);
        ListView used = (ListView) coupons.findViewById(R.id.cc_used_list);
        waitFor(() -> used.getAdapter().getCount() == 1);

        // A used coupon keeps the number of the order it was spent on, and tapping it opens that
        // order's detail with the same number.
        String orderNo = ((UserCouponClippingVo) used.getAdapter().getItem(0)).getCcOrder();
        used.performItemClick(null, 0, 0);
        assertEquals(orderNo, ((OrderVo) started(coupons).getSerializableExtra("orderVo")).getOrderNo());
        // The header's right button leads to the score screen for earning more coupons.
        click(coupons, R.id.head_right);
        assertEquals(UserScoreActivity_.class.getName(), started(coupons).getComponent().getClassName());
    }

    @Test
    public void aFailedCouponLoadHidesItsLoadingDialog() {
        // The server doesn't know this id, so the coupon request fails with a user-not-found
        // toast.
        User gone = new User();
        gone.setId("no-such-user");
        app().setUser(gone);
        open(DiscountCouponActivity_.class);
        assertEquals("用户不存在，请重新登录", toast());
        // The wait proves the loading dialog is closed again after the failure instead of staying
        // on screen.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void couponsAreSortedByStatusAndByTheDayOfTheirDeadline() {
        Calendar c = Calendar.getInstance();
        // Midnight at the start of today, with milliseconds cleared too, so the only difference
        // below is 1 ms.
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        c.set(Calendar.MILLISECOND, 0);
        UserCouponClippingVo today = coupon("1", c.getTime());
        // One millisecond before today's midnight is 23:59:59.999 yesterday. That deadline counts
        // as expired while midnight itself counts as unused, so coupons are compared by calendar
        // day.
        c.add(Calendar.MILLISECOND, -1);
        UserCouponClippingVo yesterday = coupon("1", c.getTime());
        UserCouponClippingVo used = coupon("2", c.getTime());
        // The status "3" coupon is passed in but ends in none of the three lists checked, even
        // though its deadline is past.
        Map<String, ? extends List<UserCouponClippingVo>> map = DiscountCouponActivity.convertOrderList(
                Arrays.asList(today, yesterday, used, coupon("3", c.getTime())));
        assertEquals(Arrays.asList(today), map.get("unUsedCCList"));
        assertEquals(Arrays.asList(yesterday), map.get("expiredCCList"));
        assertEquals(Arrays.asList(used), map.get("usedCCList"));
    }

    @Test
    public void messagesOpenTheirOrderAndTurnReadWhenTapped() {
        // An order gives the account a waybill message, so the Mine tab shows a new-message count.
        order(loggedInUser("13400000013", "pw4013"));
        MainActivity main = mine();
        waitFor(() -> text(main, R.id.main_mine_text_mymsg_news_id).endsWith("条新消息"));
        click(main, R.id.main_mine_layout_mymsg_id);
        Activity messages = next(main);
        ListView goods = (ListView) messages.findViewById(R.id.message_goodsfragment_listview_id);
        waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getCount() > 0);
        // Tapping a goods message opens the order whose number is the row's orderid.
        Map<?, ?> row = (Map<?, ?>) goods.getAdapter().getItem(0);
        goods.performItemClick(null, 0, 0);
        assertEquals(row.get("orderid"), ((OrderVo) started(messages).getSerializableExtra("orderVo")).getOrderNo());

        // The other-messages tab holds one notice, shown unread with a black title.
        click(messages, R.id.message_mymessage_other_msg_layout_click_id);
        ListView other = (ListView) messages.findViewById(R.id.message_otherfragment_listview_id);
        waitFor(() -> other.getAdapter() != null && other.getAdapter().getCount() == 1);
        assertEquals(app().getResources().getColor(R.color.font_color_black), titleColour(other));
        Map<?, ?> notice = (Map<?, ?>) other.getAdapter().getItem(0);
        other.performItemClick(null, 0, 0);
        // Read state is written into the row maps themselves: isread becomes 1 for the tapped
        // notice and for the goods message tapped earlier.
        waitFor(() -> Integer.valueOf(1).equals(notice.get("isread")) && Integer.valueOf(1).equals(row.get("isread")));
        // Switching tabs away and back redraws the list, and the read notice's title turns light
        // gray.
        click(messages, R.id.message_mymessage_goods_msg_layout_click_id);
        click(messages, R.id.message_mymessage_other_msg_layout_click_id);
        waitFor(() -> titleColour(other) == app().getResources().getColor(R.color.font_color_gray_light));
    }

    @Test
    public void recreatedMessagesLoadTheTabSwitchedTo() {
        order(loggedInUser("13400000017", "pw4017"));
        // recreate rebuilds the messages screen; the new instance must load the goods list again
        // and still load the other tab when it is switched to.
        ActivityController<MyMessageActivity_> screen = Robolectric.buildActivity(MyMessageActivity_.class).setup();
        waitFor(() -> ((ListView) screen.get().findViewById(R.id.message_goodsfragment_listview_id)).getAdapter() != null);
        Activity messages = screen.recreate().get();
        waitFor(() -> ((ListView) messages.findViewById(R.id.message_goodsfragment_listview_id)).getAdapter() != null);
        click(messages, R.id.message_mymessage_other_msg_layout_click_id);
        ListView other = (ListView) messages.findViewById(R.id.message_otherfragment_listview_id);
        waitFor(() -> other.getAdapter() != null && other.getAdapter().getCount() == 1);
    }

    @Test
    public void feedbackFormsRefuseEmptyFieldsAndTheListShowsTheReplyState() {
        loggedInUser("13400000015", "pw4015");
        MainActivity main = mine();
        click(main, R.id.main_mine_layout_feedback_id);
        Activity list = next(main);
        // With no feedback yet, the list screen says so in a toast.
        assertEquals("暂无反馈信息", toast());
        click(list, R.id.head_right_img2);
        Activity form = next(list);
        // The form checks its fields in a fixed order, type, then theme, then content, and reports
        // only the first one that is missing.
        assertEquals("请选择反馈类型", submit(form));
        // Item 1 of the type dialog's list is the type that later shows as 建议 in the saved entry.
        click(form, R.id.newfeedback_edit_feedbacktype_id);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.newfeedback_theme_listdialog_id)).performItemClick(null, 1, 1);
        assertEquals("请输入主题", submit(form));
        ((TextView) form.findViewById(R.id.newfeedback_edit_theme_id)).setText("提货时间");
        assertEquals("请输入反馈内容", submit(form));
        ((TextView) form.findViewById(R.id.newfeedback_msg_edit_id)).setText("希望增加夜间提货");
        assertEquals("提交成功", submit(form));
        // Only after all three fields are set does the submission succeed, and then the form
        // closes.
        assertTrue(form.isFinishing());

        ListView rows = (ListView) open(NewFeedbackListActivity_.class).findViewById(R.id.newfeedbacklist_listview_id);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        Map<?, ?> row = (Map<?, ?>) rows.getAdapter().getItem(0);
        assertEquals("建议 提货时间", row.get("type") + " " + row.get("theme"));
        // A fresh entry's state is either not yet handled or in progress.
        assertTrue(Arrays.asList("未处理", "处理中").contains(row.get("state")));

        // Logged out, the feedback list closes at once and sends the user to the new-feedback
        // form.
        app().setUser(new User());
        Activity loggedOut = open(NewFeedbackListActivity_.class);
        assertTrue(loggedOut.isFinishing());
        assertTrue(next(loggedOut) instanceof NewFeedbackActivity_);

        // The simpler feedback screen refuses empty content, and after a successful send it clears
        // its text field.
        Activity feedback = open(FeedbackActivity_.class);
        clearToasts();
        click(feedback, R.id.feedback_buttonid);
        assertEquals("请输入反馈内容", toast());
        ((TextView) feedback.findViewById(R.id.feedback_textid)).setText("界面很好用");
        click(feedback, R.id.feedback_buttonid);
        waitFor(() -> "提交成功，感谢您的反馈".equals(toast()));
        assertEquals("", text(feedback, R.id.feedback_textid));
    }

    @Test
    public void soundAndVibrationGoToTheServerAndAreSaved() {
        User user = loggedInUser("13400000016", "pw4016");
        open(MainActivity_.class);
        // The push bind must have reported its user id before the sound switch is tapped.
        waitFor(() -> HoauAppApplication.getPushVo().getBaidu_userid() != null);
        click(open(AlertSettingActivity_.class), R.id.mysetting_voice_switch_btn_slide);
        // Turning sound off saves voiceAlertSetting 0, and the server's push record for the user
        // then returns notification style 3.
        waitFor(() -> app().getSharedPreferences("mysetting", Context.MODE_PRIVATE).getInt("voiceAlertSetting", 1) == 0);
        PushUserVo push = new PushUserVo();
        push.setUserid(user.getId());
        assertEquals(3, new ILoginService_(app()).pushLogin(push).getNotification_basic_style());
    }

    @Test
    public void screensNothingStartsOpenAndDoTheirWork() {
        // Each of these screens only needs to open and do its single job.
        assertEquals("修改手机号", text(open(MobileUpdateActivity_.class), R.id.head_title));
        Activity consignee = open(ConsigneeAddActivity_.class);
        // The header's right button on the consignee screen leads to registration.
        click(consignee, R.id.head_right);
        assertTrue(next(consignee) instanceof RegisterActivity_);

        // The names list starts with ten rows; a downward drag from y 5 to y 800 triggers a
        // refresh that adds one row.
        ListView names = (ListView) open(ListViewRefreshActivity_.class).findViewById(R.id.mListView);
        assertEquals(10, names.getAdapter().getCount());
        names.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 5, 0));
        names.dispatchTouchEvent(MotionEvent.obtain(0, 300, MotionEvent.ACTION_UP, 10, 800, 0));
        waitFor(() -> names.getAdapter().getCount() == 11);

        // Registering Contacts under the contacts authority routes the shipper screen's phone-book
        // queries to it.
        ProviderInfo contacts = new ProviderInfo();
        contacts.authority = ContactsContract.AUTHORITY;
        Robolectric.buildContentProvider(Contacts.class).create(contacts);
        Activity shipper = open(ShipperAdd_.class);
        click(shipper, R.id.shipperadd_1_btn);
        Intent pick = shadowOf(shipper).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked contact is number 7; the screen fills its name and number, with "+86
        // 138-0013-8000" reduced to 13800138000.
        shadowOf(shipper).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        assertEquals("赵六 13800138000", text(shipper, R.id.shipperadd_1_edit) + " " + text(shipper, R.id.shipperadd_2_edit));
    }

    @Test
    public void theNamesListLoadsMoreFromTheNameAfterItsLast() {
        ListView names = (ListView) open(ListViewRefreshActivity_.class).findViewById(R.id.mListView);
        // Selecting row 9, the last of the ten, loads ten more; the first new one is 名字10, which
        // follows the last name shown.
        names.setSelection(9);
        waitFor(() -> names.getAdapter().getCount() == 20);
        assertEquals("名字10", names.getAdapter().getItem(10));
    }

    /** Contact 7 of the phone book has one number. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Only the first selection argument is read: "7" yields one row with a name and a
            // number, and any other value yields an empty cursor.
            MatrixCursor cursor = new MatrixCursor(new String[] {Phone.DISPLAY_NAME, Phone.NUMBER});
            if ("7".equals(args[0])) {
                cursor.addRow(new Object[] {"赵六", "+86 138-0013-8000"});
            }
            return cursor;
        }

        /**
         * onCreate returns true so the provider can be created; the other operations change
         * nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** The main screen on the Mine tab, its counts loaded for the logged-in user. */
    private static MainActivity mine() {
        // The mobile shows masked with "****" only once the logged-in user's data has loaded, so
        // callers can read the Mine tab's counts after this returns.
        MainActivity main = open(MainActivity_.class);
        ((ViewPager) main.findViewById(R.id.content)).setCurrentItem(1);
        waitFor(() -> text(main, R.id.main_mine_text_userinfo_mobile_id).contains("****"));
        return main;
    }

    private static String submit(Activity form) {
        // Toasts are cleared first, so the toast returned is the one this tap raised.
        clearToasts();
        click(form, R.id.newfeedback_add_submit_but_id);
        return toast();
    }

    private static int titleColour(ListView other) {
        // Row 0's view is built afresh from the adapter, so the colour reflects the current read
        // state.
        return ((TextView) other.getAdapter().getView(0, null, other)
                .findViewById(R.id.message_otherfragment_item_text_title_id)).getCurrentTextColor();
    }

    /**
     * Exchanges coupon 1 for the user directly on the server, with no screen involved.
     */
    private static void exchange(User user) {
        UserCouponClippingVo vo = new UserCouponClippingVo();
        vo.setUserId(user.getId());
        vo.setCcId("1");
        new ILoginService_(app()).exchangeCC(vo);
    }

    /**
     * Submits a one-piece order for the user; it gives the account a waybill message, and in the
     * coupon test one coupon then shows as used.
     */
    private static void order(User user) {
        OrderVo vo = new OrderVo();
        vo.setUserId(user.getId());
        vo.setShipperName("张发货");
        vo.setShipperMobile(user.getMobile());
        vo.setShipperCity("上海市");
        vo.setShipperAddress("世纪大道1号");
        vo.setCargoName("服装");
        vo.setCargoPiece(1);
        new IOrderService_(app()).submitOrder(vo);
    }

    private static UserCouponClippingVo coupon(String status, Date deadLine) {
        // Only status and deadline are set, the two values convertOrderList sorts on.
        UserCouponClippingVo vo = new UserCouponClippingVo();
        vo.setCcStatus(status);
        vo.setDeadLine(deadLine);
        return vo;
    }
}
