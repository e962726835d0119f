/*
 * Lists cargo names from ClaimCache. The tapped name goes back to the caller as the "cargoName"
 * extra with RESULT_OK, and the screen then closes.
 */
package net.cyleria.activity.claim;

import android.widget.ListView;

import java.util.List;

import net.cyleria.R;
import net.cyleria.activity.BaseActionBarActivity;
import net.cyleria.adapter.ClaimSelectCargoNameAdapter;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_claim_select_cargoname)
public class ClaimSelectCargoNameActivity extends BaseActionBarActivity {

    @ViewById(R.id.cargo_name_list)
    ListView cargoNameListView;

    List<String> cargoNames;

    ClaimSelectCargoNameAdapter adapter;

    @Bean
    ClaimCache claimCache;

    @AfterViews
    void afterViews() {
        initHeader();
        // Receives the cache's shared static list. If it is still empty, the getter only starts a
        // load and the list shows no rows.
        cargoNames = claimCache.getCargoNames();
        adapter = new ClaimSelectCargoNameAdapter(this, cargoNames);
        cargoNameListView.setAdapter(adapter);
    }

    @ItemClick(R.id.cargo_name_list)
    void selectCargoName(int postion) {
        // The position indexes the list the adapter was built on. The launching Intent, with the
        // extra added, is returned as the result.
        setResult(RESULT_OK, getIntent().putExtra("cargoName", cargoNames.get(postion)));
        finish();
    }

}
