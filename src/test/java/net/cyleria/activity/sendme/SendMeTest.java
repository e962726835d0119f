/*
 * Tests the screens for orders where the logged-in user is the consignee: the unsigned and signed
 * tabs, the detail screen, ordering again, and evaluating a delivery. Two users are logged in once
 * per class, and the sender places orders through the app's order service. The backend advances
 * those orders over time, so tests poll with waitSigned until an order reaches DELIVER. The static
 * me and sender survive across tests, and before each test me becomes the application's user.
 * Lists fill asynchronously, so checks wait on row and position, which scan an adapter by cargo
 * name.
 */
package net.cyleria.activity.sendme;

import static net.cyleria.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.rey.material.widget.RadioButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import net.cyleria.HoauAppApplication;
import net.cyleria.R;
import net.cyleria.TestApp;
import net.cyleria.activity.main.MainActivity_;
import net.cyleria.activity.order.OrderAddActivity_;
import net.cyleria.model.OrderVo;
import net.cyleria.model.SendMeOrderVO;
import net.cyleria.model.User;
import net.cyleria.service.IOrderService_;
import net.cyleria.service.ISendMeOrderService_;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Orders sent to me: the two lists, the detail, order again, evaluating a delivery. */
@RunWith(RobolectricTestRunner.class)
public class SendMeTest {
    /**
     * Kept static so the setup runs once per class; JUnit creates a new instance for every test.
     */
    private static User me;
    private static User sender;

    @BeforeClass
    public static void server() {
        TestApp.startServer();
    }

    /** Once per class: two orders to me, placed by another user through the app's REST client; they are signed 30 s later. */
    @Before
    public void ordersToMe() {
        // me doubles as the guard: it is null only before the first test of the class.
        if (me == null) {
            me = TestApp.loggedInUser("13600000201", "secret6");
            sender = TestApp.loggedInUser("13600000202", "secret6");
            place("电脑甲");
            place("电脑乙");
        }
        ((HoauAppApplication) RuntimeEnvironment.getApplication()).setUser(me);
    }

    @Test
    public void ordersSentToMeAreSplitIntoNotSignedAndSigned() {
        // 电脑甲 is awaited until signed, then 电脑丙 is placed fresh, so it is not yet signed. This
        // gives one known row in each tab.
        waitSigned("电脑甲");
        place("电脑丙");
        Activity main = TestApp.show(new Intent(RuntimeEnvironment.getApplication(), MainActivity_.class));
        GridView grid = (GridView) main.findViewById(R.id.grid_view);
        // Position 5 of the home grid opens this screen.
        grid.performItemClick(grid.getChildAt(5), 5, 5);
        SendMeActivity sendMe = TestApp.next(main);

        ListView notSigned = (ListView) sendMe.findViewById(R.id.sendme_not_did_list);
        ListView signed = (ListView) sendMe.findViewById(R.id.senme_havesign_list);
        // The two lists load separately. The wait covers both before the null checks, which would
        // otherwise pass on a list that is still empty.
        TestApp.waitFor(() -> row(notSigned, "电脑丙") != null && row(signed, "电脑甲") != null);
        assertNull(row(notSigned, "电脑甲"));
        assertNull(row(signed, "电脑丙"));
        // The raw status DELIVER is shown relabelled as 已签收, as the convertOrderList test below
        // also expects.
        assertEquals("已签收", row(signed, "电脑甲").getOrderStatus());
    }

    @Test
    public void myOrdersOpenedFromHereAndSwitchedBackReturnToTheSignedTab() {
        SendMeActivity sendMe = (SendMeActivity) TestApp.show(new Intent(RuntimeEnvironment.getApplication(), SendMeActivity_.class));
        // The header image opens the list of my own orders for a result.
        sendMe.findViewById(R.id.head_right_img2).performClick();
        ShadowActivity.IntentForResult request = shadowOf(sendMe).getNextStartedActivityForResult();
        // -1 is a plain start: Android then hands no result back
        assertTrue(request.requestCode >= 0);
        Activity history = TestApp.show(request.intent);
        // That screen's header image switches back and finishes with a result code and Intent,
        // which are passed on below.
        history.findViewById(R.id.head_right_img2).performClick();
        shadowOf(sendMe).receiveResult(request.intent, shadowOf(history).getResultCode(), shadowOf(history).getResultIntent());
        // Page index 1 of the pager is the signed tab.
        TestApp.waitFor(() -> ((ViewPager) sendMe.findViewById(R.id.sendme_content)).getCurrentItem() == 1);
    }

