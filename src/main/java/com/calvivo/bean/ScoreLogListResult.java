/*
 * Models a paged log of score changes. parse walks the result, the list holder and each item. Each
 * item turns its seconds timestamp into a separate time string and a separate date string.
 */
package com.calvivo.bean;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class ScoreLogListResult extends Result {

	public ScoreListData data;

	@Override
	public void parse() {
		if (data != null)
			data.parse();
	}

	public class ScoreListData {
		public List<ScoreLogItem> list;
		public boolean is_end_page;

		public void parse() {
			if (list != null) {
				for (ScoreLogItem item : list) {
					item.parse();
				}
			}
		}
	}

	public class ScoreLogItem {
		public String id;
		/**
		 * 类型
		 */
		public String type;
		public String type_name;
		/**
		 * 分数变化
		 */
		public float score;
		/**
		 * 当前分数
		 */
		public String cur_score;
		/**
		 * 时间戳
		 */
		public String add_time;
		/**
		 * 完整的时间
		 * */
		public String add_time_str;
		/**
		 * 添加日期的长日期；
		 * */
		public String add_date_str;

		/**
		 * This method has no try/catch. A null or non-numeric add_time throws
		 * NumberFormatException out of the list loop, so later items are left unformatted.
		 */
		public void parse() {
			// 时间戳(秒)转换成时间格式
			long itemTime = Long.parseLong(add_time + "000");
			java.util.Date itemDate = new Date(itemTime);
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
			add_time_str = sdf.format(itemDate);
			// A second formatter is needed because each SimpleDateFormat holds one pattern. Both
			// strings describe the same instant in the device's default time zone.
			sdf = new SimpleDateFormat("yyyy-MM-dd");
			add_date_str = sdf.format(itemDate);

		}
	}
}
