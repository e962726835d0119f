/*
 * Fills a grid of district names: RowAdapter inflates each cell from grid_item_district and bind
 * writes the district's name into it; a null list shows no cells.
 */
package net.cyleria.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import net.cyleria.R;
import net.cyleria.model.DistrictInfo;

/**
 * 地区网格：每格显示一个地区名称。getItem returns the DistrictInfo itself (a HotCityInfo in the
 * hot-city grid).
 */
public class DistrictGridAdapter extends RowAdapter<DistrictInfo> {

    public DistrictGridAdapter(Context context, List<DistrictInfo> data) {
        super(context, data, R.layout.grid_item_district);
    }

    @Override
    void bind(View row, DistrictInfo item) {
        ((TextView) row.findViewById(R.id.grid_item_district_name)).setText(item.getDistrictName());
    }
}
