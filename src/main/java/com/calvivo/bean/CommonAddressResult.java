/*
 * Result carrying a list of saved addresses. parse runs each address's own parse, which splits
 * city_ids into provinceId and cityId. getFullAddress then asks AppGlobal for the province and
 * city text for those ids and puts it in front of address.
 */
package com.calvivo.bean;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.calvivo.common.AppGlobal;

import java.io.Serializable;
import java.util.List;

public class CommonAddressResult extends Result {
	
	public List<CommonAddress> data;

	@Override
	public void parse() {
		if(data != null) {
			for (CommonAddress item : data) {
				item.parse();
			}
		}
	}
	
	public class CommonAddress implements Serializable {
		private static final long serialVersionUID = 1L;
		public String cityId;
		public String provinceId;
		
		public String id;
		public String name;
		public String phone;
		public String address;
		
		public String city_ids;
		public int is_default;
		
		
		@SuppressLint("SimpleDateFormat")
		public void parse() {
			// city_ids has the form "province,city", so "12,34" gives provinceId "12" and cityId
			// "34". With only "12", provinceId is set, the [1] index throws, and the catch leaves
			// cityId as it was. Null or empty city_ids leaves both ids unchanged.
			if(!TextUtils.isEmpty(city_ids)) {
				String[] cityids = city_ids.split(",");
				try {
					provinceId = cityids[0];
					cityId = cityids[1];
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		
		/**
		 * Depends on parse having filled the ids; the city text and address are joined with no
		 * separator.
		 */
		public String getFullAddress() {
			String fulladdr = address;
			String city = AppGlobal.getProvinceCityAddr(provinceId, cityId);
			try {
				fulladdr = city + address;
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			return fulladdr;
		}
		
	}

}
