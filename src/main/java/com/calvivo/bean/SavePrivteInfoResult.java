/*
 * Models a reply whose whole payload is one string in data.
 */
package com.calvivo.bean;

/**
 *	返回 头像连接
 * */
public class SavePrivteInfoResult extends Result {
	public String data;
}
