/*
 * End-to-end Robolectric tests that drive the shipping screens against the server that
 * TestApp.startServer brings up once for the class. The screens covered are price query, district
 * selector, order form, order history (cancel, edit, order again, evaluate), address book and
 * contact form, plus a direct check of HistoryOrderActivity_.convertOrderList. Each test seeds its
 * data through the app's own REST service classes via order() and contact(), under its own login
 * number. It then walks the screens with small helpers: list() and row() block until an adapter
 * has enough rows, tap() and click() act on views, and returnResult() hands a finished child's
 * result back to its caller. placedAt is shared static state: order() writes it, and the tests
 * that wait for an order to change state read it.
 */
package net.cyleria.activity.order;

import static net.cyleria.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

import net.cyleria.R;
import net.cyleria.TestApp;
import net.cyleria.activity.BaseActionBarActivity;
import net.cyleria.activity.address.AddressListActivity_;
import net.cyleria.activity.history.HistoryOrderActivity_;
import net.cyleria.activity.login.LoginActivity_;
import net.cyleria.activity.main.MainActivity_;
import net.cyleria.model.ContactVo;
import net.cyleria.model.DistrictInfo;
import net.cyleria.model.LocationInfo;
import net.cyleria.model.OrderVo;
import net.cyleria.model.User;
import net.cyleria.service.ContactService_;
import net.cyleria.service.IOrderService_;
import net.cyleria.shared.MapUtil;
import net.cyleria.util.Signature;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShippingJobsTest {
    /** When order() last placed an order: the stand-in moves it on one state every 5 s. */
    private static long placedAt;

    /**
     * Runs once for the class, so every test shares one server; the distinct login numbers keep
     * each test's orders and contacts apart.
     */
    @BeforeClass
    public static void server() {
        TestApp.startServer();
    }

    @Before
    public void deviceInPudong() {
        // Runs before each test; home() blocks until MapUtil reports this fix's district, and the
        // contact form's default area asserted later matches its province, city and district.
        LocationClient.setPosition(new BDLocation(31.2215, 121.5447, "上海市", "上海市", "浦东新区", "上海市浦东新区世纪大道100号"));
    }

    @Test
    public void priceBetweenTwoContactsThenOrderNow() {
        // Both contacts are saved as default; each pick() below takes row 0 of its list.
        User user = TestApp.loggedInUser("13550000001", "pw0001");
        contact(user, "SHIPPER", "张发货", "上海市");
        contact(user, "CONSIGNEE", "李收货", "广州市");
        // Cell 3 of the home grid leads to the screen holding the price query buttons and list
        // used below.
        Activity price = grid(home(), 3);
        click(price, R.id.pricequery_1_btn);
        // The shipper list shows without switching tabs, so consigneeTab is false here; the
        // consignee pick passes true to open that tab first.
        pick(price, R.id.address_shipper_list, false);
        click(price, R.id.pricequery_2_btn);
        pick(price, R.id.address_consignee_list, true);
        // contact() maps a 广州市 contact to province 广东省 and district 天河区, which is what the area
        // field shows once the result is received.
        assertEquals("广东省 广州市 天河区", text(price, R.id.pricequery_2_edit));

        click(price, R.id.pricequery_3_btn);
        // Weight and volume typed here are asserted again on the order form, so they must be
        // carried through the order button.
        type(price, R.id.pricequery_4_edit, "10.5");
        type(price, R.id.pricequery_5_edit, "0.3");
        click(price, R.id.pricequery_query_btn);
        View first = row(price, R.id.pricequery_list, 0);
        assertEquals("客户自提2天", text(first, R.id.pricequery_list_selfget_time));
        assertEquals("运费:84", text(first, R.id.pricequery_list_cost_total));

        // The order button starts a form prefilled with the picked consignee and the typed weight
        // and volume.
        click(price, R.id.pricequery_btn_order);
        Activity form = TestApp.next(price);
        assertEquals("李收货", text(form, R.id.consignee_name));
        assertEquals("10.5", text(form, R.id.order_weight));
        assertEquals("0.3", text(form, R.id.order_volume));
    }

    @Test
    public void districtSelectorDownTheLevelsAndBackUpOne() {
        // Tapping the consignee area field opens the district selector as the next activity.
        Activity price = grid(home(), 3);
        click(price, R.id.pricequery_2_edit);
        Activity selector = TestApp.next(price);
        // list() waits for at least 6 hot cities before reading position 3.
        assertEquals("深圳市", ((DistrictInfo) list(selector, R.id.grid_view_hot, 6).getItem(3)).getDistrictName());
        // place(selector, 2) reads position 2 of the main grid, which at the top level is a
        // province.
        assertEquals("广东省", place(selector, 2));
        // Picks the province at position 2, then the city at position 1; the grid then lists that
        // city's districts.
        choose(selector, 2, 1);
        assertEquals("福田区", place(selector, 0));
        // Back moves up one level, from districts to the province's cities, and loads
        // asynchronously, hence the wait.
        selector.onBackPressed();
        TestApp.waitFor(() -> "广州市".equals(place(selector, 0)));
        // Taps the city at position 0, then its first district; choosing a district finishes the
        // selector with the full area.
        choose(selector, 0, 0);
        returnResult(price, selector);
        assertEquals("广东省 广州市 天河区", text(price, R.id.pricequery_2_edit));
    }

    @Test
    public void districtSelectorLevelRowsFollowTheStackAndACityWithoutDistrictsIsReturned() {
        Activity price = grid(home(), 3);
        click(price, R.id.pricequery_2_edit);
        Activity selector = TestApp.next(price);
        // The level stack list has one row per level entered, and tapping a row pops back to that
        // level.
        ListView levels = (ListView) selector.findViewById(R.id.list_view_level_stack);
        assertEquals("广东省", place(selector, 2));
        // Enters the province at position 2 and then its first city, so the stack holds province
        // and city levels.
        choose(selector, 2, 0);
        // Tapping level row 0 returns to the top, leaving one row in the stack.
        tap(selector, R.id.list_view_level_stack, 0);
        assertEquals(1, levels.getCount());
        TestApp.waitFor(() -> "广东省".equals(place(selector, 2)));
        choose(selector, 2, 0);
        // After re-entering province and city, back pops one level, leaving two rows and the city
        // grid showing.
        selector.onBackPressed();
        assertEquals(2, levels.getCount());
        TestApp.waitFor(() -> "东莞市".equals(place(selector, 2)));
        // This city has no district level, so a single tap finishes the selector; the result
        // intent carries a LocationInfo under "Loc".
        choose(selector, 2);
        assertEquals("东莞市", ((LocationInfo) shadowOf(selector).getResultIntent().getSerializableExtra("Loc")).city);
    }

    @Test
    public void placeOrderWithDefaultShipper() {
        User user = TestApp.loggedInUser("13550000002", "pw0002");
        contact(user, "SHIPPER", "王默认", "上海市");
        contact(user, "CONSIGNEE", "赵北京", "北京市");
        // Cell 0 of the home grid opens the order form, which loads the user's default shipper
        // asynchronously.
        Activity form = grid(home(), 0);
        TestApp.waitFor(() -> "王默认".equals(text(form, R.id.shipper_name)));
        click(form, R.id.layout_consignee_add);
        pick(form, R.id.address_consignee_list, false);
        assertEquals("赵北京", text(form, R.id.consignee_name));

        // Opens the extra fields so weight can be typed.
        click(form, R.id.order_more_layout);
        // A lone "." as weight still yields a quote, and row 1 reads a freight of 0.
        type(form, R.id.order_weight, ".");
        click(form, R.id.pricequery_text);
        assertEquals("运费:0", text(row(form, R.id.pricequery_list, 1), R.id.pricequery_list_cost_total));
        type(form, R.id.order_weight, "10.3");
        click(form, R.id.pricequery_text);
        // The re-quote arrives asynchronously, so the test waits for row 1 to show 13 rather than
        // asserting at once.
        TestApp.waitFor(() -> "运费:13".equals(text(row(form, R.id.pricequery_list, 1), R.id.pricequery_list_cost_total)));
        // Selects the product in quote row 1; the placed order later reports its product type
        // name.
        tap(form, R.id.pricequery_list, 1);
        type(form, R.id.order_cargo_name, "服装");
        type(form, R.id.order_piece, "3");
        click(form, R.id.order_submit);

        // A successful submit opens order history; the new order is the first row of the pending
        // list.
        Activity history = TestApp.next(form);
        assertEquals("下单成功", TestApp.toast());
        OrderVo placed = (OrderVo) list(history, R.id.history_unreceived_list, 1).getItem(0);
        assertEquals("精准汽运 3 北京市", placed.getProductTypeName() + " " + placed.getCargoPiece() + " " + placed.getConsigneeCity());
    }

    @Test
    public void submitWithoutShipperAsksForOne() {
        TestApp.loggedInUser("13550000003", "pw0003");
        Activity form = grid(home(), 0);
        // The add-shipper layout becomes visible only once loading finds no shipper, since this
        // user has no contacts.
        TestApp.waitFor(() -> form.findViewById(R.id.layout_shipper_add).getVisibility() == View.VISIBLE);
        click(form, R.id.order_submit);
        assertEquals("请选择发货人", TestApp.toast());
    }

    @Test
    public void cancelPendingOrderFromItsDetail() {
        User user = TestApp.loggedInUser("13550000004", "pw0004");
        // mine() opens page 1 of the home pager and clicks the given row; this one opens order
        // history.
        Activity history = mine(R.id.main_mine_layout_myorder_id);
        // The pending list is refreshed after the order is placed, then row 0 is clicked to open
        // its detail.
        placeAndRefresh(user, "家具", history).performItemClick(null, 0, 0);
        Activity detail = TestApp.next(history);
        assertEquals("家具", text(detail, R.id.orderquery_order_cargo_name));
        click(detail, R.id.orderquery_btn_cancled);
        assertEquals("订单已取消", TestApp.toast());
        // Delivering the detail's result makes history reload, so the pending list empties and the
        // order shows under the cancelled tab.
        returnResult(history, detail);

        TestApp.waitFor(() -> list(history, R.id.history_unreceived_list, 0).getCount() == 0);
        click(history, R.id.history_tab3);
        assertEquals("已取消", ((OrderVo) list(history, R.id.history_canceled_list, 1).getItem(0)).getOrderStatus());
    }

    @Test
    public void editPendingOrderByLongPress() {
        User user = TestApp.loggedInUser("13550000005", "pw0005");
        Activity history = mine(R.id.main_mine_layout_myorder_id);
        ListView pending = placeAndRefresh(user, "书籍", history);
        // Invokes the long-click listener directly at position 0, which shows a dialog with the
        // edit button.
        pending.getOnItemLongClickListener().onItemLongClick(pending, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.historyorder_btn_edit).performClick();
        Activity form = TestApp.next(history);
        // In edit mode the form's submit button reads 修改订单 instead of 提交订单.
        assertEquals("修改订单", text(form, R.id.order_submit));
        type(form, R.id.order_cargo_name, "旧书籍");
        click(form, R.id.order_submit);
        assertEquals("修改成功", TestApp.toast());
        returnResult(history, form);

        // The edited cargo name reaches the pending adapter only after history reloads following
        // returnResult.
        TestApp.waitFor(() -> "旧书籍".equals(((OrderVo) pending.getAdapter().getItem(0)).getCargoName()));
    }

    @Test
    public void orderAgainAndCancelRefusedPastPending() {
        User user = TestApp.loggedInUser("13550000006", "pw0006");
        Activity history = mine(R.id.main_mine_layout_myorder_id);
        placeAndRefresh(user, "电器", history).performItemClick(null, 0, 0);
        Activity detail = TestApp.next(history);
        click(detail, R.id.orderquery_btn_orderagain);
        // Order again opens a new form in submit mode with the cargo copied from the detail.
        Activity again = TestApp.next(detail);
        assertEquals("提交订单", text(again, R.id.order_submit));
        assertEquals("电器", text(again, R.id.order_cargo_name));

        // 6000 ms is more than one 5 s state step after placedAt, so by now the order has left the
        // pending state.
        TestApp.waitFor(() -> System.currentTimeMillis() > placedAt + 6000);
        // The detail activity is still alive under the new form, so its cancel button can be
        // clicked; the server refuses once the order is accepted.
        click(detail, R.id.orderquery_btn_cancled);
        assertEquals("订单已受理，不能取消", TestApp.toast());
    }

    @Test
    public void evaluateSignedOrderShowsItsScore() {
        User user = TestApp.loggedInUser("13550000007", "pw0007");
        order(user, "茶叶");
        // six steps of the stand-in's rule: SUBMIT ... DELIVER (已签收)
        while (System.currentTimeMillis() < placedAt + 31000) {
            // Waits 31 s from placing, covering six 5 s steps (30 s) plus 1 s of slack, in chunks
            // of at most 10 s; min() keeps the last chunk from overshooting the end.
            TestApp.settle(Math.min(10000, placedAt + 31000 - System.currentTimeMillis()));
        }
        Activity history = mine(R.id.main_mine_layout_myorder_id);
        click(history, R.id.history_tab2);
        // The evaluate button sits inside row 0 of the received list, shown under tab 2.
        row(history, R.id.history_received_list, 0).findViewById(R.id.history_unreceived_list_n2evaluate).performClick();
        Activity evaluate = TestApp.next(history);
        // Toasts are cleared before each submit so toast() returns the one this submit raised.
        TestApp.clearToasts();
        click(evaluate, R.id.order_evaluate_submit);
        // Submitting without an overall rating is refused with a toast asking for one.
        assertEquals("请为整体服务评分", TestApp.toast());
        View loading = ((BaseActionBarActivity) evaluate).netLoadingDialog.getWindow().getDecorView();
        // Waits until the loading dialog's window is hidden before the second submit.
        TestApp.waitFor(() -> loading.getVisibility() == View.GONE);
        TestApp.clearToasts();
        ((RatingBar) evaluate.findViewById(R.id.order_evaluate_ratingbar_1)).setRating(4);
        click(evaluate, R.id.order_evaluate_submit);
        assertEquals("评价成功，感谢您的评价", TestApp.toast());
        returnResult(history, evaluate);

        // History reloads after the result, and the rated order then carries evaluate "4.0", shown
        // as "4.0分" on its button.
        TestApp.waitFor(() -> "4.0".equals(((OrderVo) list(history, R.id.history_received_list, 1).getItem(0)).getEvaluate()));
        assertEquals("4.0分", text(row(history, R.id.history_received_list, 0), R.id.history_unreceived_list_n2evaluate));
    }

    @Test
    public void addShipperFromPhoneContactWithBranch() {
        TestApp.loggedInUser("13550000011", "pw0011");
        // Registers PhoneContacts under the contacts authority, so the form's lookup of the picked
        // contact is answered by it.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        Activity book = mine(R.id.main_mine_layout_address_id);
        Activity form = addForm(book);
        assertEquals("上海市 上海市 浦东新区", text(form, R.id.contact_area));
        click(form, R.id.contact_choose_img);
        // Feeds the picker's result back by hand with a content URI for contact 7, the only id
        // PhoneContacts returns a row for.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        assertEquals("王小二", text(form, R.id.contact_name));
        // The form strips the "+86" prefix and separators from the stored number "+86
        // 139-1234-5678".
        assertEquals("13912345678", text(form, R.id.contact_mobile));

        click(form, R.id.edittext_acceptdept);
        // The accept-department field opens a branch list; clicking row 0 copies its name into the
        // field.
        View branch = row(form, R.id.address_list_view, 0);
        branch.performClick();
        assertEquals(text(branch, R.id.text_name), text(form, R.id.edittext_acceptdept));
        click(form, R.id.contact_submit);
        // A successful save finishes the form; the shipper tab then reloads and shows the new
        // contact first.
        TestApp.waitFor(form::isFinishing);
        click(book, R.id.address_list_shipper);
        TestApp.waitFor(() -> "王小二".equals(text(row(book, R.id.address_shipper_list, 0), R.id.list_item_address_book_contract_name)));
    }

    @Test
    public void editThenDeleteAContactByLongPress() {
        User user = TestApp.loggedInUser("13550000012", "pw0012");
        contact(user, "CONSIGNEE", "钱收货", "北京市");
        Activity book = mine(R.id.main_mine_layout_address_id);
        click(book, R.id.address_list_consignee);
        // Opens the consignee tab, then long-presses row 0 and chooses edit from the dialog.
        longPress(book, R.id.address_consignee_list, R.id.dialog_address_book_edit);
        Activity form = TestApp.next(book);
        assertEquals("钱收货", text(form, R.id.contact_name));
        type(form, R.id.contact_name, "钱新名");
        click(form, R.id.contact_submit);
        TestApp.waitFor(form::isFinishing);

        click(book, R.id.address_list_consignee);
        TestApp.waitFor(() -> "钱新名".equals(text(row(book, R.id.address_consignee_list, 0), R.id.list_item_address_book_contract_name)));
        // Deleting the only consignee empties the list, once it reloads.
        longPress(book, R.id.address_consignee_list, R.id.dialog_address_book_delete);
        TestApp.waitFor(() -> list(book, R.id.address_consignee_list, 0).getCount() == 0);
    }

    @Test
    public void editingAShipperWithoutPickingABranchKeepsItsCode() {
        User user = TestApp.loggedInUser("13550000014", "pw0014");
        contact(user, "SHIPPER", "周发货", "上海市");
        Activity book = mine(R.id.main_mine_layout_address_id);
        longPress(book, R.id.address_shipper_list, R.id.dialog_address_book_edit);
        Activity form = TestApp.next(book);
        // Only the mobile changes; the branch field is left as contact() saved it.
        type(form, R.id.contact_mobile, "13800004444");
        click(form, R.id.contact_submit);
        TestApp.waitFor(form::isFinishing);
        String time = String.valueOf(System.currentTimeMillis());
        // Reads the contact back through the service; the request is signed with an HMAC over user
        // id, type and the same time string.
        ContactVo saved = new ContactService_(RuntimeEnvironment.getApplication()).queryContactNew(user.getId(), "SHIPPER",
                time, Signature.calculateRFC2104HMACEx(user.getId() + "SHIPPER" + time)).getContacts().get(0);
        // The branch code SH0103 set by contact() is still present after an edit that never opened
        // the branch list.
        assertEquals("13800004444 SH0103", saved.getContactMobile() + " " + saved.getEinoEscoSecondCode());
    }

    @Test
    public void contactFormChecksItsFieldsInOrder() {
        TestApp.loggedInUser("13550000013", "pw0013");
        Activity form = addForm(mine(R.id.main_mine_layout_address_id));
        // Each step is field id, text to type, and the toast expected on submit, or null to type
        // without submitting; order matters because each step clears the previous error so the
        // next check is reached.
        Object[][] steps = {
            {R.id.contact_name, "", "请填写联系人姓名"},
            {R.id.contact_name, "甲", "手机与固话不可同时为空"},
            {R.id.contact_mobile, "23800001234", "请填写正确手机号"},
            {R.id.contact_mobile, "13800001234", null},
            {R.id.contact_area, "", "请填写联系人省市区"},
            {R.id.contact_area, "上海市 上海市 黄浦区", null},
            {R.id.contact_address_detail, "", "请填写联系人详细地址"},
            {R.id.contact_address_detail, "外滩1号", null},
        };
        // With every field valid, the final submit saves and finishes the form.
        for (Object[] step : steps) {
            type(form, (Integer) step[0], (String) step[1]);
            if (step[2] != null) {
                TestApp.clearToasts();
                click(form, R.id.contact_submit);
                assertEquals(step[2], TestApp.toast());
            }
        }
        click(form, R.id.contact_submit);
        TestApp.waitFor(form::isFinishing);
    }

    @Test
    public void addressBookOpenedLoggedOutStartsLoginAndCloses() {
        // An empty User counts as logged out.
        TestApp.app().setUser(new User());
        // With isBackResult set and no login, the address book starts login and finishes itself.
        Activity book = TestApp.show(new Intent(RuntimeEnvironment.getApplication(), AddressListActivity_.class).putExtra("isBackResult", true));
        assertEquals(LoginActivity_.class.getName(), shadowOf(book).getNextStartedActivity().getComponent().getClassName());
        assertTrue(book.isFinishing());
    }

    @Test
    public void convertOrderListSortsEachStatusGroup() {
        ArrayList<OrderVo> orders = new ArrayList<OrderVo>();
        // Eleven status codes, one of each, in an order that is not the expected sorted order.
        for (String code : "DELIVER VOID SUBMIT ADD ENQUIRY RECFAIL RECEIVING CANVASSING BILLED TODC SENDFAIL".split(" ")) {
            orders.add(new OrderVo());
            orders.get(orders.size() - 1).setOrderStatus(code);
        }
        Map<String, ArrayList<OrderVo>> map = HistoryOrderActivity_.convertOrderList(orders);
        // DELIVER goes to the received group and VOID to the cancelled group; the other nine land
        // in the pending group, sorted and shown by display name.
        assertEquals("已签收", statuses(map.get("receivedOrderList")));
        assertEquals("已取消", statuses(map.get("canceledOrderList")));
        assertEquals("待受理 待受理 已受理 已退回 接货中 揽收成功 运输中 运输中 待签收", statuses(map.get("unReceivedOrderList")));
    }

    /** Places an order, then pulls the pending list down to refresh it. */
    private static ListView placeAndRefresh(User user, String cargo, Activity history) {
        // Waits until the pending list has an adapter before placing, so the refresh below reloads
        // a list that is already bound.
        list(history, R.id.history_unreceived_list, 0);
        order(user, cargo);
        ListView pending = (ListView) history.findViewById(R.id.history_unreceived_list);
        long t = SystemClock.uptimeMillis();
        // A down at y=10 then an up at y=600 after 300 ms forms a pull-down gesture, which
        // triggers the list's refresh.
        pending.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pending.onTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 10, 600, 0));
        // Blocks until the refreshed list shows at least the new order.
        list(history, R.id.history_unreceived_list, 1);
        return pending;
    }

    /** Setup through the app's REST clients. */
    private static void order(User user, String cargo) {
        // Recorded before submitting, so waits measured from placedAt never start late.
        placedAt = System.currentTimeMillis();
        OrderVo vo = new OrderVo();
        vo.setUserId(user.getId());
        vo.setShipperName("孙发货");
        vo.setShipperMobile("13800001111");
        vo.setShipperCity("上海市");
        vo.setShipperAddress("漕溪北路5号");
        vo.setConsigneeCity("北京市");
        vo.setCargoName(cargo);
        vo.setCargoPiece(1);
        // Submitted straight to the server, bypassing the order form.
        new IOrderService_(RuntimeEnvironment.getApplication()).submitOrder(vo);
    }

    private static void contact(User user, String type, String name, String city) {
        ContactVo vo = new ContactVo();
        vo.setUserId(user.getId());
        vo.setContactType(type);
        vo.setContactName(name);
        vo.setContactMobile("13800003333");
        // Only 广州市 gets a separate province (广东省) and district (天河区); any other city serves as its
        // own province with district 朝阳区.
        vo.setProvince("广州市".equals(city) ? "广东省" : city);
        vo.setCity(city);
        vo.setDistrict("广州市".equals(city) ? "天河区" : "朝阳区");
        vo.setContactArea(vo.getProvince() + " " + city + " " + vo.getDistrict());
        vo.setContactAddressDetail(name + "的地址");
        // Default, so the order form loads this contact as the shipper without a pick.
        vo.setDefault(true);
        vo.setEinoEscoSecondName("上海浦东张江营业部");
        // The branch code asserted after the shipper edit test.
        vo.setEinoEscoSecondCode("SH0103");
        new ContactService_(RuntimeEnvironment.getApplication()).addContact(vo);
    }

    private static String statuses(List<OrderVo> orders) {
        // Joins display statuses with single spaces; an empty list gives an empty string.
        return orders.stream().map(OrderVo::getOrderStatus).collect(Collectors.joining(" "));
    }

    private static String place(Activity selector, int i) {
        // Waits for i + 1 items so position i exists, then reads its district name.
        return ((DistrictInfo) list(selector, R.id.grid_view, i + 1).getItem(i)).getDistrictName();
    }

    /** Taps each district-grid position in turn, once the level it belongs to shows. */
    private static void choose(Activity selector, int... positions) {
        // The grid keeps one adapter whose contents change per level, so item 0 is compared by
        // identity to detect the next level.
        Adapter grid = list(selector, R.id.grid_view, 1);
        for (int position : positions) {
            // Captured before the tap; after it, item 0 changes when a new level loads, or the
            // selector finishes once a leaf is chosen.
            Object shown = grid.getItem(0);
            tap(selector, R.id.grid_view, position);
            TestApp.waitFor(() -> selector.isFinishing() || grid.getItem(0) != shown);
        }
    }

    private static Activity home() {
        Activity main = TestApp.show(new Intent(RuntimeEnvironment.getApplication(), MainActivity_.class));
        // Blocks until MapUtil holds the fix set in deviceInPudong, since screens started from
        // home use it.
        TestApp.waitFor(() -> MapUtil.hasLocated() && "浦东新区".equals(MapUtil.getLocated().district));
        return main;
    }

    private static Activity mine(int rowId) {
        Activity main = home();
        ((ViewPager) main.findViewById(R.id.content)).setCurrentItem(1);
        click(main, rowId);
        return TestApp.next(main);
    }

    private static Activity grid(Activity main, int cell) {
        tap(main, R.id.grid_view, cell);
        return TestApp.next(main);
    }

    private static void pick(Activity caller, int listId, boolean consigneeTab) {
        // The caller has already started the address book; it is taken as the caller's next
        // activity.
        Activity book = TestApp.next(caller);
        if (consigneeTab) {
            click(book, R.id.address_list_consignee);
        }
        // Waits for at least one row, then taps row 0 to choose it.
        list(book, listId, 1);
        tap(book, listId, 0);
        returnResult(caller, book);
    }

    private static void returnResult(Activity caller, Activity child) {
        // Waits for the child to finish, then hands its result code and result intent to the
        // caller's shadow, using the child's intent as the request.
        TestApp.waitFor(child::isFinishing);
        shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Once it has at least that many rows. */
    private static Adapter list(Activity activity, int id, int rows) {
        // A one-slot array lets the lambda keep the view it found; the wait also needs an adapter
        // with at least rows items, so rows 0 only waits for an adapter.
        AdapterView<?>[] found = new AdapterView<?>[1];
        TestApp.waitFor(() -> (found[0] = (AdapterView<?>) activity.findViewById(id)) != null && found[0].getAdapter() != null
                && found[0].getAdapter().getCount() >= rows);
        return found[0].getAdapter();
    }

    private static View row(Activity activity, int id, int row) {
        // Builds a fresh row view from the adapter with no view to recycle, parented to the list,
        // so rows off screen can be read too.
        return list(activity, id, row + 1).getView(row, null, (AdapterView<?>) activity.findViewById(id));
    }

    private static void tap(Activity activity, int id, int position) {
        ((AdapterView<?>) activity.findViewById(id)).performItemClick(null, position, position);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static Activity addForm(Activity book) {
        // The header's second right icon opens an empty contact form.
        click(book, R.id.head_right_img2);
        return TestApp.next(book);
    }

    private static void longPress(Activity book, int listId, int button) {
        list(book, listId, 1);
        ListView shown = (ListView) book.findViewById(listId);
        // Calls the long-click listener directly at position 0; it shows a dialog, and the given
        // button is clicked in the newest dialog.
        shown.getOnItemLongClickListener().onItemLongClick(shown, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    /** The phone's contacts: person 7 with one number. */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Columns follow the caller's projection; the row's two values fill the first two
            // columns in that order.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only selection argument "7" yields a row; any other id gives an empty cursor.
            if ("7".equals(args[0])) {
                cursor.addRow(new Object[] {"王小二", "+86 139-1234-5678"});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
