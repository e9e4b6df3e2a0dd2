/*
 * Result holding notices, each with start and end addresses and coordinates, timestamps and a
 * distance. parse calls each MyNotice.parse, whose body is empty, so add_time_str and upd_time_str
 * are not filled here.
 */
package com.calvivo.bean;

import android.annotation.SuppressLint;

import java.io.Serializable;
import java.util.List;

public class MyNoticeListResult extends Result {
	
	public List<MyNotice> data;

	@Override
	public void parse() {
		if(data != null) {
			for (MyNotice item : data) {
				item.parse();
			}
		}
	}
	
	public class MyNotice implements Serializable {
		private static final long serialVersionUID = 1L;
		
		public String id;
		public String start_address;
		public String end_address;
		//"distance":"公里数",

		
		public double start_latitude;
		public double start_longitude;
		public double end_latitude;
		public double end_longitude;
		
		public String add_time;
		public String upd_time;
		
		public double distance;
		public String add_time_str;
		public String upd_time_str;
		
		
		@SuppressLint("SimpleDateFormat")
		public void parse() {
			
		}
	}

}
