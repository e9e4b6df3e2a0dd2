/*
 * Models a paged list of route matches, each with the other user's profile, route, counts and
 * optional car. parse runs from the result through the list holder into each match. A match's only
 * work is to put a placeholder into an empty plate field, so a present car record never keeps a
 * blank carcode.
 */
package com.calvivo.bean;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class RouteMatchListResult extends Result {
	public RouteMatchData data;

	@Override
	public void parse() {
		if (data != null)
			data.parse();
	}

	public class RouteMatchData {
		public List<RouteMatch> list;
		public boolean is_end_page;

		public void parse() {
			// A null list means there is nothing to repair, so the loop is skipped.
			if (list != null) {
				for (RouteMatch routeMatch : list) {
					routeMatch.parse();
				}
			}
		}
	}

	public class RouteMatch implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * 匹配线路ID
		 */
		public String id;
		/**
		 * 出发地点
		 */
		public String start_address;
		/**
		 * 目的地点
		 */
		public String end_address;
		/**
		 * 开始日期 如：2015-12-20
		 */
		public String start_date;
		/**
		 * 开始时间 如：16:00
		 */
		public String start_time;
		/**
		 * 距离
		 */
		public float distance;
		/**
		 * 性别 0:女 1:男
		 */
		public int sex;
		/**
		 * 头像地址
		 */
		public String head_pic;
		/**
		 * 乘客名字
		 */
		public String nick_name;
		/**
		 * 手机号码
		 */
		public String phone;
		public double start_latitude;
		public double start_longitude;
		public double end_latitude;
		public double end_longitude;
		/**
		 * 分数
		 */
		public float score;
		/**
		 * 单数
		 */
		public int order_num;
		/**
		 * 星级
		 */
		public int star;
		/**
		 * 乘坐人数
		 */
		public int person_num;
		/**
		 * 匹配数 乘客所在区域 当前时间最近十五分钟 匹配路径数
		 */
		public int match_num;
		/**
		 * 汽车信息
		 */
		public CarInfo carinfo;
		/**
		 * 请求状态
		 * 0: 正常状态 
		 * 17:已申请
		 * 18: 乘客申请待审核
		 * 19: 乘客申请通过
		 * 20: 行程完成
		 * 21:评论完成
		 * 22:终止状态
		 */
		public int request_status;

		@SuppressLint("SimpleDateFormat")
		public void parse() {
			// TextUtils.isEmpty treats both null and "" as empty. A plate missing from the reply
			// and a blank plate therefore both become the placeholder text. A match with no
			// carinfo at all is left untouched.
			try {
				// 车牌尾号为空时显示为未知
				if (carinfo != null && TextUtils.isEmpty(carinfo.carcode))
					carinfo.carcode = "未知";
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * This is a separate type from the CarInfo nested in OrderInfoResult, even though it declares
	 * the same three fields.
	 */
	public class CarInfo implements Serializable {

		public String model_id;
		public String carcode;
		public String color;
	}
}
