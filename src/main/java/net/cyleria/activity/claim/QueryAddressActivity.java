/*
 * Lets the user search bank names by typed text and hands the chosen name back to the caller. A
 * tap on the search icon or the keyboard's done or go action copies the text into content and
 * starts a new thread on run(). Empty text shows a one-button dialog instead. run() asks
 * ClaimService for matches and posts the list to mHandler. On the main thread, mHandler fills the
 * adapter and bankNameList. A row click returns that row's name under the "info" extra with
 * RESULT_OK and finishes.
 */
package net.cyleria.activity.claim;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;

import java.util.ArrayList;
import java.util.List;

import net.cyleria.R;
import net.cyleria.activity.BaseActionBarActivity;
import net.cyleria.adapter.QueryAddressAdapter;
import net.cyleria.model.BankNameListVo;
import net.cyleria.model.bankInfosVo;
import net.cyleria.service.ClaimService;
import net.cyleria.shared.BusinessException;
import net.cyleria.util.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;

@EActivity(R.layout.activity_queryaddress)
public class QueryAddressActivity extends BaseActionBarActivity implements
		Runnable {

	private ListView mLv;
	private QueryAddressAdapter mQueryAddressAdapter;
	/**
	 * Last service response, written on the search thread inside run().
	 */
	private BankNameListVo result;
	private EditText mEt;
	private List<bankInfosVo> bankNameList;

	@ViewById(R.id.iv__search)
	ImageView mSearch;
	@ViewById(R.id.et_addr_detail)
	EditText mContent;
	/**
	 * Set on the main thread just before each search thread starts, and read by run() as the
	 * query.
	 */
	private String content;

	@RestService
	ClaimService claimService;

	/**
	 * Runs after the annotated views are bound, so mSearch and mContent are non-null here.
	 */
	@AfterViews
	void initView() {
		initData();
		initHeader();
		// Replaced by mHandler after each successful search; item clicks index into this list, so
		// it must hold the same items the adapter shows.
		bankNameList = new ArrayList<bankInfosVo>();
		mSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = mContent.getText().toString();
				if (!StringUtils.isEmpty(text)) {
					content = text;
					Thread thread = new Thread(QueryAddressActivity.this);
					thread.start();
				} else {
					dialog();
				}
			}
		});

		mContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Only the done and go actions start a search; for any other action false is
				// returned, leaving the event to default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE
						|| actionId == EditorInfo.IME_ACTION_GO) {
					InputMethodManager imm = (InputMethodManager) v.getContext()
							.getSystemService(INPUT_METHOD_SERVICE);
					// The keyboard is hidden before the search so the result list is not covered.
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}
					String text = mContent.getText().toString();
					if (!StringUtils.isEmpty(text)) {
						content = text;
						Thread thread = new Thread(QueryAddressActivity.this);
						thread.start();
					} else {
						dialog();
					}
					handled = true;
				}
				return handled;
			}
		});

	}

	private void initData() {
		mLv = (ListView) findViewById(R.id.lv);
		mEt = (EditText) findViewById(R.id.et_addr_detail);
		mQueryAddressAdapter = new QueryAddressAdapter(this);
		mLv.setAdapter(mQueryAddressAdapter);
		// 为listview添加单击事件
		mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes bankNameList, which mHandler also gave to the adapter, so the
				// row and the list entry match.
				String bankName = bankNameList.get(position).getBankInfoName();
				Intent intent = new Intent();
				intent.putExtra("info", bankName);
				// The result is set before finish() so the caller's onActivityResult receives the
				// bank name.
				QueryAddressActivity.this.setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * Runs on a fresh thread for every search; synchronized(this) makes overlapping searches wait
	 * for each other instead of calling the service at the same time.
	 */
	@Override
	public void run() {
		synchronized (this) {
			showNetLoadingDialog(false);
			try {
				result = claimService.getqueryBankName(content);
				if (result != null) {
					// The rows, the click list, the refresh and the hiding of the loading dialog
					// are set by mHandler on the main thread.
					Message msg = mHandler.obtainMessage(3, result.getBankInfos());
					mHandler.sendMessage(msg);
				} else {
					// A null response gets a toast and leaves the previous rows and click list
					// unchanged.
					longToast("\u8F93\u5165\u5185\u5BB9,\u8C8C\u4F3C\u4E0D\u80FD\u5339\u914D");
				}
			} catch (BusinessException e) {
				showToast(e);
			} catch (Exception e) {
				e.printStackTrace();
				showToast("网络异常请稍后再试");
			}
			// Reached after a response, a null result or a caught exception, so the loading dialog
			// is hidden on each of those paths.
			hideNetLoadingDialog();
		}
	}

	/**
	 * Built during field initialisation while the activity is created, so it binds to that
	 * thread's looper and handleMessage runs on the UI thread.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Only run() sends what 3, with the found banks; other codes are ignored.
			case 3:
				// Replacing the reference rather than copying keeps the adapter rows and the click
				// list the same object.
				bankNameList = (List<bankInfosVo>) msg.obj;
				mQueryAddressAdapter.setData(bankNameList);
				mQueryAddressAdapter.notifyDataSetChanged();
				hideNetLoadingDialog();
				break;
			}
		}
	};

	/**
	 * The annotation runs the body on the UI thread whichever thread calls it; the single button
	 * only dismisses the dialog.
	 */
	@UiThread
	void dialog() {
		final NormalDialog dialog = new NormalDialog(QueryAddressActivity.this);
		dialog.content("\u5185\u5BB9\u4E0D\u80FD\u4E3A\u7A7A").contentGravity(Gravity.CENTER)
				.btnText("\u786E\u8BA4")
				.btnNum(1).isTitleShow(false)
				.show();
		dialog.setOnBtnClickL(new OnBtnClickL() {
			@Override
			public void onBtnClick() {
				dialog.dismiss();
			}
		});
	}
}
