/*
 * Shows accident-type strings as list rows, one string per row, in the single text view of the row
 * layout. getView inflates only when no recycled row is passed in and sets the text on every call,
 * so a reused row never keeps an older type. A null list gives zero rows.
 */
package net.cyleria.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.cyleria.R;

public class ClaimSelectAccidentTypeAdapter extends BaseAdapter {


	private Activity context = null;
	private LayoutInflater inflater = null;
	private List<String> accidentTypes;

	public ClaimSelectAccidentTypeAdapter(Activity context,List<String> accidentTypes) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.accidentTypes = accidentTypes;
	}

	@Override
	public int getCount() {
		return accidentTypes==null? 0:accidentTypes.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the string itself; the list must be non-null and the position below getCount.
		return accidentTypes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so layout parameters on the root of the row layout are
			// not applied against the list.
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_claim_accidenttype, null);
		}
		String accidentType = accidentTypes.get(position);
		TextView accidentTypeText = (TextView) convertView.findViewById(R.id.list_item_claim_accidenttype);
		accidentTypeText.setText(accidentType);

		return convertView;
	}

}
