/*
 * Plain holder for a share entry's thumbnail and full-size image strings, read and written only
 * through getters and setters with no logic.
 */
package com.calvivo.bean;

public class ShareListImg {
    private String thumb_img;
    private String img;//大图

    public String getThumb_img() {
		return thumb_img;
	}

	public void setThumb_img(String thumb_img) {
		this.thumb_img = thumb_img;
	}

	public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
