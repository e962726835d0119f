/*
 * Demonstrates pull-to-refresh and load-more on an AutoReFreshListView filled with generated
 * strings. Each gesture calls loadData, which builds items on a new thread, waits two seconds and
 * posts them to mHandler. The handler runs on the main thread, replaces or extends the adapter's
 * list, and ends the list's refresh or load state.
 */
package net.cyleria.activity.my;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.tandong.sa.view.AutoReFreshListView;

import java.util.ArrayList;
import java.util.List;

import net.cyleria.R;
import net.cyleria.activity.BaseActionBarActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_list_view_refresh)
public class ListViewRefreshActivity extends BaseActionBarActivity {

	@ViewById(R.id.mListView)
	AutoReFreshListView mListView;

	private static final int LOAD_DATA_FINISH = 10;
	private static final int REFRESH_DATA_FINISH = 11;

	/**
	 * Index of the last item shown. It starts at 9 to match the ten items, 0 through 9, that
	 * addData creates.
	 */
	private int mCount = 9;

	private TestAdapter mAdapter;
	private ArrayList<String> lists;

	@AfterViews
	void load() {
		initHeader();
		addData();
		// 初始化ListView控件
		initListView();
	}

	private void initListView() {
		mAdapter = new TestAdapter(ListViewRefreshActivity.this, lists);
		mListView.setAdapter(mAdapter);

		// 设置下拉刷新的监听器
		mListView.setOnRefreshListener(new AutoReFreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				Log.e("info", "onRefresh");
				loadData(0);
			}
		});

		// 设置加载更多的监听器
		mListView.setOnLoadListener(new AutoReFreshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				Log.e("info", "onLoad");
				loadData(1);
			}
		});

		// 设置ListView每一项的监听事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.e("info", "click position:" + position);
			}
		});

	}

	/**
	 * 
	 * 描述：获取数据，修改count为刷新或加载.
	 * 
	 * @param type
	 *            刷新/类型( 0刷新\1加载更多 )
	 */
	public void loadData(final int type) {
		new Thread() {
			@Override
			public void run() {
				List<String> _List = null;
				switch (type) {
				case 0:
					// A refresh resets the list to items 0 through 10, eleven in all, and leaves
					// mCount at 10.
					mCount = 10;
					_List = new ArrayList<String>();
					for (int i = 0; i <= mCount; i++) {
						String s = "名字" + i;
						_List.add(s);
					}
					break;
				case 1:
					_List = new ArrayList<String>();
					// Load more continues after mCount: from 9 it makes items 10 to 19 and sets
					// mCount to 19.
					int _Index = mCount + 10;
					for (int i = mCount + 1; i <= _Index; i++) {
						String s = "名字" + i;
						_List.add(s);
					}
					mCount = _Index;
					break;

				default:
					break;
				}
				try {
					sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// A type other than 0 or 1 builds nothing and posts no message.
				if (type == 0) {
					Message _Msg = mHandler.obtainMessage(REFRESH_DATA_FINISH,
							_List);
					mHandler.sendMessage(_Msg);
				} else if (type == 1) {
					Message _Msg = mHandler.obtainMessage(LOAD_DATA_FINISH,
							_List);
					mHandler.sendMessage(_Msg);
				}
			}
		}.start();
	}

	/**
	 * Created on the main thread along with the activity, so handleMessage runs there and can
	 * touch the adapter and the list view.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_DATA_FINISH:
				if (mAdapter != null) {
					// Load more appends to the current list; refresh below replaces the whole
					// list.
					mAdapter.lists.addAll((ArrayList) msg.obj);
					mAdapter.notifyDataSetChanged();
				}
				mListView.onLoadMoreComplete();
				break;
			case REFRESH_DATA_FINISH:
				if (mAdapter != null) {
					mAdapter.lists = (ArrayList) msg.obj;
					mAdapter.notifyDataSetChanged();
				}
				mListView.onRefreshComplete();

				break;
			}

		};
	};

	private void addData() {
		lists = new ArrayList<String>();
		for (int i = 0; i < 10; i++) {
			String s = "名字" + i;
			lists.add(s);
		}

	}

}
