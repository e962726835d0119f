/*
 * Lists cargo names as plain text rows, one string per row. getView reuses a recycled row when
 * given one, inflates otherwise, and sets the text on every call so a reused row shows its new
 * name. getItem returns the string at that position, so a selection handler can read the chosen
 * name back. A null list gives zero rows.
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

public class ClaimSelectCargoNameAdapter extends BaseAdapter {


	private Activity context = null;
	private LayoutInflater inflater = null;
	private List<String> cargoNames;

	public ClaimSelectCargoNameAdapter(Activity context,List<String> cargoNames) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.cargoNames = cargoNames;
	}

	@Override
	public int getCount() {
		return cargoNames==null? 0:cargoNames.size();
	}

	@Override
	public Object getItem(int position) {
		// Expects a non-null list and a position below getCount.
		return cargoNames.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_claim_cargoname, null);
		}
		String cargoName = cargoNames.get(position);
		TextView cargoNameText = (TextView) convertView.findViewById(R.id.list_item_claim_cargoname);
		cargoNameText.setText(cargoName);

		return convertView;
	}

}
