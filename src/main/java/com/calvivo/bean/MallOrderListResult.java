/*
 * Result holding one page of mall orders with an is_end_page flag. parse walks from data to each
 * MallOrder and skips a null data or list; every MallOrder.parse body is empty.
 */
package com.calvivo.bean;

import android.annotation.SuppressLint;

import java.io.Serializable;
import java.util.List;

public class MallOrderListResult extends Result {
	
	public MallOrderListData data;

	@Override
	public void parse() {
		if(data != null) {
			data.parse();
		}
		
	}
	
	/**
	 * 数据列表
	 */
	public class MallOrderListData {
		
		public List<MallOrder> list;
		
		public boolean is_end_page;
		
		/**
		 * A null list is skipped, so a page with no list parses without error.
		 */
		public void parse() {
			if(list != null) {
				for (MallOrder item : list) {
					item.parse();
				}
			}
		}
	}

	
	public class MallOrder implements Serializable {
		private static final long serialVersionUID = 1L;
		
		public String id;
		public String logo;
		public String goods_name;
		public String post_type;
		public String post_code;
		public int num;
		public int total_score;
		
		@SuppressLint("SimpleDateFormat")
		public void parse() {
			
		}
	}

}
