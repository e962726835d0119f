package net.cyleria.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import net.cyleria.R;
import net.cyleria.model.bankInfosVo;

/**
 * Bank branch names found by a search, one name per row.
 */
public class QueryAddressAdapter extends RowAdapter<bankInfosVo> {

    public QueryAddressAdapter(Context context) {
        super(context, null, R.layout.list_item_queryaddress);
    }

    /**
     * Replaces the rows without refreshing: the search sets them on its own thread, and its handler
     * then calls notifyDataSetChanged on the main thread.
     */
    @Override
    public void setData(List<bankInfosVo> data) {
        this.data = data;
    }

    @Override
    void bind(View row, bankInfosVo item) {
        ((TextView) row.findViewById(R.id.list_item_queryaddress_name)).setText(item.getBankInfoName());
    }
}
