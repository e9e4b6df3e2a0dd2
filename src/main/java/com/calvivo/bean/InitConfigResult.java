/*
 * Result holding two city name lists and limit_score. parse forwards to InitConfigData.parse,
 * whose body is empty.
 */
package com.calvivo.bean;

import java.util.List;

public class InitConfigResult extends Result {
	
	public InitConfigData data;

	@Override
	public void parse() {
		if(data != null) {
			data.parse();
		} 
	}
	
	public class InitConfigData {
		public List<String> baidu_city_hot;
		public List<String> baidu_city_use;
		public int limit_score;
		
		public void parse() {
			
		}
	}
	

}
