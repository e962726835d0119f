package net.cyleria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.cyleria.R;
import net.cyleria.model.LocationInfo;

/**
 * 网点查询的搜索历史：每行显示省市区。setData also refreshes the list.
 */
public class SearchHistoryAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<LocationInfo> data;

    public SearchHistoryAdapter(Context context, List<LocationInfo> data) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    public void setData(List<LocationInfo> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_search_history, parent, false);
        }
        TextView text = (TextView) convertView.findViewById(R.id.search_history_text);
        text.setText(data.get(position).getDelimitedDistrictInfo());
        return convertView;
    }
}
