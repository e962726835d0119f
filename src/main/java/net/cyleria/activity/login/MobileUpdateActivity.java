/*
 * Shows the activity_login_mobileupdate layout with the shared header from initHeader, and adds no
 * behaviour of its own.
 */
package net.cyleria.activity.login;

import net.cyleria.R;
import net.cyleria.activity.BaseActionBarActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_login_mobileupdate)
public class MobileUpdateActivity extends BaseActionBarActivity {

	@AfterViews
	void afterViews() {
		initHeader();
	}

}
