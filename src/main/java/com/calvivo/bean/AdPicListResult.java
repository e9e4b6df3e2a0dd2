/*
 * Result holding a list of ad pictures with descriptions; parse does nothing.
 */
package com.calvivo.bean;

import java.util.List;

public class AdPicListResult extends Result {

	public List<AdItem> data;
	
	@Override
	public void parse() {
		
	}

	public class AdItem {
		public String pic;
		public String description;
	}
}
