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

/**
 * Shows one ContactVo per row, with its name, a phone number and the detail address.
 */
public class AddressListItemAdapter extends BaseAdapter {


	private Activity context = null;
	private LayoutInflater inflater = null;
	private List<ContactVo> contracts;

	public AddressListItemAdapter(Activity context,List<ContactVo> contracts) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.contracts = contracts;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the list shows no rows.
		return contracts==null? 0:contracts.size();
	}

	@Override
	public Object getItem(int position) {
		return contracts.get(position);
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
		ContactVo contract = contracts.get(position);
		TextView contractName = (TextView) convertView.findViewById(R.id.list_item_address_book_contract_name);
		// Names longer than 10 characters are cut to the first 9 plus "...". A 12-character name
		// shows 9 characters and "...", while a 10-character name is shown whole.
		if(contract.getContactName()!=null && contract.getContactName().length()>10)
			contractName.setText(contract.getContactName().substring(0, 9)+"...");
		else
			contractName.setText(contract.getContactName());

		TextView contractMobile = (TextView) convertView.findViewById(R.id.list_item_address_book_contract_mobile);
		// The mobile number is preferred. The landline is shown when the mobile is empty by
		// StringUtils.isEmpty.
		contractMobile.setText(StringUtils.isEmpty(contract.getContactMobile())?contract.getContactPhone():contract.getContactMobile());
		TextView contractAddress = (TextView) convertView.findViewById(R.id.list_item_address_book_contract_address);
		contractAddress.setText(contract.getContactAddressDetail());
		return convertView;
	}

}
