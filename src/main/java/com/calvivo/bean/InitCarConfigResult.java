/*
 * Result holding two id and name lists, car_color and car_models, inside one CarConfig; parse does
 * nothing.
 */
package com.calvivo.bean;

import java.util.List;

public class InitCarConfigResult extends Result {
	
	public CarConfig data;

	@Override
	public void parse() {
		
	}
	
	public class CarConfig {
		public List<CarConfigItem> car_color;
		public List<CarConfigItem> car_models;
	}
	

	public class CarConfigItem {
		public String id;
		public String name;
	}

}
