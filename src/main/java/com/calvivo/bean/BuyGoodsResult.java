/*
 * Result carrying three float score values in data. parse returns at once when data is null and
 * does no other work.
 */
package com.calvivo.bean;

import java.io.Serializable;

public class BuyGoodsResult extends Result {
	
	public BuyGoodsInfo data;

	@Override
	public void parse() {
		if(data == null)
			return;
		
	}
	
	public class BuyGoodsInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		
		public float score;
		public float cur_score;
		public float share_score;
		
	}

}
