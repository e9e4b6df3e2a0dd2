/*
 * Result for a page of finished orders, nested three levels: data holds is_end_page and an
 * OrderListData, which holds a score string, order_num and order_list. parse goes down the chain
 * and stops at the first null level. Each OrderFinished.parse turns add_time into add_time_str.
 */
package com.calvivo.bean;

import android.annotation.SuppressLint;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class OrderFinishedListResult extends Result {
	
	public OrderFinishedListData data;

	@Override
	public void parse() {
		if(data != null) {
			data.parse();
		}
		
	}
	
	public class OrderFinishedListData {
		public OrderListData data;
		public boolean is_end_page;
		public void parse() {
			if(data != null) {
				data.parse();
			}
		} 
	}
	
	public class OrderListData {
		public String score;
		public List<OrderFinished> order_list;

		public int order_num;
		
		/**
		 * A null order_list is skipped, so a page without orders parses cleanly.
		 */
		public void parse() {
			if(order_list != null) {
				for (OrderFinished item : order_list) {
					item.parse();
				}
			}
		}
	}
	public class OrderFinished implements Serializable {
		private static final long serialVersionUID = 1L;
		
		public String order_id;
		public int type;
		public int status;
		public int star;
		public String add_time;
		public String score;
		public String add_time_str;
		
		@SuppressLint("SimpleDateFormat")
		public void parse() {
			// add_time is read as seconds, so "60" becomes 60000 ms before it is formatted as
			// "yyyy-MM-dd HH:mm" in the default time zone. A null or non-numeric add_time is
			// caught and printed, leaving add_time_str as it was.
			try {
				Date date = new Date(Long.parseLong(add_time + "000"));
				add_time_str = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
