package net.cyleria.activity.login;

import net.cyleria.R;
import net.cyleria.activity.BaseActionBarActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * Shows the registration agreement; opened from the register screen.
 */
@EActivity(R.layout.activity_protocol)
public class ProtocolActivity extends BaseActionBarActivity {

	@AfterViews
	void afterViews() {
		initHeader();
	}
}
