/*
 * Models the reply to saving car details, whose payload holds three picture fields and has no
 * parse override.
 */
package com.calvivo.bean;

public class SaveCarInfoResult extends Result {
	public CarInfoResult data;

	public class CarInfoResult {
		public String car_pic;
		public String drive_pic;
		public String driving_pic;
	}
}
