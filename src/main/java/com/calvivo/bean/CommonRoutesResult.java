/*
 * Result holding saved routes, each with start and end coordinates and addresses, timestamps and a
 * distance. parse calls each Route's parse, whose body is empty, so nothing here fills the _str
 * fields.
 */
package com.calvivo.bean;

import android.annotation.SuppressLint;

import java.io.Serializable;
import java.util.List;

public class CommonRoutesResult extends Result {
	
	public List<Route> data;

	@Override
	public void parse() {
		if(data != null) {
			for (Route item : data) {
				item.parse();
			}
		}
	}
	
	public class Route implements Serializable {
		private static final long serialVersionUID = 1L;
		
		public double start_latitude;
		public double start_longitude;
		public double end_latitude;
		public double end_longitude;
		public String start_address;
		public String end_address;
		
		public String id;
		public String add_time;
		public String add_time_str;
		public String upd_time;
		public String upd_time_str;
		
		public float distance;
		
		@SuppressLint("SimpleDateFormat")
		public void parse() {
			
		}
		
	}

}
