/*
 * Result holding a province list, each with a city list of id and name entries; parse does
 * nothing.
 */
package com.calvivo.bean;

import java.util.List;

public class InitAreaResult extends Result {
	
	public List<ProvinceItem> data;

	@Override
	public void parse() {
		
	}

	public class ProvinceItem {
		public String id;
		public String name;
		
		public List<CityItem> city_list;

	}
	
	public class CityItem {
		public String id;
		public String name;
		
		public List<ProvinceItem> city_list;
	}
}
