/*
 * Models an order-detail reply: the caller's own trip, the other party's trip and profile, the
 * car, and the order's status codes. Calling parse on the result forwards to OrderInfoData.parse,
 * and that method's body is empty, so every value stays as it was filled in. The parse methods of
 * the two nested trip holders are not called from that path.
 */
package com.calvivo.bean;

import android.annotation.SuppressLint;

import java.io.Serializable;

public class OrderInfoResult extends Result {
	public OrderInfoData data;

	@Override
	public void parse() {
		// Skipped when data was never filled, so a reply without a payload parses without a null
		// dereference.
		if (data != null)
			data.parse();
	}

	/**
	 * This is a non-static inner class, so each instance keeps a reference to its enclosing
	 * OrderInfoResult.
	 */
	public class OrderInfoData implements Serializable {
		public OrderInfoMine myinfo;
		public OrderInfoOther otherinfo;
		public CarInfo carinfo;
		public String order_id;
		public String order_create_time;
		public String distance_my;
		/**
		 * 状态 0:未确认 2:上车确定 3:乘客上车 4:到达洗车点 5:已经下车 6:乘客未上车 7:行程终止
		 */
		public int status;
		/**
		 * 类型 0:乘客申请待审核 1乘客申请通过 2:常客申请待审核 3:乘客申请通过 4:行程完成 5:评论完成 6:终止状态
		 * */
		public int type;
		public int pay_status;
		public boolean is_can_finsh;
		public boolean is_can_comment;

		/**
		 * Empty, so status, type and pay_status keep the raw integers from the reply.
		 */
		public void parse() {

		}
	}

	public class OrderInfoMine implements Serializable {
		private static final long serialVersionUID = 1L;
		public String id;
		public String start_address;
		public String end_address;
		public String start_date;
		public String start_time;
		public float distance;
		public double start_latitude;
		public double start_longitude;
		public double end_latitude;
		public double end_longitude;
		public int person_num;

		@SuppressLint("SimpleDateFormat")
		public void parse() {

		}

	}

	public class OrderInfoOther implements Serializable {
		private static final long serialVersionUID = 1L;
		public String id;
		public String nick_name;
		public String head_pic;
		public String phone;
		public String start_address;
		public String end_address;
		public String start_date;
		public String start_time;
		public float distance;
		public double start_latitude;
		public double start_longitude;
		public double end_latitude;
		public double end_longitude;
		/**
		 * 0女 1男
		 */
		public int sex;
		public float score;
		public int order_num;
		public int star;

		@SuppressLint("SimpleDateFormat")
		public void parse() {
		}
	}

	public class CarInfo implements Serializable {

		public String model_id;
		public String carcode;
		public String color;
	}

}
