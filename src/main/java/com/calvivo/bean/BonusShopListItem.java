/*
 * Holds one bonus shop entry: a description, a get type and an amount as strings, and a list of
 * ShareListImg images. parseTimeStr has an empty body.
 */
package com.calvivo.bean;

import android.annotation.SuppressLint;

import java.util.List;

@SuppressLint("SimpleDateFormat")
public class BonusShopListItem {

	// "bonus_shop_description":"红包标题",
	// "bonus_get_type":"红包领取类型（1：可领取商城红包，0：不可领取商城红包）",
	// "bonus_count":"商城红包金额",
	// "shop_img_list":["图片集合（可能多图，也有可能1张）"]

	private String bonus_shop_description;
	private String bonus_get_type;
	private String bonus_count;
	private List<ShareListImg> shop_img_list;
	
	

	public void parseTimeStr() {
		
	}

}
