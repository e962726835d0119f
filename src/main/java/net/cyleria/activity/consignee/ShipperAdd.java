/*
 * Shipper entry screen whose name and phone fields can be filled by picking a device contact. The
 * button opens the system contacts picker, and onActivityResult reads the chosen contact through
 * ContactUtil into the two text fields.
 */
package net.cyleria.activity.consignee;

import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ImageButton;

import java.util.Map;

import net.cyleria.R;
import net.cyleria.activity.BaseActionBarActivity;
import net.cyleria.util.ContactUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.HttpsClient;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.ViewById;
import org.apache.http.client.HttpClient;

@NoTitle
@EActivity(R.layout.activity_shipper_add)
public class ShipperAdd extends BaseActionBarActivity {

    @HttpsClient
	HttpClient httpClient;
    
    @ViewById(R.id.shipperadd_1_edit)
    EditText ctxname;
    
    @ViewById(R.id.shipperadd_2_edit)
    EditText ctxphonenum;
    
    /**
     * Request code that ties the picker launch in chooseCtx to the check in onActivityResult.
     */
    private final int REQUEST_CONTACT = 1;

    @ViewById(R.id.shipperadd_1_btn)
    ImageButton button;
    
    
    @AfterViews
    void afterViews() {
    	initHeader();
        rightText.setText("");
        // 0xFFFFFF has a zero alpha byte, so the header's right text gets a fully transparent
        // background.
        rightText.setBackgroundColor(0xFFFFFF);
    }
    
    @Click(R.id.shipperadd_1_btn)
    protected void chooseCtx () {
       Intent intent = new Intent();
       intent.setAction(Intent.ACTION_PICK);
       intent.setData(ContactsContract.Contacts.CONTENT_URI);
       startActivityForResult(intent, REQUEST_CONTACT);
    }
    
   @Override
   protected void  onActivityResult(int requestCode, int resultCode, Intent intent) {
		 // Ignores other request codes, a cancelled pick and a missing intent, so the fields
		 // change only after a completed contact pick.
		 if (requestCode == REQUEST_CONTACT && resultCode == RESULT_OK && intent!=null) { 
		        Uri data = intent.getData();
				// The last segment of the picked contact URI is the contact id, which ContactUtil
				// uses to look up the name and number.
				String contactId = data.getLastPathSegment();
				Map<String, String> map = ContactUtil.getPhoneContacts(contactId,this); 
				if(map!=null){
					if(map.get("name") != null)
						ctxname.setText(map.get("name"));	
					if(map.get("phonenumber") != null){
						// Removes the substrings +86 and 17951 and every hyphen before display,
						// e.g. +86-138-0000-0000 becomes 13800000000.
						ctxphonenum.setText(map.get("phonenumber").replace("+86", "").replace("17951", "").replace("-", ""));
					}
				}
		 } 
   }
   
    @Background
    protected void save() {
    }

}
