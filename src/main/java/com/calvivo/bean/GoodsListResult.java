/*
 * Result holding one page of goods (id, name, logo, score), an is_end_page flag and message
 * strings; parse does nothing.
 */
package com.calvivo.bean;

import java.io.Serializable;
import java.util.List;

public class GoodsListResult extends Result {
	
	public GoodsListData data;

	@Override
	public void parse() {
		
	}
	
	public class GoodsListData {
		public boolean is_end_page;
		public List<Goods> list;
		public List<String> msg_list;
	}
	
	public class Goods implements Serializable {
		private static final long serialVersionUID = 1L;
		
		public String logo;
		public int score;
		public String id;
		public String name;
	}

}
