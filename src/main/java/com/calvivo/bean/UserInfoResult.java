package com.calvivo.bean;

public class UserInfoResult extends Result {
	public UserInfo data;

	/**
	 * status here is a String, unlike the int status in UserLoginResult.User, so compare against
	 * "3", not 3.
	 */
	public class UserInfo {
		public String id;
		public String token;
		public String head_pic;
		public String nick_name;
		/**
		 * 姓名
		 * */
		public String real_name;
		/**
		 * 分数
		 * */
		public float score;
		/**
		 * 用户订单数
		 * */
		public int order_num;
		/**
		 * 0:未设置 1:未审核 2:正在审核 3:审核通过 4:审核失败
		 * */
		public String status;

	}
}
