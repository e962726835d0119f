/*
 * Lists the chosen levels of a district choice, each row showing the level's header and its chosen
 * name, bound into cells from RowAdapter; the order of rows is the order of the given list.
 */
package net.cyleria.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import net.cyleria.R;
import net.cyleria.model.DistrictStackLevel;

/**
 * 已选的省、市、区层级：每行显示该层的标题和已选的名称，第一行是省。
 */
public class DistrictStackAdapter extends RowAdapter<DistrictStackLevel> {

    public DistrictStackAdapter(Context context, List<DistrictStackLevel> levels) {
        super(context, levels, R.layout.list_item_district_level);
    }

    @Override
    void bind(View row, DistrictStackLevel item) {
        ((TextView) row.findViewById(R.id.district_level_header)).setText(item.getHeader());
        ((TextView) row.findViewById(R.id.district_level_name)).setText(item.getName());
    }
}
