/*
 * Models a paged order list. parse runs from the result to the list holder and then to each Order,
 * which turns its seconds timestamp in add_time into a display string in add_time_str.
 */
package com.calvivo.bean;

import android.annotation.SuppressLint;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class OrderListResult extends Result {

	public OrderListData data;

	@Override
	public void parse() {
		if (data != null)
			data.parse();
	}

	public class OrderListData {
		public List<Order> list;
		public boolean is_end_page;

		public void parse() {
			if (list != null) {
				for (Order order : list) {
					order.parse();
				}
			}
		}
	}

	public class Order implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * 状态 0:未确认 2:上车确定 3:乘客上车 4:到达洗车点 5:已经下车 6:乘客未上车 7:行程终止
		 */
		public int status;
		/**
		 * 0乘客申请行程 1行程终止 2完成行程 3完成评论 4取消行程 5车主取消行程
		 * */
		public int type;
		public String order_id;
		public String add_time;
		public String add_time_str;

		@SuppressLint("SimpleDateFormat")
		public void parse() {

			// 时间戳(秒)转换成时间格式

			try {
				// Appending three zeros turns seconds into milliseconds as text, so "1450598400"
				// becomes 1450598400000. A null add_time yields "null000", which fails to parse
				// and is caught below, leaving add_time_str null.
				long itemTime = Long.parseLong(add_time + "000");
				java.util.Date itemDate = new Date(itemTime);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				add_time_str = sdf.format(itemDate);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
