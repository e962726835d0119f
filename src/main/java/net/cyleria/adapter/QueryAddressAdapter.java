package net.cyleria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.cyleria.R;
import net.cyleria.model.bankInfosVo;

/**
 * Bank branch names found by a search, one name per row.
 */
public class QueryAddressAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<bankInfosVo> data;

    public QueryAddressAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the rows; the caller then calls notifyDataSetChanged. Null shows no rows.
     */
    public void setData(List<bankInfosVo> data) {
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
            convertView = inflater.inflate(R.layout.list_item_queryaddress, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.list_item_queryaddress_name);
        name.setText(data.get(position).getBankInfoName());
        return convertView;
    }
}
