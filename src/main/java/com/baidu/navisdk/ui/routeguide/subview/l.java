/*
 * Click handler for panel i. It calls c.a().k() and c.a().a(5000). If the state machine is not in
 * SpaceSearch, it starts a search through one of two i accessors, picked by whether pRGLocateMode
 * is 2; otherwise it cancels with j().
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.content.Context;
import android.view.View;

import com.baidu.navisdk.ui.routeguide.BNavConfig;
import com.baidu.navisdk.ui.routeguide.a.c;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;

class l implements View.OnClickListener {

	final i b;

	final Context a;

	l(i spaceSearchPanel, Context context) {
		this.b = spaceSearchPanel;
		this.a = context;
	}

	@Override
	public void onClick(View v) {
		c.a().k();
		c.a().a(5000);

		// Comparing from the literal side keeps a null state from throwing, and a null state
		// counts as not SpaceSearch.
		if (!"SpaceSearch".equals(RouteGuideFSM.getInstance().getCurrentState())) {
			if (BNavConfig.pRGLocateMode == 2) {
				i.access$4800(b, a);
			} else {
				i.access$6400(b, a);
			}
		} else {
			// 取消搜索
			b.j();
		}
	}
}
