/*
 * Looks up one contact's display name and phone number through the contacts content provider,
 * keyed by the contact ID. The single static method queries the phone table, takes the first
 * matching row, strips whitespace from the number and returns both values in a map under the keys
 * "phonenumber" and "name". Whatever happens, the map ends up holding both keys, with empty
 * strings where nothing was read.
 */
package net.cyleria.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

public class ContactUtil {
       /**
			 * 
			 * @param contactId	--联系人索引
			 * @param context
			 * @return phonenumber、name	--提取的联系人筛选出来的电话号码和联系人姓名
			 * 
			 */
       public static Map<String, String> getPhoneContacts(String contactId,Context context) {
    	   Cursor phoneCursor = null;
    	   String phonenumber = "",name = "";
    	   String[] projection = { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER }; //要返回的内容项
    	   HashMap<String, String> contactsMap = new HashMap<String, String>();
           try{
        	   //uri--要显示的内容uri--联系人的电话号码
        	   //Content Provider中的字段，通过ContentResolver可以找到联系人的电话以及姓名等等信息
        	   Uri phoneUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI; 
        	   // The selection matches rows whose CONTACT_ID equals contactId, so a contact with
        	   // several numbers yields several rows.
        	   phoneCursor = context.getContentResolver().query(phoneUri,
        	    projection,
        	    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", //条件--condition的记录集
        	    new String[] { String.valueOf(contactId) },
        	    null);
        	   
        	   // Take the first matching phone entry
        	   if (phoneCursor.moveToFirst()) {
        		  // Only the first row is read, so when a contact has more than one number, any
        		  // further numbers are ignored.
        		  name = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
	        	  phonenumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
	        	  //去除电话号码中的空格等符号
	        	  phonenumber = StringUtils.isEmpty(phonenumber) ? phonenumber : phonenumber.replaceAll("\\s*", "");
        	  } else {
	        	   Toast.makeText(context, "No contact found.", Toast.LENGTH_LONG).show();
	        	   // The finally block still runs after this return, so even this map gets both
	        	   // keys with empty values.
	        	   return contactsMap;	        		   	
        	   }
           }catch (Exception e) {
	    	   e.printStackTrace();
           } finally {
	    	   if(phoneCursor != null){
	    		   phoneCursor.close();
	    	   }
	    	   // Puts are done in finally so that an exception during the query still leaves both
	    	   // keys in the map, holding whatever was read before the failure.
	    	   contactsMap.put("phonenumber", phonenumber);
	    	   contactsMap.put("name", name);
           }
           return contactsMap;
       }
}
