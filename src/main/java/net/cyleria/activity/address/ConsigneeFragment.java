/*
 * Loads the current user's consignee contacts from the contact service and shows them in a list,
 * with a placeholder text when there are none. The request runs in the background on every resume
 * and whenever the host screen calls queryContracts, and the list is bound back on the UI thread.
 * A tap returns the chosen contact to the caller only when isBackResult is set. A long press opens
 * one reused dialog to edit the contact in AddressEditActivity_ or delete it, after which the list
 * is reloaded.
 */
package net.cyleria.activity.address;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.cyleria.R;
import net.cyleria.activity.BaseFragment;
import net.cyleria.adapter.AddressListItemAdapter;
import net.cyleria.model.ContactListVo;
import net.cyleria.model.ContactVo;
import net.cyleria.service.ContactService;
import net.cyleria.shared.BusinessException;
import net.cyleria.util.Signature;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ItemLongClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;
import org.springframework.util.CollectionUtils;

/**
 * 收件人信息
 */
@EFragment(R.layout.fragment_consignee)
public class ConsigneeFragment extends BaseFragment {

	@ViewById(R.id.address_consignee_list) 
	ListView consignees;
	
	@ViewById(R.id.no_contact_text)
	TextView noContactInfoText; 
	
	Dialog dialog;
	
	View dialogView;
	
	AddressListItemAdapter adapter;
	
	/**
	 * Replaced by each successful query; the item click handlers index into it, so it must match
	 * what the adapter shows.
	 */
	List<ContactVo> contracts;
		
	@RestService
	ContactService contractService;
	
	/**
	 * Set by the host through setIsBackResult before the fragment is added to the pager.
	 */
	boolean isBackResult;
	
	@Override
	public void onResume() {
		super.onResume();
		
		queryContracts();
	}
	
	@Background
	void queryContracts() {
		
		try {
		
			String userId = application.getCurrentUser().getId();
			String contactType = AddressListActivity.CONTACT_TYPE_CONSIGNEE;
			// The key is an HMAC over userId, type and the millisecond timestamp joined in that
			// order, and the same three values are sent with it; user "u1" at time 1700 signs
			// "u1CONSIGNEE1700".
			String time = String.valueOf(System.currentTimeMillis());
			String connectStr = userId + contactType + time;
			String key =  Signature.calculateRFC2104HMACEx(connectStr);
			
			ContactListVo res = contractService.queryContactNew(userId, contactType, time, key);
			
			// Skips binding when the fragment was detached while the request ran, since the
			// adapter needs a Context.
			if(getActivity() != null) {
				
				contracts = res.getContacts();
				adapter = new AddressListItemAdapter(getActivity(), contracts);
				
				addContracts();
			}
				
		} catch(BusinessException e) {
			
			// Business rule failures show the service's own message; any other failure falls to
			// the generic network message below.
			showToast(e.getErrMsg());
		} catch(Exception e) {
			
			showToast("网络异常请稍后再试");
			return;
		}
	}

	@UiThread
	void addContracts() {
		// Rebinds on each query so the list shows the newest contracts.
		consignees.setAdapter(adapter);
		
		// isEmpty is true for both null and an empty list, so either shows the placeholder.
		if(CollectionUtils.isEmpty(contracts)) {
			noContactInfoText.setVisibility(View.VISIBLE);
		} else {
			noContactInfoText.setVisibility(View.GONE);
		}
	}
	
	@ItemClick({R.id.address_consignee_list})
	void consigneesItemClick(int position) {
		
		final ContactVo con = contracts.get(position);
		
		// Without isBackResult a tap does nothing; with it the contact is put on the host
		// activity's own intent and returned as RESULT_OK.
		if(isBackResult) {
			
			getActivity().setResult(Activity.RESULT_OK, getActivity().getIntent().putExtra("contactVo", con));
			getActivity().finish();
		}
	}
	
	@ItemLongClick(R.id.address_consignee_list)
	void consigneesItemLongClick(int position) {
		
		final ContactVo con = contracts.get(position);
		
		// The dialog is inflated once and reused; the listeners below are reset on every long
		// press so they act on the contact just pressed.
		if(dialog == null) {
			
			dialog = new Dialog(getActivity(), R.style.dialog);
			dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_address_book, null);
			dialog.setContentView(dialogView);
		}
		
		TextView name = (TextView) dialogView.findViewById(R.id.dialog_address_book_name);
		TextView edit = (TextView) dialogView.findViewById(R.id.dialog_address_book_edit);
		TextView delete = (TextView) dialogView.findViewById(R.id.dialog_address_book_delete);
		
		name.setText(con.getContactName());
		
		edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// hide keeps the dialog for reuse instead of dismissing it.
				dialog.hide();
				
				AddressEditActivity_.intent(getActivity()).extra("contactVo", con)
						.extra("contactType", AddressListActivity.CONTACT_TYPE_CONSIGNEE).start();
			}
		});
		
		delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				deleteContact(con);
			}
		});
		
		dialog.show();
	}
	
	@Override
	public void onDestroy() {
		try {
			// dialog is null if no long press ever happened; the empty catch absorbs that
			// NullPointerException so super.onDestroy still runs.
			dialog.dismiss();
		} catch(Exception e) {
		}
		
		super.onDestroy();
	}
	
	@Background
	void deleteContact(ContactVo contact) {
		
		try {

			String contactId = contact.getContactId();
			String userId = application.getCurrentUser().getId();
			String time = String.valueOf(System.currentTimeMillis());
			// Signed over contactId, userId and time in that order, unlike the query's userId,
			// type and time.
			String connectStr = contactId + userId + time;
			String key =  Signature.calculateRFC2104HMACEx(connectStr);
			
			contractService.deleteContactNew(contactId, userId, time, key);
			
			if(getActivity() != null) {
				
				refreshContacts();
			}
			
		} catch(BusinessException e) {
			
			showToast(e.getErrMsg());
		} catch(Exception e) {
			
			showToast("网络异常请稍后再试");
			return;
		}
	}
	
	@UiThread
	void refreshContacts() {
		// Hides the dialog on the UI thread, then starts a fresh background query so the deleted
		// row disappears.
		dialog.hide();
		queryContracts();
	}
	
	public void setIsBackResult(boolean isBackResult) {		
		this.isBackResult = isBackResult;		
	}
}
