/*
 * Exercises claims end to end: drives the app's screens in Robolectric against the backend started
 * by TestApp.startServer, then checks the stored result through the app's own REST clients
 * (ClaimService_, IOrderService_). One user is registered once per JVM and attached to the app
 * before each test. Each test takes its own billed waybill from a shared pool, so its claim can be
 * found by that waybill. Screens hand off through TestApp.next, which waits for the next started
 * activity, and answer, which returns a finished child's result to its parent. file is the common
 * path that files a complete claim; it returns the claim list screen, which later tests reuse to
 * view, edit, trace and confirm.
 */
package net.cyleria.activity.claim;

import static net.cyleria.TestApp.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.dialog.widget.NormalDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.cyleria.R;
import net.cyleria.TestApp;
import net.cyleria.activity.main.MainActivity_;
import net.cyleria.model.ClaimInfoVo;
import net.cyleria.model.ClaimTraceInfo;
import net.cyleria.model.DistrictInfo;
import net.cyleria.model.LocationInfo;
import net.cyleria.model.OrderVo;
import net.cyleria.model.User;
import net.cyleria.model.bankInfosVo;
import net.cyleria.service.ClaimService_;
import net.cyleria.service.IOrderService_;
import net.cyleria.util.Signature;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.springframework.util.FileCopyUtils;

/** Claims against the stand-in: file with photos, list, view and update, progress and amount; then their rules. */
@RunWith(RobolectricTestRunner.class)
public class ClaimTest {
    private static final String MOBILE = "13888000001";
    /**
     * The six photo slots, in the order their URLs come back from ClaimInfoVo: identity card, bank
     * card, receipt, invoice, claim letter, damage. add_cargo_value therefore maps to
     * getInvoiceUrl.
     */
    private static final int[] PHOTOS = {R.id.add_identity_card, R.id.add_bank_card, R.id.add_arrival_sign,
            R.id.add_cargo_value, R.id.add_authorization, R.id.add_cargo_damage};
    /**
     * Pool of billed waybills, filled three at a time by waybill; each call removes one.
     */
    private static final List<String> waybills = new ArrayList<String>();
    private static User user;
    /**
     * Counter that makes every gallery photo differ in size and colour, so a replaced upload has
     * different bytes from the one before it.
     */
    private static int photos;

    @BeforeClass
    public static void server() {
        TestApp.startServer();
    }

    @Before
    public void login() {
        // Registration happens once per JVM because user is static.
        if (user == null) {
            user = TestApp.loggedInUser(MOBILE, "claims1");
        }
        // Robolectric builds a new Application for each test, so the cached user must be set on it
        // again every time.
        app().setUser(user);
    }

    @Test
    public void fileAClaimFromHomeWithSixGalleryPhotos() throws Exception {
        String waybill = waybill();
        ClaimListActivity list = file(waybill, "800");
        ClaimInfoVo c = claim(waybill);
        // The cargo name and accident type come back as codes ("03", "01") even though names were
        // picked on screen; bank name and city are stored as picked.
        assertEquals(Arrays.asList("03", "01", "中国建设银行上海浦东分行", "上海市"),
                Arrays.asList(c.getCargoName(), c.getAccidentType(), c.getBankName(), c.getBankCity()));
        for (String url : new String[] {c.getIdentificationCardUrl(), c.getBankCardUrl(), c.getCargoReceiptUrl(),
                c.getInvoiceUrl(), c.getClaimLetterUrl(), c.getGoodsBadUrl()}) {
            // The second byte of every stored photo must be 0xd8, as in the FF D8 start of any
            // JPEG file.
            assertEquals(0xd8, bytes(url)[1] & 0xff);
        }
        // null: wait only for the row to appear, whatever its button shows.
        View row = refreshedRow(list, waybill, null);
        assertEquals("理赔人:赵理赔", s(row.findViewById(R.id.list_item_claim_contact)));
        assertEquals("索赔金额:800.0", s(row.findViewById(R.id.list_item_claim_money)));
        assertEquals("申请时间:" + c.getCreateTime(), s(row.findViewById(R.id.list_item_claim_create_time)));
    }

