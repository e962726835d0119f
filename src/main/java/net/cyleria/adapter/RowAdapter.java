package net.cyleria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list or grid of items, each shown in a row inflated from one layout. setData replaces the
 * items (null shows no rows); the caller refreshes the list on the main thread.
 */
abstract class RowAdapter<T> extends BaseAdapter {

    private final LayoutInflater inflater;
    private final int layout;
    private List<T> data;

    RowAdapter(Context context, List<T> data, int layout) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        this.layout = layout;
    }

    public void setData(List<T> data) {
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
            convertView = inflater.inflate(layout, parent, false);
        }
        bind(convertView, data.get(position));
        return convertView;
    }

    /** Shows the item in its row. */
    abstract void bind(View row, T item);
}
