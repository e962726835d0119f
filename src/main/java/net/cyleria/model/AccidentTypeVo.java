/*
 * Response object that adds a list of accident types to the fields it inherits from ResBaseVo.
 */
package net.cyleria.model;

import java.util.List;

public class AccidentTypeVo extends ResBaseVo {
	private List<AccidentType> accidentTypes;

	public List<AccidentType> getAccidentTypes() {
		return accidentTypes;
	}

	public void setAccidentTypes(List<AccidentType> accidentTypes) {
		this.accidentTypes = accidentTypes;
	}

}
