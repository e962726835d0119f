/*
 * Response object that adds the list of bank entries to the fields inherited from ResBaseVo.
 */
package net.cyleria.model;

import java.util.List;

public class BankNameListVo extends ResBaseVo{
	private List<bankInfosVo> bankInfos;

	public List<bankInfosVo> getBankInfos() {
		return bankInfos;
	}

	public void setBankInfos(List<bankInfosVo> bankInfos) {
		this.bankInfos = bankInfos;
	}
	
}
