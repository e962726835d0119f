package net.cyleria.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import net.cyleria.R;
import net.cyleria.model.bankInfosVo;

/**
 * Bank branch names found by a search, one name per row.
 */
public class QueryAddressAdapter extends RowAdapter<bankInfosVo> {

    public QueryAddressAdapter(Context context) {
        super(context, null, R.layout.list_item_queryaddress);
    }

    @Override
    void bind(View row, bankInfosVo item) {
        ((TextView) row.findViewById(R.id.list_item_queryaddress_name)).setText(item.getBankInfoName());
    }
}