    @Test
    public void detailShowsFeesAndOpensOrderAgainAndEvaluation() {
        SendMeActivity sendMe = signedTab("电脑甲");
        ListView signed = (ListView) sendMe.findViewById(R.id.senme_havesign_list);
        // position() gives the adapter index of 电脑甲; a null row View is enough for this click.
        signed.performItemClick(null, position(signed, "电脑甲"), 0);
        SendDetailed detail = TestApp.next(sendMe);

        assertEquals("电脑甲", text(detail, R.id.orderquery_order_cargo_name));
        assertEquals("寄付", text(detail, R.id.sendme_ordermanager_fkfs));
        assertEquals("送货上门", text(detail, R.id.sendme_ordermanager_shfs));
        // The total fee is shown with two decimals.
        assertEquals("64.00", text(detail, R.id.sendme_ordermanager_zfy));
        assertEquals("精准卡航", text(detail, R.id.sendme_ordermanager_yslx));

        detail.findViewById(R.id.orderquery_btn_orderagain).performClick();
        Intent again = shadowOf(detail).getNextStartedActivity();
        assertEquals(OrderAddActivity_.class.getName(), again.getComponent().getClassName());
        // The order goes to the order form as a Serializable extra named sendMeOrder.
        assertEquals("电脑甲", ((SendMeOrderVO) again.getSerializableExtra("sendMeOrder")).getCargoName());
        // The button named orderquery_btn_cancled opens the evaluation screen.
        detail.findViewById(R.id.orderquery_btn_cancled).performClick();
        assertTrue(TestApp.next(detail) instanceof SendMeEvaluation);
    }

    @Test
    public void evaluatingASignedDeliveryShowsInTheSignedList() {
        SendMeActivity sendMe = signedTab("电脑乙");
        ListView signed = (ListView) sendMe.findViewById(R.id.senme_havesign_list);
        // getChildAt takes a visible child index. That matches the adapter position only while the
        // list is scrolled to its top and the row is on screen.
        TextView evaluate = (TextView) signed.getChildAt(position(signed, "电脑乙")).findViewById(R.id.history_unreceived_list_n2evaluate);
        evaluate.performClick();
        // peek leaves the request for TestApp.next to open, while its Intent is kept to send the
        // evaluation result back.
        Intent request = shadowOf(sendMe).peekNextStartedActivityForResult().intent;
        SendMeEvaluation evaluation = TestApp.next(sendMe);

        TestApp.clearToasts();
        // Submitting with nothing chosen shows a reminder toast and keeps the screen open.
        evaluation.findViewById(R.id.order_evaluate_submit).performClick();
        assertEquals("亲，记得评价！", TestApp.toast());
        assertFalse(evaluation.isFinishing());

        // Tapping rb_2 then rb_1 checks that the rating buttons exclude each other.
        evaluation.findViewById(R.id.rb_2).performClick();
        evaluation.findViewById(R.id.rb_1).performClick();
        assertFalse(((RadioButton) evaluation.findViewById(R.id.rb_2)).isChecked());
        ((CheckBox) evaluation.findViewById(R.id.checkbox2)).setChecked(true);
        ((EditText) evaluation.findViewById(R.id.order_evaluate_edit)).setText("送货很快");
        evaluation.findViewById(R.id.order_evaluate_submit).performClick();
        TestApp.waitFor(evaluation::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(evaluation).getResultCode());

        // The result is fed back by hand, after which the signed list reloads with the evaluation.
        shadowOf(sendMe).receiveResult(request, Activity.RESULT_OK, shadowOf(evaluation).getResultIntent());
        TestApp.waitFor(() -> "满意".equals(row(signed, "电脑乙").getEvaluate()));
        TextView shown = (TextView) signed.getChildAt(position(signed, "电脑乙")).findViewById(R.id.history_unreceived_list_n2evaluate);
        assertEquals("满意", shown.getText().toString());
        // An evaluated row shows its text in green, #00950b.
        assertEquals(Color.parseColor("#00950b"), shown.getCurrentTextColor());
    }

