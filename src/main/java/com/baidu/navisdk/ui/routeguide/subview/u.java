/*
 * Point-picking overlay for route guidance. The constructor inflates the selection layout and
 * popup widget f into the container and wires the back and confirm buttons. After d(), map taps
 * arrive through observer k, become a GeoPoint and are shown in f with a label chosen by
 * sPickPointType. Confirm then passes that point to com.baidu.navisdk.ui.routeguide.a.b, as a via
 * point for type 1 or an end point for type 2. c() detaches the layout and the map observer.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.mapcontrol.BNMapObserver;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.ui.routeguide.model.RGCacheStatus;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

public class u extends h implements
		View.OnClickListener {

	private TextView j; // 标题文字

	private RelativeLayout i; // 头布局

	private View d; // 点选界面

	private ViewGroup c; // 父容器

	private Activity b;

	private ImageButton g;

	private ImageButton h;

	private com.baidu.navisdk.ui.routeguide.subview.widget.b f;

	/**
	 * Set by a map tap; confirm does nothing until a tap has placed a point.
	 */
	private boolean e = false;

	public u(Activity activity, ViewGroup container,
			b pickPointWidget) {
		this.b = activity;
		this.a = pickPointWidget;
		this.c = container;
		d = JarUtils.inflate(activity,
				R.layout.nsdk_layout_rg_selectpt_view, null);
		this.c.addView(d);

		f = new com.baidu.navisdk.ui.routeguide.subview.widget.b(activity);
		f.a(false);
		f.a(BNMapController.getInstance()
				.getMapController());

		this.c.addView(f.d());

		// Views are found through the container, which works because d was added to it above.
		i = (RelativeLayout) this.c
				.findViewById(R.id.pickpoint_title_layout);
		j = (TextView) this.c
				.findViewById(R.id.pickpoint_title_tv);
		g = (ImageButton) this.c
				.findViewById(R.id.btn_pickpoint_back);
		g.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				f();
			}
		});
		h = (ImageButton) this.c
				.findViewById(R.id.btn_confirm_pickpoint);
		h.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				h();
			}
		});
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void d() {
		super.d();
		// 监听地图手势事件
		BNMapController.getInstance().addObserver(k);
		if (d != null) {
			d.setVisibility(View.VISIBLE);
		}
		com.baidu.navisdk.ui.routeguide.a.a.b().b(4);
	}

	@Override
	protected void e() {
		super.e();

		// Hiding leaves observer k registered; only c() removes it.
		if (d != null) {
			d.setVisibility(View.INVISIBLE);
		}

		com.baidu.navisdk.ui.routeguide.a.a.b().b(3);
	}

	/**
	 * d is nulled after removal so later d() and e() skip it, and deleteObserver runs whether or
	 * not d was present.
	 */
	public void c() {
		if (c != null && d != null) {
			c.removeView(d);
			d = null;

		}
		// 取消监听地图手势事件
		BNMapController.getInstance().deleteObserver(k);
	}

	/**
	 * Only acts if all four header views were found. Day uses title color 0xff333333 and the card
	 * selector; night uses 0xffb2bdc1 and the night card background.
	 */
	public void a(boolean isDayStyle) {
		if (g != null && h != null
				&& i != null && j != null) {
			if (isDayStyle) {
				j.setTextColor(0xff333333);
			} else {
				j.setTextColor(0xffb2bdc1);
			}
			g.setBackgroundDrawable(JarUtils.getResources()
					.getDrawable(
							isDayStyle ? R.drawable.nsdk_drawable_common_bg_prj_card_selector
									: R.drawable.nsdk_drawable_common_bg_prj_card_night));
			g
					.setImageDrawable(JarUtils.getResources().getDrawable(
							isDayStyle ? R.drawable.nsdk_drawable_common_ic_map_back
									: R.drawable.nsdk_drawable_common_ic_map_back_night));
			h.setBackgroundDrawable(JarUtils.getResources()
					.getDrawable(
							isDayStyle ? R.drawable.nsdk_drawable_common_bg_prj_card_selector
									: R.drawable.nsdk_drawable_common_bg_prj_card_night));
			i.setBackgroundDrawable(JarUtils.getResources()
					.getDrawable(
							isDayStyle ? R.drawable.nsdk_drawable_common_bg_prj_card_selector
									: R.drawable.nsdk_drawable_common_bg_prj_card_night));
		}
	}

	/**
	 * Long press, double tap and level changes are ignored. A tap's screen coordinates are wrapped
	 * in an ACTION_DOWN MotionEvent so a(MotionEvent) can read them back.
	 */
	private BNMapObserver k = new BNMapObserver() {
		@Override
		public void onMapLongClicked(float x, float y) {
		}

		@Override
		public void onMapClicked(float x, float y) {
			a(MotionEvent.obtain(0, 0,
					MotionEvent.ACTION_DOWN, x, y, 0));
		}

		@Override
		public void onMapDoubleClicked() {
		}

		@Override
		public void onMapLevelChanged() {
		}
	};

	/**
	 * Screen coordinates are truncated to int, so 120.7 becomes 120. The label is the via-point
	 * text for type 1, the end-point text for type 2 and the general pick text otherwise.
	 */
	private void a(final MotionEvent event) {
		LogUtil.e("RouteGuide", "handleSingleClick START");
		GeoPoint geoPt = BNMapController.getInstance()
				.getGeoPosByScreenPos((int) event.getX(), (int) event.getY());
		RoutePlanModel routePlanModel = (RoutePlanModel) NaviDataEngine
				.getInstance().getModel("RoutePlanModel");
		routePlanModel.getPointSelectNode()
				.setFrom(4);
		String strPopupText = JarUtils.getResources().getString(
				R.string.nsdk_string_rg_pick_point);

		if (RGCacheStatus.sPickPointType == 1) {
			strPopupText = JarUtils.getResources().getString(
					R.string.nsdk_string_rg_pick_via_point);

		} else if (RGCacheStatus.sPickPointType == 2) {
			strPopupText = JarUtils.getResources().getString(
					R.string.nsdk_string_rg_pick_end_point);

		}

		if (f != null) {
			f.a(geoPt, strPopupText, null,
					0, true, null);
		}
		e = true;
	}

	/**
	 * Acts only when f.b() is true: it calls f.c() and reads the point with f.a(). Pick types
	 * other than 1 and 2 submit nothing.
	 */
	final void g() {
		LogUtil.e("RouteGuide", "BNPoiSearcherObserver");

		if (f != null && f.b()) {
			f.c();
			GeoPoint geoPt = f.a();

			switch (RGCacheStatus.sPickPointType) {
			case 1:
				com.baidu.navisdk.ui.routeguide.a.b.a().a(geoPt);
				LogUtil.e("RouteGuide", "PICK_VIA_POINT");

				break;
			case 2:
				com.baidu.navisdk.ui.routeguide.a.b.a().b(geoPt);
				LogUtil.e("RouteGuide", "PICK_END_POINT ");
				break;
			}
		}
	}

	final void h() {
		if (e) {
			g();
		}
	}

	/**
	 * Runs the back event, calls c.a().l() and m(), and closes the popup if f.b() is true; nothing
	 * is submitted.
	 */
	public void f() {
		// 退出选择状态
		RouteGuideFSM.getInstance().run(
				"[\u8fd4\u56de]\u6309\u94ae\u70b9\u51fb");

		com.baidu.navisdk.ui.routeguide.a.c.a().l();
		com.baidu.navisdk.ui.routeguide.a.c.a().m();

		if (f != null && f.b()) {
			f.c();
		}
	}
}