    @Test
    public void viewUpdateThenConfirmFromTheListAClaimThatAsksForDocuments() throws Exception {
        String waybill = waybill();
        ClaimListActivity list = file(waybill, "1500");
        // The modify button shows up only after the backend moves the claim on, so this polls
        // instead of checking once.
        TestApp.waitFor(() -> claim(waybill).isShowModifyBtn());
        byte[] idCard = bytes(claim(waybill).getIdentificationCardUrl());
        // Both files are kept so that after the edit the untouched identity card can be shown
        // unchanged and the replaced invoice shown different.
        byte[] invoice = bytes(claim(waybill).getInvoiceUrl());
        View row = refreshedRow(list, waybill, "修改理赔信息");

        // As in a new process: the cache has not loaded the names the claim refers to.
        ClaimCache.cargoNames.clear();
        ClaimCache.cargoNamesMap.clear();
        ClaimCache.accidentTypes.clear();
        ClaimCache.accidentTypesMap.clear();
        // The details screen must load the names itself; waiting on the cargo_name text shows they
        // arrive asynchronously.
        row.findViewById(R.id.list_item_claim_info).performClick();
        Activity view = TestApp.next(list);
        TestApp.waitFor(() -> "日用百货".equals(s(view.findViewById(R.id.cargo_name))));
        assertEquals("货物破损", s(view.findViewById(R.id.accident_type)));
        assertEquals("理赔详情", s(view.findViewById(R.id.head_title)));
        // On the details screen the amount cannot take focus, and the photo screen it opens hides
        // the submit button.
        assertFalse(view.findViewById(R.id.apply_money).isFocusable());
        view.findViewById(R.id.next_step).performClick();
        Activity stored = TestApp.next(view);
        TestApp.waitFor(() -> shown(stored) == PHOTOS.length);
        assertEquals(View.GONE, stored.findViewById(R.id.claim_submit).getVisibility());

        row.findViewById(R.id.list_item_claim_button).performClick();
        Activity edit = TestApp.next(list);
        // Edit mode prefills the amount as the stored double, so 1500 reads back as "1500.0".
        TestApp.waitFor(() -> "1500.0".equals(s(edit.findViewById(R.id.apply_money))));
        ((TextView) edit.findViewById(R.id.apply_money)).setText("1200");
        edit.findViewById(R.id.next_step).performClick();
        Activity accessory = TestApp.next(edit);
        TestApp.waitFor(() -> shown(accessory) == PHOTOS.length);
        // Only the slot mapped to the invoice is replaced; the other five photos stay as loaded
        // from the claim.
        gallery(accessory, R.id.add_cargo_value);
        accessory.findViewById(R.id.claim_submit).performClick();
        answer(edit, accessory);
        // A successful submit finishes the edit form; the backend then holds the new amount of
        // 1200.
        assertTrue(edit.isFinishing());
        assertEquals(1200.0, claim(waybill).getApplyMoney(), 0.001);
        assertTrue(Arrays.equals(idCard, bytes(claim(waybill).getIdentificationCardUrl())));
        assertFalse(Arrays.equals(invoice, bytes(claim(waybill).getInvoiceUrl())));

        TestApp.waitFor(() -> claim(waybill).isShowConfrimBtn());
        TestApp.clearToasts();
        refreshedRow(list, waybill, "理赔单金额确认").findViewById(R.id.list_item_claim_button).performClick();
        assertEquals("确认成功", TestApp.toast());
        // A confirmed row loses its button; the refresh happens asynchronously, hence the wait.
        TestApp.waitFor(() -> row(list, waybill).findViewById(R.id.list_item_claim_button).getVisibility() == View.GONE);
        // Either status counts as a finished confirmation.
        assertTrue(Arrays.asList("金额已确认", "已赔付").contains(claim(waybill).getStatus()));
    }

