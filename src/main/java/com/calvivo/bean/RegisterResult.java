package com.calvivo.bean;

import android.annotation.SuppressLint;

@SuppressLint("SimpleDateFormat")
public class RegisterResult extends Result {

	/**
	 * 1:车主 2:乘客
	 *
	"data": "<token>@2",*/

	public String data;

}
