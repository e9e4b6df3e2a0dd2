/*
 * Result whose payload is a single string.
 */
package com.calvivo.bean;

public class DataResult extends Result {
	
	/**输出返回数据*/
	public String data;
	
}