    @Test
    public void progressMarksTheNewestStepAndConfirmsTheOfferedAmount() throws Exception {
        String waybill = waybill();
        ClaimListActivity list = file(waybill, "600");
        TestApp.waitFor(() -> claim(waybill).isShowConfrimBtn());
        refreshedRow(list, waybill, "理赔单金额确认").findViewById(R.id.list_item_claim_waybill).performClick();
        // Tapping the row's waybill opens the claim's progress screen.
        Activity trace = TestApp.next(list);

        assertEquals("运单号：" + waybill, s(trace.findViewById(R.id.claim_trace_waybillNo)));
        assertEquals("待确认金额", s(trace.findViewById(R.id.claim_trace_status)));
        ListView steps = (ListView) trace.findViewById(R.id.claim_trace_detail);
        // Two steps, newest first: item 0 has the current status.
        assertEquals(2, steps.getAdapter().getCount());
        assertEquals("待确认金额", ((ClaimTraceInfo) steps.getAdapter().getItem(0)).getStatus());
        View newest = steps.getAdapter().getView(0, null, steps);
        ImageView mark = (ImageView) newest.findViewById(R.id.claim_status_image);
        assertEquals(R.drawable.location_current, shadowOf(mark.getDrawable()).getCreatedFromResId());
        // Rebinding the same row view to position 1 must swap the location mark for a circle and
        // grey the status text. This shows the adapter resets a reused row instead of keeping the
        // newest step's look.
        steps.getAdapter().getView(1, newest, steps);
        assertEquals(R.drawable.circle, shadowOf(mark.getDrawable()).getCreatedFromResId());
        assertEquals(trace.getColor(R.color.font_color_gray), ((TextView) newest.findViewById(R.id.claim_status)).getCurrentTextColor());
        assertEquals("理赔金额确认", s(trace.findViewById(R.id.claim_trace_btn)));
        TestApp.clearToasts();
        trace.findViewById(R.id.claim_trace_btn).performClick();
        assertEquals("确认成功", TestApp.toast());
        // Confirming from the progress screen toasts success and closes that screen.
        assertTrue(trace.isFinishing());
        assertTrue(Arrays.asList("金额已确认", "已赔付").contains(claim(waybill).getStatus()));
    }

    @Test
    public void bankSearchDrawsItsRowsAndATappedRowFillsTheBankField() throws Exception {
        Activity add = TestApp.show(new Intent(app(), ClaimAddActivity_.class));
        add.findViewById(R.id.et_openingbank).performClick();
        Activity bank = TestApp.next(add);
        ListView rows = (ListView) bank.findViewById(R.id.lv);
        ((TextView) bank.findViewById(R.id.et_addr_detail)).setText("浦东");
        bank.findViewById(R.id.iv__search).performClick();
        // The first search, for "浦东", yields one row.
        TestApp.waitFor(() -> rows.getChildCount() == 1);
        ((TextView) bank.findViewById(R.id.et_addr_detail)).setText("招商");
        shadowOf(Looper.getMainLooper()).idle();
        bank.findViewById(R.id.iv__search).performClick();
        // The search thread posts its dialog, then holds the screen's lock until it has the answer.
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        // Taking the screen's lock waits until the search thread has its answer and released the
        // lock, but the main looper has not yet been idled to apply the new rows.
        synchronized (bank) {
            // Until the main thread takes the new rows, the list still reads the rows it shows.
            assertEquals(s(rows.getChildAt(0).findViewById(R.id.list_item_queryaddress_name)),
                    ((bankInfosVo) rows.getAdapter().getItem(0)).getBankInfoName());
        }
        // Only after the main looper runs does the second search's result of two rows appear.
        TestApp.waitFor(() -> rows.getChildCount() == 2);
        View second = rows.getChildAt(1);
        String name = s(second.findViewById(R.id.list_item_queryaddress_name));
        assertTrue(name, name.contains("招商"));
        // Tapping row 1 closes the bank screen, and its result fills the opening-bank field with
        // the tapped name.
        rows.performItemClick(second, 1, 1);
        answer(add, bank);
        assertEquals(name, s(add.findViewById(R.id.et_openingbank)));
    }

