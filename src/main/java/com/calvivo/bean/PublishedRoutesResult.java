/*
 * Models a paged list of routes the user has published. parse walks from the result to the list
 * holder and into each route. Each route's parse is empty, so start_date_str and start_time_str
 * keep whatever the reply supplied.
 */
package com.calvivo.bean;

import android.annotation.SuppressLint;

import java.io.Serializable;
import java.util.List;

public class PublishedRoutesResult extends Result {

	public PublishedRouteData data;

	@Override
	public void parse() {
		if (data != null)
			data.parse();
	}

	public class PublishedRouteData {
		public List<PublishedRoute> list;
		public boolean is_end_page;

		public void parse() {
			// A missing list leaves nothing to walk, so the loop is skipped instead of throwing on
			// a null list.
			if (list != null) {
				for (PublishedRoute publishingRoute : list) {
					publishingRoute.parse();
				}
			}
		}
	}

	public class PublishedRoute implements Serializable {
		private static final long serialVersionUID = 1L;
		public String id;
		public String start_address;
		public String end_address;
		/**
		 * ‘2015-12-20’
		 */
		public String start_date;
		/**
		 * "开始时间 如：16:00"
		 */
		public String start_time;
		/**
		 * 出发时间日期
		 */
		public String start_date_str;
		/**
		 * 出发时间
		 */
		public String start_time_str;
		/**
		 * 距离
		 * */
		public float distance;
		/**
		 * 添加时间
		 */
		public String add_time;
		public double start_latitude;
		public double start_longitude;
		public double end_latitude;
		public double end_longitude;
		/**
		 * 乘坐人数
		 * */
		public int person_num;
		/**
		 * 匹配数
		 * */
		public int match_num;

		@SuppressLint("SimpleDateFormat")
		public void parse() {
		}
	}

}
