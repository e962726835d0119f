package net.cyleria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.cyleria.R;
import net.cyleria.model.DistrictStackLevel;

/**
 * 已选的省、市、区层级：每行显示该层的标题和已选的名称，第一行是省。
 */
public class DistrictStackAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<DistrictStackLevel> levels;

    public DistrictStackAdapter(Context context, List<DistrictStackLevel> levels) {
        this.inflater = LayoutInflater.from(context);
        this.levels = levels;
    }

    @Override
    public int getCount() {
        return levels == null ? 0 : levels.size();
    }

    @Override
    public Object getItem(int position) {
        return levels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_district_level, parent, false);
        }
        DistrictStackLevel level = levels.get(position);
        ((TextView) convertView.findViewById(R.id.district_level_header)).setText(level.getHeader());
        ((TextView) convertView.findViewById(R.id.district_level_name)).setText(level.getName());
        return convertView;
    }
}
