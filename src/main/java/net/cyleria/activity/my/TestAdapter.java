/*
 * Adapts a list of strings to a ListView, one platform text row per string. Every call reads the
 * public lists field directly, so a caller that replaces or changes it must call
 * notifyDataSetChanged for the list to refresh.
 */
package net.cyleria.activity.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One text row per string of lists; the owner may replace or extend lists, then notify.
 */
public class TestAdapter extends BaseAdapter {

    /**
     * Public and read on each getCount and getView; not copied, so the caller's list is the one
     * shown.
     */
    public ArrayList<String> lists;
    private LayoutInflater mInflater;

    public TestAdapter(Context context, ArrayList<String> lists) {
        this.lists = lists;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids are not stable when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled rows are reused as they are; a row is inflated only when none is given.
            convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(lists.get(position));
        return convertView;
    }
}
