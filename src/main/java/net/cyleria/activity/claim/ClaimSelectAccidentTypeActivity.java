/*
 * Lists accident-type names from ClaimCache. The tapped name goes back to the caller as the
 * "accidentType" extra with RESULT_OK, and the screen then closes.
 */
package net.cyleria.activity.claim;

import android.widget.ListView;

import java.util.List;

import net.cyleria.R;
import net.cyleria.activity.BaseActionBarActivity;
import net.cyleria.adapter.ClaimSelectAccidentTypeAdapter;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_claim_select_accidenttype)
public class ClaimSelectAccidentTypeActivity extends BaseActionBarActivity {

    @ViewById(R.id.accidenttype_list)
    ListView accidentTypeListView;

    List<String> accidentTypes;

    ClaimSelectAccidentTypeAdapter adapter;

    @Bean
    ClaimCache claimCache;

    @AfterViews
    void afterViews() {
        initHeader();
        // Receives the cache's shared static list. If it is still empty, the getter only starts a
        // load and no rows appear.
        accidentTypes = claimCache.getAccidentTypes();
        adapter = new ClaimSelectAccidentTypeAdapter(this, accidentTypes);
        accidentTypeListView.setAdapter(adapter);
    }

    @ItemClick(R.id.accidenttype_list)
    void selectAccidentType(int postion) {
    	// The position indexes the same list the adapter shows. The extra is added to the
    	// launching Intent, which is then returned as the result.
    	setResult(RESULT_OK, getIntent().putExtra("accidentType", accidentTypes.get(postion)));
        finish();
    }

}
