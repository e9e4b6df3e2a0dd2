/*
 * Result that exposes its payload through getData and setData rather than a public field; the
 * payload holds one string, new_head_pic, with its own accessors.
 */
package com.calvivo.bean;

public class ModAvatarResult extends Result {
	
	private RetData data;

	public RetData getData() {
		return data;
	}

	public void setData(RetData data) {
		this.data = data;
	}
	
	/**
	 * 用户信息
	 */
	public class RetData {

		/**提交后服务器的头像*/
		private String new_head_pic;

		public String getNew_head_pic() {
			return new_head_pic;
		}

		public void setNew_head_pic(String new_head_pic) {
			this.new_head_pic = new_head_pic;
		}
		
	}

}
