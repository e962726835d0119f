/*
 * Response object that adds a list of CargoNameType entries to the fields inherited from
 * ResBaseVo.
 */
package net.cyleria.model;

import java.util.List;

public class CargoNameVo extends ResBaseVo{
	private List<CargoNameType> cargoNames;

	public List<CargoNameType> getCargoNames() {
		return cargoNames;
	}

	public void setCargoNames(List<CargoNameType> cargoNames) {
		this.cargoNames = cargoNames;
	}
	
	
}
