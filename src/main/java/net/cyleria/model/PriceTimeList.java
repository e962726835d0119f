/*
 * Response wrapper that adds a list of PriceTimeVo entries to the fields inherited from ResBaseVo.
 */
package net.cyleria.model;

import java.util.List;

public class PriceTimeList extends ResBaseVo {

	private List<PriceTimeVo> list;

	public List<PriceTimeVo> getList() {
		return list;
	}

	public void setList(List<PriceTimeVo> list) {
		this.list = list;
	}
	
	
}
