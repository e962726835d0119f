/*
 * Tests waybill tracing: a number typed on the trace screen, one from the home query box, one from
 * a scanned barcode, and one from the history list. It also checks the number rules and how the
 * detail screen names the state. One order is placed once per class and advanced by the backend;
 * waybill() polls until it has a waybill number and, when asked, until it is signed. Scanning is
 * driven by handing a generated Code 128 frame to the preview callback of the scan screen's
 * camera. The history test fills GoodsQueryRecordUtil directly before opening the trace screen.
 */
package net.cyleria.activity.tracer;

import static net.cyleria.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.cyleria.R;
import net.cyleria.TestApp;
import net.cyleria.activity.common.scan.BarcodeScanActivity;
import net.cyleria.activity.main.MainActivity_;
import net.cyleria.model.GoodsTraceResponse;
import net.cyleria.model.OrderVo;
import net.cyleria.model.SendMeOrderVO;
import net.cyleria.model.TraceInfo;
import net.cyleria.model.User;
import net.cyleria.service.IOrderService_;
import net.cyleria.service.ISendMeOrderService_;
import net.cyleria.util.GoodsQueryRecordUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Tracing a waybill (typed, from Home, from history), scanning one, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class GoodsTraceTest {
    /**
     * The consignee's mobile serves both as a login and as the key waybill() queries the order
     * list by.
     */
    private static final String CONSIGNEE = "13600000102";
    /**
     * Static so the order is placed only once; null only before the first test.
     */
    private static User sender;

    @BeforeClass
    public static void server() {
        TestApp.startServer();
    }

    /** Once per class: an order placed through the app's REST client; billed (waybill) 20 s later, signed 30 s later. */
    @Before
    public void order() {
        if (sender == null) {
            // The consignee is logged in only so the account exists; its User is not kept.
            TestApp.loggedInUser(CONSIGNEE, "secret6");
            sender = TestApp.loggedInUser("13600000101", "secret6");
            OrderVo vo = new OrderVo();
            vo.setUserId(sender.getId());
            vo.setShipperName("王发货");
            vo.setShipperMobile(sender.getMobile());
            vo.setShipperCity("上海市");
            vo.setShipperAddress("世纪大道1号");
            vo.setConsigneeName("李收货");
            vo.setConsigneeMobile(CONSIGNEE);
            vo.setConsigneeCity("北京市");
            vo.setCargoName("家具");
            vo.setCargoPiece(1);
            new IOrderService_(RuntimeEnvironment.getApplication()).submitOrder(vo);
        }
    }

    @Test
    public void typedWaybillFromHomeShowsTimelineStateAndShares() {
        // true waits for the signed state, which the status assertion below needs.
        String waybill = waybill(true);
        Activity main = home();
        GridView grid = (GridView) main.findViewById(R.id.grid_view);
        // Position 1 of the home grid opens the trace screen.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        GoodsTraceActivity trace = TestApp.next(main);
        ((EditText) trace.findViewById(R.id.et_goods_trace_waybill)).setText(waybill);
        // With text in the field, the scan icon traces the typed number. With an empty field it
        // starts the scanner instead, as the rules test shows.
        trace.findViewById(R.id.iv_goodstrace_scan).performClick();
        GoodsTraceDetail detail = TestApp.next(trace);

        assertEquals(waybill, text(detail, R.id.tv_goodstrace_deatil_waybill));
        assertEquals("已签收", text(detail, R.id.tv_goodstrace_deatil_waybill_status));
        ListView timeline = (ListView) detail.findViewById(R.id.lv_goods_info_detail);
        // Three timeline entries, newest first, so entry 0 carries the signing text.
        assertEquals(3, timeline.getAdapter().getCount());
        String newest = ((TraceInfo) timeline.getAdapter().getItem(0)).getDesc();
        assertTrue(newest, newest.contains("签收人：李收货"));
        for (int i = 0; i < 3; i++) {
            View row = timeline.getAdapter().getView(i, null, timeline);
            // Row 0, the newest, is black with the current-location icon; older rows are light
            // gray with a circle.
            int color = detail.getColor(i == 0 ? R.color.font_color_black : R.color.font_color_gray_light);
            assertEquals(color, ((TextView) row.findViewById(R.id.tv_goods_traceinfo_desc)).getCurrentTextColor());
            assertEquals(color, ((TextView) row.findViewById(R.id.tv_goods_traceinfo_time)).getCurrentTextColor());
            assertEquals(i == 0 ? R.drawable.location_current : R.drawable.circle,
                    shadowOf(((ImageView) row.findViewById(R.id.goods_trace_time_image)).getDrawable()).getCreatedFromResId());
        }
        // The history string begins with the waybill followed by &. Entries are separated by
        // commas, as the history test splits them.
        assertTrue(GoodsQueryRecordUtil.getHisWaybill(trace).startsWith(waybill + "&"));

        detail.findViewById(R.id.head_right).performClick();
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text begins with the newest entry, followed by CRLF.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(newest + "\r\n"));
    }

    @Test
    public void scannedBarcodeFromHomeIsTraced() throws Exception {
        String waybill = waybill(false);
        Activity main = home();
        main.findViewById(R.id.image_scan).performClick();
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        BarcodeScanActivity scan = (BarcodeScanActivity) TestApp.show(request);
        // The camera field is private, so reflection reads it to learn the preview size and to
        // drive its callback.
        Field field = BarcodeScanActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(scan);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The 9-digit barcode form of the waybill: its letter as two digits (A = 01)
        String code = String.format("%02d", waybill.charAt(0) - 64) + waybill.substring(1);
        // The frame is sized to the preview size the camera reports, as the scan screen reads the
        // frame in those dimensions.
        shadowOf(camera).invokePreviewCallback(frame(code, size.width, size.height));
        TestApp.waitFor(scan::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        // The scan screen returns the digit form unchanged. The home screen turns it back into the
        // letter form, as the next assertions show.
        assertEquals(code, shadowOf(scan).getResultIntent().getStringExtra("result"));

        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(scan).getResultIntent());
        assertEquals(waybill, text(main, R.id.edit_query));
        GoodsTraceActivity trace = TestApp.next(main);
        assertEquals(waybill, text(trace, R.id.et_goods_trace_waybill));
        assertEquals(waybill, text(TestApp.next(trace), R.id.tv_goodstrace_deatil_waybill));
    }

    @Test
    public void waybillNumberRulesOfHomeAndTraceScreen() {
        Activity main = home();
        ((EditText) main.findViewById(R.id.edit_query)).setText("261234567");
        main.findViewById(R.id.image_scan).performClick();
        // 261234567 becomes Z1234567: the two leading digits 01 to 26 stand for A to Z, and the
        // seven digits after them follow.
        assertEquals("Z1234567", shadowOf(main).getNextStartedActivity().getStringExtra("waybillNo"));

        GoodsTraceActivity trace = (GoodsTraceActivity) TestApp.show(new Intent(main, GoodsTraceActivity_.class));
        EditText field = (EditText) trace.findViewById(R.id.et_goods_trace_waybill);
        // Both 0112345 and AB1234567 are rejected with the same toast.
        field.setText("0112345");
        TestApp.clearToasts();
        trace.findViewById(R.id.iv_goodstrace_scan).performClick();
        assertEquals("请输入正确的运单号", TestApp.toast());
        field.setText("AB1234567");
        TestApp.clearToasts();
        trace.findViewById(R.id.iv_goodstrace_scan).performClick();
        assertEquals("请输入正确的运单号", TestApp.toast());
        TestApp.clearToasts();
        // Enter is sent as a down and an up event on AB1234567. settle(300) gives any toast time
        // to appear, and exactly one may be counted.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        TestApp.settle(300);
        assertEquals(1, ShadowToast.shownToastCount());
        // A valid digit form, rewritten in the field to Z9999999 before the query. The query finds
        // no record and opens nothing.
        field.setText("269999999");
        TestApp.clearToasts();
        trace.findViewById(R.id.iv_goodstrace_scan).performClick();
        assertEquals("Z9999999", field.getText().toString());
        assertEquals("无该货物跟踪记录", TestApp.toast());
        assertNull(shadowOf(trace).getNextStartedActivity());

        List<String> shown = new ArrayList<String>();
        // Scanned results and what the field shows: X12345678Y keeps 12345678, 031234567 becomes
        // C1234567, the AB1 form yields its eight digits 12345678, and AB2, 12345 and AB1234567
        // leave the field empty.
        for (String scanned : Arrays.asList("X12345678Y", "031234567", "AB11234567812345", "AB21234567812345", "12345", "AB1234567")) {
            // The field is emptied so the icon starts a scan for a result instead of tracing.
            field.setText("");
            trace.findViewById(R.id.iv_goodstrace_scan).performClick();
            shadowOf(trace).receiveResult(shadowOf(trace).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().putExtra("result", scanned));
            shown.add(field.getText().toString());
        }
        assertEquals(Arrays.asList("12345678", "C1234567", "12345678", "", "", ""), shown);
    }

    @Test
    public void historyKeepsTenNewestFirstAndATappedRowTracesAgain() {
        String waybill = waybill(false);
        Context app = RuntimeEnvironment.getApplication();
        // Eleven distinct numbers are saved, and B0000003 and the waybill are each saved twice.
        // The screen shows only ten rows.
        GoodsQueryRecordUtil.save(app, waybill);
        for (int i = 0; i < 10; i++) {
            GoodsQueryRecordUtil.save(app, "B000000" + i);
        }
        GoodsQueryRecordUtil.save(app, "B0000003");
        GoodsQueryRecordUtil.save(app, waybill);
        GoodsTraceActivity trace = (GoodsTraceActivity) TestApp.show(new Intent(app, GoodsTraceActivity_.class));
        ListView history = (ListView) trace.findViewById(R.id.lv_history);
        assertEquals(10, history.getAdapter().getCount());
        // trace.data holds the rows as maps keyed his_bill; row 1 is B0000009 and row 9 is
        // B0000001.
        assertEquals("B0000009", trace.data.get(1).get("his_bill"));
        assertEquals("B0000001", trace.data.get(9).get("his_bill"));

        history.performItemClick(history.getChildAt(0), 0, 0);
        assertEquals(waybill, text(TestApp.next(trace), R.id.tv_goodstrace_deatil_waybill));
        // Tracing again from the history saves the number once more, and the stored string still
        // holds ten comma-separated entries.
        assertEquals(10, GoodsQueryRecordUtil.getHisWaybill(trace).split(",").length);
    }

    @Test
    public void traceStateComesFromTheNewestEntry() {
        // Only the newest entry decides the label: collected, arrived and signed wording give 已揽收,
        // 运输中 and 已签收.
        assertEquals("已揽收", state(entry("【上海】已揽收开单")));
        assertEquals("运输中", state(entry("货物已到达【北京分拨中心】"), entry("【上海】已揽收开单")));
        assertEquals("已签收", state(entry("货物已签收，签收人：李"), entry("货物已到达【北京分拨中心】")));
    }

    private static String state(TraceInfo... entries) {
        GoodsTraceResponse response = new GoodsTraceResponse();
        response.bill = "A1234567";
        // A response built by hand, with a fixed bill number, goes straight to the detail screen
        // without the backend.
        response.setTraceInfos(new ArrayList<TraceInfo>(Arrays.asList(entries)));
        Activity detail = TestApp.show(new Intent(RuntimeEnvironment.getApplication(), GoodsTraceDetail_.class)
                .putExtra("goodsTraceResponse", response));
        return text(detail, R.id.tv_goodstrace_deatil_waybill_status);
    }

    private static TraceInfo entry(String desc) {
        TraceInfo info = new TraceInfo();
        info.setDesc(desc);
        info.setTime("2024-01-01 10:00:00");
        return info;
    }

    /** The order's waybill number, once it has one (billed) or once it is signed; waits for the stand-in's steps. */
    private static String waybill(boolean signed) {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            // Only the first order in the consignee's list is read; it is the one placed in
            // order().
            SendMeOrderVO vo = new ISendMeOrderService_(RuntimeEnvironment.getApplication()).queryOrderList(CONSIGNEE).getList().get(0);
            // A null transNo means the order is not billed yet. With signed true, the status must
            // also be DELIVER.
            if (vo.getTransNo() != null && (!signed || "DELIVER".equals(vo.getOrderStatus()))) {
                return vo.getTransNo();
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            TestApp.settle(500);
        }
    }

    /** A preview frame (NV21 luminance) of a Code 128 barcode held level on the portrait screen: the camera sees it turned. */
    private static byte[] frame(String code, int width, int height) {
        // The writer is asked for width = height and height = 1, so each of the frame's height
        // rows gets one module column of the barcode.
        BitMatrix bars = new Code128Writer().encode(code, BarcodeFormat.CODE_128, height, 1);
        // NV21 holds width*height luminance bytes plus half as many chroma bytes; only the
        // luminance plane is written, and the chroma bytes stay 0.
        byte[] data = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            // Frame row y takes bar column height-1-y, so the bars run down the frame in reverse
            // order, the barcode turned as the camera sees it. A bar is 0 (black) and a gap is 255
            // (white).
            byte shade = bars.get(height - 1 - y, 0) ? (byte) 0 : (byte) 255;
            for (int x = 0; x < width; x++) {
                data[x + y * width] = shade;
            }
        }
        return data;
    }

    private static Activity home() {
        return TestApp.show(new Intent(RuntimeEnvironment.getApplication(), MainActivity_.class));
    }
}
