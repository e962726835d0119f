/*
 * Handles the results of a catalog space search issued through BNPoiSearcher for the view held in
 * a. Only notifications of type 3 are handled. Event 258 hands the POI list to L.access$4800,
 * calls c.a().F(), sets the refresh icon and re-enables button z. Event 259 either shows a toast
 * or issues another search with the arguments stored in a.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcherObserver;
import com.baidu.navisdk.ui.routeguide.a.c;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.jar.JarUtils;

class N implements BNPoiSearcherObserver {

	final L a;

	N(L spaceSearchView) {
		this.a = spaceSearchView;
	}

	@Override
	public void update(BNSubject eventNotifyer, int type, int event,
			Object arg) {
		LogUtil.e("RouteGuide", "event:" + event);
		// Other types, and events other than 258 and 259, have no effect beyond the log line.
		if (type == 3) {
			switch (event) {
			case 258:
				LogUtil.e("RouteGuide",
						"searchSpace. asynSpaceSearchByCatalog success, netmode = "
								+ ((SearchArg) arg).mNetMode);
				String searchResultString = "";
				// An empty list selects the no-result text; otherwise the text is head, count and
				// tail, so 7 results give head + "7" + tail.
				if (((SearchArg) arg).mPoiList.size() > 0) {
					searchResultString = JarUtils
							.getResources()
							.getString(
									R.string.nsdk_string_rg_space_search_result_tip_head)
							+ ((SearchArg) arg).mPoiList.size()
							+ JarUtils
									.getResources()
									.getString(
											R.string.nsdk_string_rg_space_search_result_tip_tail);
				} else {
					searchResultString = JarUtils.getResources().getString(
							R.string.nsdk_string_rg_space_search_no_result);
				}

				L.access$4800(a, ((SearchArg) arg).mPoiList);
				c.a().F();
				a.a(R.drawable.nsdk_drawable_rg_space_search_refresh_normal);
				a.F = true;
				// 重新开放点击搜索按钮
				a.z.setClickable(true);
				// G grows by one for each success notification.
				a.G++;

				break;
			case 259:
				LogUtil.e("RouteGuide",
						"searchSpace. asynSpaceSearchByCatalog failed, netmode = "
								+ ((SearchArg) arg).mNetMode);
				// There are three outcomes. A nonzero mNetMode shows the failure toast. Mode 0
				// with no network shows the network-error toast. Mode 0 with a network issues a
				// new search with a.E, a.D, 20 and 1.
				if (((SearchArg) arg).mNetMode != 0) {
					LogUtil.e(
							"RouteGuide",
							"searchSpace. asynSpaceSearchByCatalog failed when ONLINE");

					TipTool.onCreateToastDialog(
									a.b,
									JarUtils.getResources().getString(
											R.string.nsdk_string_rg_space_search_failed));
					c.a().F();
				} else if (!NetworkUtils
						.isNetworkAvailable(a.b)) {
					TipTool.onCreateToastDialog(
									a.b,
									JarUtils.getResources().getString(
											R.string.nsdk_string_rg_space_search_network_error));
					c.a().F();
				} else {
					LogUtil.e("RouteGuide",
							"searchSpace. asynSpaceSearchByCatalog try ONLINE");
					// 网络搜索重试
					boolean ret = BNPoiSearcher.getInstance()
							.asynSpaceSearchByCatalog(a.E,
									a.D, 20,
									1);
					// The other branches always call c.a().F(); here it runs only when the new
					// request returns false.
					if (!ret) {
						c.a().F();
					}
				}

				break;
			default:
				break;
			}
		}
	}
}
