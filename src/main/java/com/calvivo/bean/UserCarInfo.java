package com.calvivo.bean;

/**
 * There is no parse step. is_insurance is an int flag, 0 or 1, not a boolean.
 */
public class UserCarInfo {
	/**
	 * 汽车车型ID
	 */
	public String model_id;
	/**
	 * 车型名字
	 */
	public String model_name;

	/**
	 * 车辆颜色ID
	 */
	public String color_id;
	/**
	 * 车牌尾号
	 */
	public String carcode;
	/**
	 * 是否购买人身险 0:未购买 1:已经购买
	 */
	public int is_insurance;

	/**
	 * 车照片
	 */
	public String car_pic;

	/**
	 * 行驶证照片
	 */
	public String driving_pic;
	/**
	 * 驾驶照
	 */
	public String drive_pic;
}
