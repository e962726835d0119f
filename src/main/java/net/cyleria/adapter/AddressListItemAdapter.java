/*
 * Fills a list view with contact rows showing a name, a phone number and an address. getCount
 * reports zero when no list was given, and getView inflates a row only when no recycled one is
 * passed in, then writes all three fields on every call. The list passed to the constructor is
 * kept by reference, so later changes to it show after the list view refreshes.
 */
package net.cyleria.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.cyleria.R;
import net.cyleria.model.ContactVo;
import net.cyleria.util.StringUtils;

public class AddressListItemAdapter extends BaseAdapter {


	private Activity context = null;
	private LayoutInflater inflater = null;
	private List<ContactVo> contacts;

	public AddressListItemAdapter(Activity context,List<ContactVo> contacts) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.contacts = contacts;
	}

	@Override
	public int getCount() {
		return contacts==null? 0:contacts.size();
	}

	@Override
	public Object getItem(int position) {
		// Expects a non-null list and a position below getCount.
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_address_book, null);
		}
		ContactVo contact = contacts.get(position);
		TextView contactName = (TextView) convertView.findViewById(R.id.list_item_address_book_contract_name);
		// Names longer than ten characters are cut to their first nine plus "...", so a
		// 12-character name shows 9 characters and the dots; a null name goes to setText
		// unchanged.
		if(contact.getContactName()!=null && contact.getContactName().length()>10)
			contactName.setText(contact.getContactName().substring(0, 9)+"...");
		else
			contactName.setText(contact.getContactName());

		TextView contactMobile = (TextView) convertView.findViewById(R.id.list_item_address_book_contract_mobile);
		// The mobile number is preferred; when StringUtils reports it empty, the landline number
		// from getContactPhone is shown instead.
		contactMobile.setText(StringUtils.isEmpty(contact.getContactMobile())?contact.getContactPhone():contact.getContactMobile());
		TextView contactAddress = (TextView) convertView.findViewById(R.id.list_item_address_book_contract_address);
		contactAddress.setText(contact.getContactAddressDetail());
		return convertView;
	}

}
