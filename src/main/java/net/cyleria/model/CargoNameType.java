/*
 * Pairs a cargo name with its code value through plain getters and setters, and is the element
 * type of the list in CargoNameVo.
 */
package net.cyleria.model;

public class CargoNameType {
	/**货物名称*/
	private String cargoName;
	/**货物名称代码*/
	private String cargoNameValue;
	public String getCargoName() {
		return cargoName;
	}
	public void setCargoName(String cargoName) {
		this.cargoName = cargoName;
	}
	public String getCargoNameValue() {
		return cargoNameValue;
	}
	public void setCargoNameValue(String cargoNameValue) {
		this.cargoNameValue = cargoNameValue;
	}
	
}