    @Test
    public void convertOrderListRelabelsStatusesAndSplitsSignedFromTheRest() {
        ArrayList<SendMeOrderVO> list = new ArrayList<SendMeOrderVO>();
        // Nine status codes. DELIVER goes to the signed list, the next seven are relabelled in
        // order into the other list, and VOID ends up in neither.
        for (String code : Arrays.asList("DELIVER", "SUBMIT", "ENQUIRY", "RECFAIL", "RECEIVING", "CANVASSING", "TODC", "SENDFAIL", "VOID")) {
            SendMeOrderVO vo = new SendMeOrderVO();
            vo.setOrderStatus(code);
            list.add(vo);
        }
        // convertOrderList is called statically on the generated class, so no screen is needed.
        HashMap<String, ArrayList<SendMeOrderVO>> map = SendMeActivity_.convertOrderList(list);

        assertEquals(Arrays.asList("已签收"), statuses(map.get("receivedOrderList")));
        assertEquals(Arrays.asList("待受理", "已受理", "已退回", "接货中", "揽收成功", "运输中", "待签收"),
                statuses(map.get("unReceivedOrderList")));
    }

    private static List<String> statuses(ArrayList<SendMeOrderVO> list) {
        return list.stream().map(SendMeOrderVO::getOrderStatus).collect(Collectors.toList());
    }

    /** An order from sender to me, Shanghai to Beijing, placed as the order form places it. */
    private static void place(String cargo) {
        OrderVo vo = new OrderVo();
        vo.setUserId(sender.getId());
        vo.setShipperName("王发货");
        vo.setShipperMobile(sender.getMobile());
        vo.setShipperAddress("世纪大道1号");
        vo.setShipperCity("上海市");
        vo.setConsigneeMobile(me.getMobile());
        vo.setConsigneeCity("北京市");
        vo.setConsigneeAddress("建国路8号");
        vo.setCargoName(cargo);
        vo.setCargoPiece(2);
        vo.setCargoWeight(40);
        // Submitted through the app's own order service, not through the order form screen.
        new IOrderService_(RuntimeEnvironment.getApplication()).submitOrder(vo);
    }

    /** The list of orders sent to me opened on its signed tab, as the list of my own orders opens it, once it shows the order. */
    private static SendMeActivity signedTab(String cargo) {
        waitSigned(cargo);
        SendMeActivity sendMe = (SendMeActivity) TestApp.show(new Intent(RuntimeEnvironment.getApplication(), SendMeActivity_.class)
                .putExtra("whichTab", R.id.sendme_tab2_1));
        // The signed list fills asynchronously, so the screen is returned only once its row for
        // the cargo exists.
        TestApp.waitFor(() -> row((ListView) sendMe.findViewById(R.id.senme_havesign_list), cargo) != null);
        return sendMe;
    }

    /** Waits up to a minute for the stand-in's 5 s steps to sign the order (six steps after it is placed). */
    private static void waitSigned(String cargo) {
        // A 60 s deadline; each miss waits through TestApp.settle(500), so there are roughly 120
        // polls at most.
        long end = System.currentTimeMillis() + 60000;
        // Each poll fetches my whole list by mobile number and looks for the cargo in raw status
        // DELIVER. The service is queried directly, so the code is not relabelled.
        while (!new ISendMeOrderService_(RuntimeEnvironment.getApplication()).queryOrderList(me.getMobile()).getList().stream()
                .anyMatch(vo -> cargo.equals(vo.getCargoName()) && "DELIVER".equals(vo.getOrderStatus()))) {
            // Fails the test once the deadline has passed.
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            TestApp.settle(500);
        }
    }

    private static SendMeOrderVO row(ListView list, String cargo) {
        int i = position(list, cargo);
        // null means the cargo is not in the list (yet).
        return i < 0 ? null : (SendMeOrderVO) list.getAdapter().getItem(i);
    }

    private static int position(ListView list, String cargo) {
        // A null adapter counts as no rows, so -1 comes back before the list has been set up.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (cargo.equals(((SendMeOrderVO) list.getAdapter().getItem(i)).getCargoName())) {
                return i;
            }
        }
        return -1;
    }
}
