package net.cyleria.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import net.cyleria.R;

/**
 * Cells of the home grid: an icon (key "ItemImage", a drawable id) over a label (key "ItemText").
 */
public class MainGridMenuItemAdapter extends RowAdapter<Map<String, Object>> {

    public MainGridMenuItemAdapter(Context context, List<Map<String, Object>> data) {
        super(context, data, R.layout.griditem_main_menu);
    }

    @Override
    void bind(View row, Map<String, Object> item) {
        ((ImageView) row.findViewById(R.id.main_menu_item_image)).setImageResource((Integer) item.get("ItemImage"));
        ((TextView) row.findViewById(R.id.main_menu_item_text)).setText((String) item.get("ItemText"));
    }
}
