/*
 * Response object that adds a list of claim entries to the fields inherited from ResBaseVo.
 */
package net.cyleria.model;

import java.util.List;

public class ClaimListVo extends ResBaseVo {
	private List<ClaimInfoVo> claims;

	public List<ClaimInfoVo> getClaims() {
		return claims;
	}

	public void setClaims(List<ClaimInfoVo> claims) {
		this.claims = claims;
	}


}
