package net.cyleria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.cyleria.R;
import net.cyleria.model.DistrictInfo;

/**
 * 地区网格：每格显示一个地区名称。getItem returns the DistrictInfo itself (a HotCityInfo in the
 * hot-city grid).
 */
public class DistrictGridAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<DistrictInfo> data;

    public DistrictGridAdapter(Context context, List<DistrictInfo> data) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    public void setData(List<DistrictInfo> data) {
        this.data = data;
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
            convertView = inflater.inflate(R.layout.grid_item_district, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.grid_item_district_name);
        name.setText(data.get(position).getDistrictName());
        return convertView;
    }
}
