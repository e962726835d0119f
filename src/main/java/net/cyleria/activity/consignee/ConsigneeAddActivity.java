/*
 * Consignee-add screen that sets up the common header; tapping the header's right view opens the
 * registration activity.
 */
package net.cyleria.activity.consignee;

import android.content.Intent;

import net.cyleria.R;
import net.cyleria.activity.BaseActionBarActivity;
import net.cyleria.activity.login.RegisterActivity_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_consignee_add)
public class ConsigneeAddActivity extends BaseActionBarActivity {

    @AfterViews
    void afterViews() {
    	initHeader();
    }
    @Click(R.id.head_right)
    void showLogin(){
    	// Launched with plain startActivity, so no result comes back to this screen.
    	Intent in = new Intent(this, RegisterActivity_.class);
    	startActivity(in);
    }

 
}
