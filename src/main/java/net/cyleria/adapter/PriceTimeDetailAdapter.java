/*
 * Shows transport products from a PriceTimeVo list, each with its name, self-pickup and
 * home-delivery times, and light and heavy cargo rates. When freight is included, it uses a layout
 * that also shows a total charge computed from the cargo weight and volume passed to the
 * constructor. The layout choice is fixed for the adapter's lifetime, so recycled rows always
 * match it. One row, chosen through setSelectItem, gets a pink background and all others turn
 * transparent.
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
import net.cyleria.model.PriceTimeVo;

public class PriceTimeDetailAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	
	private Activity context;

	private List<PriceTimeVo> priceTimeVos;
	
	/**
	 * Chooses between list_item_order_timeprice and list_item_order_time; it is set only in the
	 * constructor, so a recycled convertView always has the expected child ids.
	 */
	private boolean isIncludeFreight;
	
	private double cargoWeight;
	
	private double cargoVolume;
	
	/**
	 * -1 matches no position, so no row is highlighted until a selection is set.
	 */
	private int selectItem = -1;
	
	public PriceTimeDetailAdapter(Activity context,List<PriceTimeVo> priceTimeVos,boolean isIncludeFreight,double cargoWeight,double cargoVolume) {
		this.context = context;
		this.priceTimeVos = priceTimeVos;
		this.isIncludeFreight = isIncludeFreight;
		this.cargoWeight = cargoWeight;
		this.cargoVolume = cargoVolume;
	}

	/**
	 * Does not call notifyDataSetChanged; the highlight changes only when the list binds its rows
	 * again.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	@Override
	public int getCount() {
		return priceTimeVos==null?0:priceTimeVos.size();
	}

	@Override
	public Object getItem(int position) {
		return priceTimeVos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PriceTimeVo priceTimeVo = priceTimeVos.get(position);
		if (isIncludeFreight) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.list_item_order_timeprice, null);
			}
			TextView productName = (TextView) convertView.findViewById(R.id.pricequery_list_type);
			productName.setText(priceTimeVo.getEbptNameCn());
			
			TextView selfGet = (TextView) convertView.findViewById(R.id.pricequery_list_selfget_time);
			// Strips every "第" from the hour text before prefixing the pickup label.
			selfGet.setText("客户自提" + priceTimeVo.getEbpdDeliveryHour().replace("第", ""));
			
			TextView sendTime = (TextView) convertView.findViewById(R.id.pricequery_list_send_time);
			sendTime.setText("送货上门" + priceTimeVo.getEbpdSendHour().replace("第", ""));
			
			TextView lightUnit = (TextView) convertView.findViewById(R.id.pricequery_list_light_cost_unit);
			lightUnit.setText("轻货:" + priceTimeVo.getEbpdLightCargo()+"元/m³");
			
			TextView heavyUnit = (TextView) convertView.findViewById(R.id.pricequery_list_heavy_cost_unit);
			heavyUnit.setText("重货:" + priceTimeVo.getEbpdHeavyCargo()+"元/kg");
			
			TextView costTotal = (TextView) convertView.findViewById(R.id.pricequery_list_cost_total);
			// The charge is the larger of weight times the heavy rate and volume times the light
			// rate, rounded up: 30 kg at 0.5 gives 15, and 0.203 m³ at 100 gives 20.3, so the row
			// shows 21.
			double kg_unit = priceTimeVo.getEbpdHeavyCargo();
			double volume_unit = priceTimeVo.getEbpdLightCargo();
			double kg_total = kg_unit*cargoWeight;
			double volume_total = volume_unit*cargoVolume;
			int total = (int) Math.ceil(kg_total>volume_total?kg_total:volume_total);
			costTotal.setText("运费:"+total+"");
		} else {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.list_item_order_time, null);
			}
			TextView productName = (TextView) convertView.findViewById(R.id.pricequery_list2_type);
			productName.setText(priceTimeVo.getEbptNameCn());
			
			TextView selfGet = (TextView) convertView.findViewById(R.id.pricequery_list2_selfget_time);
			selfGet.setText("客户自提" + priceTimeVo.getEbpdDeliveryHour().replace("第", ""));
			
			TextView sendTime = (TextView) convertView.findViewById(R.id.pricequery_list2_send_time);
			sendTime.setText("送货上门" + priceTimeVo.getEbpdSendHour().replace("第", ""));
			
			TextView lightUnit = (TextView) convertView.findViewById(R.id.pricequery_list2_light_cost_unit);
			lightUnit.setText("轻货:" + priceTimeVo.getEbpdLightCargo()+"元/m³");
			
			TextView heavyUnit = (TextView) convertView.findViewById(R.id.pricequery_list2_heavy_cost_unit);
			heavyUnit.setText("重货:" + priceTimeVo.getEbpdHeavyCargo()+"元/kg");
		}
		// Both branches set a colour, so a recycled row never keeps the highlight of the position
		// it showed before.
		if (position == selectItem) {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.pink));
		}else {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
		}
		return convertView;
	}
}
