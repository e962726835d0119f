/*
 * Response object that adds a list of NewFeedbackVo entries to the fields inherited from
 * ResBaseVo.
 */
package net.cyleria.model;

import java.util.List;

public class NewFeedbackListVo extends ResBaseVo {
	private List<NewFeedbackVo> listvo;

	public List<NewFeedbackVo> getListvo() {
		return listvo;
	}

	public void setListvo(List<NewFeedbackVo> listvo) {
		this.listvo = listvo;
	}
	

	
}
