/*
 * Loads the signed-in user's shipper contacts from the server and shows them in a list. An
 * empty-list message appears when there are none. Each resume shows a loading dialog and reloads
 * on a background thread, then puts the adapter on the UI thread. A tap returns the contact to the
 * calling activity, but only when the host enabled that with setIsBackResult. A long press opens a
 * reusable dialog to edit the contact in another screen or to delete it; a delete is followed by a
 * fresh reload.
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

@EFragment(R.layout.fragment_shipper)
public class ShipperFragment  extends BaseFragment {
    @RestService
    ContactService contractService;

    @ViewById(R.id.address_shipper_list)
    ListView shippers;

    AddressListItemAdapter adapter;

    /**
     * Holds the list from the last successful load; click handlers index into it by position,
     * which lines up with the rows because the adapter wraps this same list.
     */
    List<ContactVo> contracts;

    /**
     * Stays null until the first long press, then is reused for every later one.
     */
    Dialog dialog;

    /**
     * False by default, so taps do nothing unless the host fragment owner calls
     * setIsBackResult(true).
     */
    boolean isBackResult;

    @ViewById(R.id.no_contact_text)
    TextView noContactInfoText;

    View dialogView;

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so changes made in the edit screen show up on return;
        // queryContracts closes this loading dialog when it ends.
        showNetLoadingDialog();
        queryContracts();
    }

    @Background
    void queryContracts(){
        try {
            String id = application.getCurrentUser().getId();
            String type = "SHIPPER";
            String timestamp = String.valueOf(System.currentTimeMillis());
            // The signed text is the plain concatenation, e.g. id 42 and timestamp 1000 give
            // "42SHIPPER1000"; the server gets the same three parts with the signature.
            String connectStr = id + type + timestamp;
            String signature = Signature.calculateRFC2104HMACEx(connectStr);
            ContactListVo res = contractService.queryContactNew(id, type, timestamp, signature);
            // If the fragment was detached during the request, it stops here without touching
            // views or closing the loading dialog.
            if (getActivity() == null) return;
            contracts = res.getContacts();
            adapter = new AddressListItemAdapter(getActivity(), contracts);
            addContracts();
        } catch (BusinessException e) {
            // Any other failure shows a network message, and the list keeps its previous contents.
            showToast(e.getErrMsg());
        } catch (Exception e) {
            showToast("网络异常请稍后再试");
        }

        hideNetLoadingDialog();
    }

    @UiThread
    void addContracts(){
        // Runs on the UI thread because views can't be changed from the background load.
        shippers.setAdapter(adapter);
        // Both a null and an empty contact list show the no-contact text.
        if (CollectionUtils.isEmpty(contracts)) {
            noContactInfoText.setVisibility(View.VISIBLE);
        } else {
            noContactInfoText.setVisibility(View.GONE);
        }
    }

    @ItemClick(R.id.address_shipper_list)
    void shippersItemClick(int position){
        final ContactVo con = contracts.get(position);

        if (isBackResult) {
            // Puts the chosen contact on the activity's own intent as "contactVo" and sends it
            // back with RESULT_OK.
            getActivity().setResult(Activity.RESULT_OK, getActivity().getIntent().putExtra("contactVo", con));
            getActivity().finish();
        }
    }

    @ItemLongClick(R.id.address_shipper_list)
    void shippersItemLongClick(int position){
        final ContactVo con = contracts.get(position);

        if (dialog == null) {
            dialog = new Dialog(getActivity(), R.style.dialog);
            dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_address_book, null);
            dialog.setContentView(dialogView);
        }

        TextView name = (TextView) dialogView.findViewById(R.id.dialog_address_book_name);
        TextView edit = (TextView) dialogView.findViewById(R.id.dialog_address_book_edit);
        TextView delete = (TextView) dialogView.findViewById(R.id.dialog_address_book_delete);

        name.setText(con.getContactName());
        // Listeners are set again on each long press so they capture the contact just pressed, not
        // the one from the first time.
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hide rather than dismiss keeps the dialog for reuse.
                dialog.hide();
                AddressEditActivity_.intent(getActivity()).extra("contactVo", con)
                        .extra("contactType", "SHIPPER").start();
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

    @Background
    void deleteContact(ContactVo contact){
        try {
            String contactId = contact.getContactId();
            String id = application.getCurrentUser().getId();
            String timestamp = String.valueOf(System.currentTimeMillis());
            // Signs contact id, then user id, then timestamp; e.g. "c7", "42" and "1000" give
            // "c7421000".
            String connectStr = contactId + id + timestamp;
            String signature = Signature.calculateRFC2104HMACEx(connectStr);
            contractService.deleteContactNew(contactId, id, timestamp, signature);
            if (getActivity() != null) {
                refreshContacts();
            }
        } catch (BusinessException e) {
            showToast(e.getErrMsg());
        } catch (Exception e) {
        }
    }

    @UiThread
    void refreshContacts(){
        // Closes the action dialog, then hands the reload to a background thread.
        dialog.hide();
        queryContracts();
    }

    public void setIsBackResult(boolean isBackResult) {
        this.isBackResult = isBackResult;
    }

    @Override
    public void onDestroy() {
        try {
            // The catch covers a dialog that is still null because no long press ever happened.
            dialog.dismiss();
        } catch (Exception e) {
        }
        super.onDestroy();
    }
}
