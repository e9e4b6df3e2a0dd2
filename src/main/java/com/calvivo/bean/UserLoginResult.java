/*
 * Models the login reply with the user profile, car details and region ids. parse first formats
 * the seconds value register_date as yyyy-MM-dd into register_date_str. It then has the user split
 * city_ids into provinceId and cityId.
 */
package com.calvivo.bean;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class UserLoginResult extends Result {
	public User data;

	@Override
	public void parse() {
		if (data != null) {
			try {
				// If register_date is null or not numeric, the exception here also skips
				// data.parse, so provinceId and cityId stay null.
				java.util.Date date = new Date(Long.parseLong(data.register_date + "000"));
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				data.register_date_str = sdf.format(date);
				data.parse();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public class User {
		/**
		 * 0女 1男
		 */
		public int sex;
		/**
		 * 单数
		 */
		public int order_num;
		/**
		 * 乘客ID
		 */
		public String id;
		/**
		 * 注册日期
		 */
		public String register_date;
		/**
		 * 注册日期
		 */
		public String register_date_str;
		/**
		 * 星级
		 */
		public int star;
		/**
		 * 匀用户分数
		 */
		public float score;
		public String head_pic;
		public String real_name;
		public String nick_name;
		public String token;
		/**
		 * 手机号码 （用户名）
		 */
		public String phone;

		public int type;
		// 信息审核状态
		// 1:未审核 2:正在审核 3:审核通过 4:审核失败
		public int status;
		/**
		 * 身份证信息
		 */
		public String idcode;
		/**
		 * 类型 1:身份证 2:学生证
		 */
		public int idtype;

		/**
		 * 车辆信息
		 */
		public UserCarInfo car_info;

		/**
		 * 城市ID 逗号分割：321,123
		 */
		public String city_ids;
		
		public String provinceId,cityId;
		
		
		public String idpic;

		public void parse(){
			// A null city_ids throws here, outside the inner try; when called from the result's
			// parse, that outer catch absorbs it. With "321,123", provinceId becomes "321" and
			// cityId "123". A single id leaves cityId null after the index error is caught.
			String[] cityids=city_ids.split(",");
			try {
				provinceId=cityids[0];
				cityId=cityids[1];
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		}

		/**
		 * Returns true only when status is 3 and a car record is present; a missing car_info
		 * returns false whatever the status.
		 */
		public boolean canPublishDriving() {
			if (status == 3 && car_info != null)
				return true;
			return false;
		}
	}
}
