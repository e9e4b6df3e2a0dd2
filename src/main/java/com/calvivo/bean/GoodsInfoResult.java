/*
 * Result carrying one goods item's details; parse forwards to GoodsInfo.parse when data is
 * present, which fills expiration_time_tr from expiration_time.
 */
package com.calvivo.bean;

import android.annotation.SuppressLint;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GoodsInfoResult extends Result {
	
	public GoodsInfo data;

	@Override
	public void parse() {
		if(data != null) {
			data.parse();
		}
		
	}
	
	public class GoodsInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		
		public String id;
		public String logo;
		public String name;
		public int score;
		public String supplier;
		public String description;
		
		public String expiration_time;
		public String expiration_time_tr;
		public String goods_number;
		public int stock;
		
		
		@SuppressLint("SimpleDateFormat")
		public void parse() {
			// expiration_time is read as seconds, and "000" makes it milliseconds, so "86400"
			// becomes 86400000. The result is formatted as year, month and day with the unit
			// characters in the pattern. A null or non-numeric value is caught and printed,
			// leaving expiration_time_tr unchanged.
			try {
				Date date = new Date(Long.parseLong(expiration_time + "000"));
				expiration_time_tr = new SimpleDateFormat("yyyy年MM月dd日").format(date);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
