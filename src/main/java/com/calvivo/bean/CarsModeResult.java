/*
 * Result holding a list of id and name pairs; parse does nothing.
 */
package com.calvivo.bean;

import java.util.List;

public class CarsModeResult extends Result {
	
	public List<CarModeItem> data;

	@Override
	public void parse() {
		
	}
	
	public class CarModeItem {
		public String id;
		public String name;
	}

}
