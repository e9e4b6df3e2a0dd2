/*
 * Holds one shared post (author, publish time, category, text and images) plus display fields
 * derived from its time. Call parseTimeStr before reading the m_publish_* fields. It reads
 * publish_time as seconds and fills the weekday name, day, month, hour-minute text and full
 * date-time text, all in the device's default time zone. getBigImages collects the image path from
 * each ShareListImg.
 */
package com.calvivo.bean;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class AreaItem {

	// "uid":"17", "publish_name":"张三", "avatar":"头像路径", "share_content":"分享内容",
	// "publish_time":"发布时间", "class_id":"分类（-1：管理员动态，0：群圈子，1：个人圈子）",
	// "gender":"性别（1：男，0：女，-1：保密）"

	private String id;
	private String uid;
	private String publish_name;
	private String publish_time;
	private String class_id;
	private String share_content;
	private List<ShareListImg> share_img_list;
	/**
	 * Derived display fields; they are transient and set only by parseTimeStr.
	 */
	public transient String m_publish_weekday;
	public transient int m_publish_day;
	public transient int m_publish_month;
	public transient String m_publish_time;
	public transient String m_publish_datetime;

	/**
	 * Returns a new list in share_img_list order. share_img_list must be non-null, or the loop
	 * throws NullPointerException.
	 */
	public ArrayList<String> getBigImages() {
		ArrayList<String> images = new ArrayList<String>();
		for (ShareListImg item : share_img_list) {
			images.add(item.getImg());
		}
		return images;
	}

	public void parseTimeStr() {
		// Appending "000" turns seconds into milliseconds, so "1700" becomes 1700000 ms. A null or
		// non-numeric publish_time throws NumberFormatException, which is not caught here.
		Date date = new Date(Long.parseLong(publish_time + "000"));
		String[] weekDaysName = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
		// Date.getDay gives 0 for Sunday through 6 for Saturday, which matches the array order.
		m_publish_weekday = weekDaysName[date.getDay()];
		m_publish_day = date.getDate();
		// getMonth counts from 0, so January gives 0 and is stored as 1.
		m_publish_month = date.getMonth() + 1;

		SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm");
		m_publish_time = sdfTime.format(date);
		SimpleDateFormat sdfDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		m_publish_datetime = sdfDateTime.format(date);
	}

	public String getPublish_name() {
		return publish_name;
	}

	public void setPublish_name(String publish_name) {
		this.publish_name = publish_name;
	}

	public String getPublish_time() {
		return publish_time;
	}

	public void setPublish_time(String publish_time) {
		this.publish_time = publish_time;
	}

	public String getClass_id() {
		return class_id;
	}

	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}

	public List<ShareListImg> getShare_img_list() {
		return share_img_list;
	}

	public void setShare_img_list(List<ShareListImg> share_img_list) {
		this.share_img_list = share_img_list;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getShare_content() {
		return share_content;
	}

	public void setShare_content(String share_content) {
		this.share_content = share_content;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
