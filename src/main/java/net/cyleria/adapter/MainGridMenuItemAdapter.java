package net.cyleria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import net.cyleria.R;

/**
 * Cells of the home grid: an icon (key "ItemImage", a drawable id) over a label (key "ItemText").
 */
public class MainGridMenuItemAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<Map<String, Object>> mData;

    public MainGridMenuItemAdapter(Context context, List<Map<String, Object>> data) {
        mInflater = LayoutInflater.from(context);
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.griditem_main_menu, parent, false);
        }
        Map<String, Object> item = mData.get(position);
        ImageView image = (ImageView) convertView.findViewById(R.id.main_menu_item_image);
        TextView text = (TextView) convertView.findViewById(R.id.main_menu_item_text);
        image.setImageResource((Integer) item.get("ItemImage"));
        text.setText((String) item.get("ItemText"));
        return convertView;
    }
}