    @Test
    public void stepOneToastsTheFirstProblemInOrderThenAsksTheStandIn() {
        // Every tap on next step shows only the first problem found, in field order, so filling
        // one field per row walks through all the checks.
        Activity add = TestApp.show(new Intent(app(), ClaimAddActivity_.class));
        // Each row: tap 下一步, expect the toast, then fill the field (null: the bank area picked).
        Object[][] fields = {
                {R.id.waybill_no, "A9999999", "请填写运单号"}, {R.id.waybill_phone, MOBILE, "请填写运单上电话"},
                {R.id.contact_name, "孙理赔", "请填写联系人"}, {R.id.contact_phone, MOBILE, "请填写联系人电话"},
                {R.id.cargo_name, "电子产品", "请填写货物名称"}, {R.id.claim_applicant, "孙理赔", "请填写理赔申请人"},
                {R.id.exception_piece, "1", "请填写异常件数"}, {R.id.accident_type, "货物破损", "请填写事故类型"},
                {R.id.apply_money, "0", "请填写申请金额"}, {R.id.et_banknumber, "6222020000005678", "请填写银行账号"},
                {R.id.et_account, "孙理赔", "请填写开户名"}, {R.id.et_openingbank, "中国工商银行上海分行营业部", "请填写开户行"},
                {R.id.tv_district, null, "请填写开户行区域"},
                {R.id.apply_money, "3000.01", "理赔金额不能大于3000小于等于0"}, {R.id.apply_money, "3000", "理赔金额不能大于3000小于等于0"},
                {R.id.claim_reason, repeat(201), "请填写理赔原因"}, {R.id.claim_reason, repeat(200), "理赔原因不得超过200字"},
                {0, null, "运单号不存在"}};
        for (Object[] f : fields) {
            TestApp.clearToasts();
            add.findViewById(R.id.next_step).performClick();
            assertEquals(f[2], TestApp.toast());
            if (f[1] != null) {
                ((TextView) add.findViewById((Integer) f[0])).setText((String) f[1]);
            } else if (f[0].equals(R.id.tv_district)) {
                // The district picker is not driven; its started intent is answered at once with a
                // LocationInfo, as a finished picker would answer.
                add.findViewById(R.id.tv_district).performClick();
                LocationInfo loc = new LocationInfo();
                loc.province = "上海市";
                loc.city = "上海市";
                loc.district = "黄浦区";
                shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("Loc", loc));
            }
        }
    }

    /** Files a claim as a user does: Home grid, the list's "+", the form with its pickers, six gallery photos. */
    private static ClaimListActivity file(String waybill, String money) throws IOException {
        Activity main = TestApp.show(new Intent(app(), MainActivity_.class));
        ((AdapterView<?>) main.findViewById(R.id.grid_view)).performItemClick(null, 8, 8);
        ClaimListActivity list = TestApp.next(main);
        list.findViewById(R.id.head_right_img2).performClick();
        Activity add = TestApp.next(list);
        // form and ids are parallel arrays: form[i] goes into the field ids[i].
        String[] form = {waybill, MOBILE, "上海市", "赵理赔", MOBILE, "赵理赔", "2", money, "6222020000001234", "赵理赔", "外包装破损"};
        int[] ids = {R.id.waybill_no, R.id.waybill_phone, R.id.claim_city, R.id.contact_name, R.id.contact_phone,
                R.id.claim_applicant, R.id.exception_piece, R.id.apply_money, R.id.et_banknumber, R.id.et_account, R.id.claim_reason};
        for (int i = 0; i < ids.length; i++) {
            ((TextView) add.findViewById(ids[i])).setText(form[i]);
        }
        add.findViewById(R.id.claim_cargoname_layout).performClick();
        pick(add, TestApp.next(add), R.id.cargo_name_list, "日用百货");
        add.findViewById(R.id.claim_accident_type_layout).performClick();
        pick(add, TestApp.next(add), R.id.accidenttype_list, "货物破损");
        add.findViewById(R.id.et_openingbank).performClick();
        Activity bank = TestApp.next(add);
        // A search with the search field still empty brings up a NormalDialog, which must be
        // dismissed before the real search for "浦东".
        bank.findViewById(R.id.iv__search).performClick();
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof NormalDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        ((TextView) bank.findViewById(R.id.et_addr_detail)).setText("浦东");
        bank.findViewById(R.id.iv__search).performClick();
        pick(add, bank, R.id.lv, "中国建设银行上海浦东分行");
        add.findViewById(R.id.tv_district).performClick();
        Activity district = TestApp.next(add);
        AdapterView<?> hot = (AdapterView<?>) district.findViewById(R.id.grid_view_hot);
        // The hot-city grid loads asynchronously, so its position is polled before the tap.
        TestApp.waitFor(() -> position(hot, "上海市") >= 0);
        hot.performItemClick(null, position(hot, "上海市"), 0);
        pick(add, district, R.id.grid_view, "浦东新区");

        add.findViewById(R.id.next_step).performClick();
        Activity accessory = TestApp.next(add);
        TestApp.clearToasts();
        // Submitting with no photos must first ask for the identity-card photo.
        accessory.findViewById(R.id.claim_submit).performClick();
        assertEquals("请选择身份证图片", TestApp.toast());
        for (int id : PHOTOS) {
            gallery(accessory, id);
        }
        accessory.findViewById(R.id.claim_submit).performClick();
        // The add form finishes once the photo screen returns a successful submit.
        answer(add, accessory);
        assertTrue(add.isFinishing());
        return list;
    }

    /** A billed waybill of an order placed through the app's client (the stand-in bills it after 4 steps). */
    private static String waybill() {
        if (waybills.isEmpty()) {
            // Three orders are placed at once, so one fill serves three tests.
            for (int i = 0; i < 3; i++) {
                OrderVo vo = new OrderVo();
                vo.setUserId(user.getId());
                vo.setShipperName("赵理赔");
                vo.setShipperMobile(MOBILE);
                vo.setShipperCity("上海市");
                vo.setShipperAddress("世纪大道1号");
                vo.setCargoName("日用百货");
                vo.setCargoPiece(3);
                new IOrderService_(app()).submitOrder(vo);
            }
            // Polls every ~500 ms for up to 60 s until three orders have a transport number. The
            // list is rebuilt on each poll, so a waybill already seen is never added twice.
            long end = System.currentTimeMillis() + 60000;
            while (waybills.size() < 3) {
                assertTrue("orders not billed", System.currentTimeMillis() < end);
                TestApp.settle(500);
                String time = String.valueOf(System.currentTimeMillis());
                waybills.clear();
                // The signature covers userId followed by the same time string sent with the
                // request.
                for (OrderVo o : new IOrderService_(app()).queryOrderListNew(user.getId(), time,
                        Signature.calculateRFC2104HMACEx(user.getId() + time)).getList()) {
                    if (o.getTransNo() != null) {
                        waybills.add(o.getTransNo());
                    }
                }
            }
        }
        // Removing the first entry means no two tests share a waybill; once three have been used,
        // the next call places three new orders.
        return waybills.remove(0);
    }

    private static ClaimInfoVo claim(String waybill) {
        // Fetched fresh on every call, so polling with claim sees the backend's latest state.
        for (ClaimInfoVo c : new ClaimService_(app()).queryClaims(user.getId()).getClaims()) {
            if (waybill.equals(c.getWaybillNo())) {
                return c;
            }
        }
        // Thrown rather than returning null, so a claim that was never stored fails at once, with
        // the waybill in the message.
        throw new AssertionError("no claim for " + waybill);
    }

    private static byte[] bytes(String url) throws IOException {
        return FileCopyUtils.copyToByteArray(new URL(url).openStream());
    }

    /** Taps a photo slot and answers the gallery pick it starts with a new JPEG file, as a gallery app would. */
    private static void gallery(Activity accessory, int slot) throws IOException {
        // Worked example: for the third photo (photos = 2) the bitmap is 42×30 and filled with
        // 0xff000000 + 0x2060a = 0xff02060a, then saved as photo2.jpg.
        Bitmap bitmap = Bitmap.createBitmap(40 + photos, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff000000 + 0x10305 * photos);
        File file = new File(app().getCacheDir(), "photo" + photos++ + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        accessory.findViewById(slot).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(accessory).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The slot must start an ACTION_PICK; the answer carries the file's URI as its data, as a
        // gallery app returns it.
        shadowOf(accessory).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Taps the named row of the picker's list and hands the picker's result back. */
    private static void pick(Activity from, Activity picker, int listId, String name) {
        AdapterView<?> list = (AdapterView<?>) picker.findViewById(listId);
        // The picker's rows load asynchronously, so this waits until the name is listed.
        TestApp.waitFor(() -> position(list, name) >= 0);
        list.performItemClick(null, position(list, name), 0);
        answer(from, picker);
    }

    /** Delivers a finished activity's result to the one that started it, as the system does. */
    private static void answer(Activity from, Activity child) {
        // The child's own starting intent is passed as the request to answer, so the parent
        // matches it to the request it made.
        TestApp.waitFor(child::isFinishing);
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // The condition is already true, so this only idles the main looper once, letting the
        // parent handle the result.
        TestApp.waitFor(() -> true);
    }

    /**
     * Compares the name against DistrictInfo and bankInfosVo names, and against String.valueOf for
     * any other item. It returns -1 while the adapter is null or the name is absent, which lets
     * callers poll it.
     */
    private static int position(AdapterView<?> list, String name) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            String text = item instanceof DistrictInfo ? ((DistrictInfo) item).getDistrictName()
                    : item instanceof bankInfosVo ? ((bankInfosVo) item).getBankInfoName() : String.valueOf(item);
            if (name.equals(text)) {
                return i;
            }
        }
        return -1;
    }

    /** Pulls the list down and waits for the claim's row (with that button text unless null). */
    private static View refreshedRow(ClaimListActivity list, String waybill, String button) {
        ListView rows = (ListView) list.findViewById(R.id.claim_list);
        // The pull is 200 dp converted to pixels, so it covers the same distance at any density;
        // at density 2 the finger moves from y 10 to 410.
        float pull = 200 * list.getResources().getDisplayMetrics().density;
        rows.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Down and up events, 300 ms apart in event time, stand in for the drag that starts the
        // refresh.
        rows.onTouchEvent(MotionEvent.obtain(0, 300, MotionEvent.ACTION_UP, 10, 10 + pull, 0));
        // Re-reads the row on each poll, since the list's adapter and items change as the refresh
        // lands.
        TestApp.waitFor(() -> row(list, waybill) != null
                && (button == null || button.equals(s(row(list, waybill).findViewById(R.id.list_item_claim_button)))));
        return row(list, waybill);
    }

    private static View row(ClaimListActivity activity, String waybill) {
        ListView list = (ListView) activity.findViewById(R.id.claim_list);
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (waybill.equals(((ClaimInfoVo) list.getAdapter().getItem(i)).getWaybillNo())) {
                // Asks the adapter for a new view of the item instead of reading an on-screen
                // child, so this works even when the row is not laid out.
                return list.getAdapter().getView(i, null, list);
            }
        }
        return null;
    }

    private static int shown(Activity accessory) {
        int n = 0;
        for (int id : PHOTOS) {
            // A slot counts as filled once its drawable is a BitmapDrawable.
            n += ((ImageView) accessory.findViewById(id)).getDrawable() instanceof BitmapDrawable ? 1 : 0;
        }
        return n;
    }

    private static String repeat(int n) {
        // Builds n '\0' characters and replaces each one, giving a string of exactly n characters.
        return new String(new char[n]).replace('\0', '损');
    }

    private static String s(View view) {
        // Assumes the view is a TextView; any other view type throws ClassCastException.
        return ((TextView) view).getText().toString();
    }
}
