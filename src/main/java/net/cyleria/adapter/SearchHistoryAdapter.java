/*
 * Shows saved location searches, one delimited district string per row, in rows from RowAdapter;
 * unlike the base class, setData here refreshes the list itself.
 */
package net.cyleria.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import net.cyleria.R;
import net.cyleria.model.LocationInfo;

/**
 * 网点查询的搜索历史：每行显示省市区。setData also refreshes the list.
 */
public class SearchHistoryAdapter extends RowAdapter<LocationInfo> {

    public SearchHistoryAdapter(Context context, List<LocationInfo> data) {
        super(context, data, R.layout.list_item_search_history);
    }

    @Override
    public void setData(List<LocationInfo> data) {
        super.setData(data);
        // Because this notifies, setData must be called on the main thread, where list refreshes
        // belong.
        notifyDataSetChanged();
    }

    @Override
    void bind(View row, LocationInfo item) {
        ((TextView) row.findViewById(R.id.search_history_text)).setText(item.getDelimitedDistrictInfo());
    }
}
