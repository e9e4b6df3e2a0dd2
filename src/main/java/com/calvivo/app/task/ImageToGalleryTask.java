/*
 * Copies an image file into the picture directory on a background thread. The owning BaseActivity
 * shows a progress dialog before the work starts, and afterwards a success or failure message.
 * doInBackground returns "success" or "fail", and onPostExecute dismisses the dialog whichever
 * result arrives.
 */
package com.calvivo.app.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.calvivo.app.BaseActivity;
import com.calvivo.common.UIHelper;
import com.calvivo.utils.AppLog;
import com.calvivo.utils.FileUtils;

public class ImageToGalleryTask extends AsyncTask<String, Void, String> {
	private BaseActivity mInstance;

	public ImageToGalleryTask(BaseActivity instance) {
		this.mInstance = instance;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mInstance.showProgressDialog("开始保存图片");
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Only the exact string "success" counts as success; null and "fail" both show the failure
		// message.
		if (!TextUtils.isEmpty(result) && result.equals("success")) {
			UIHelper.showMessage(mInstance, "图片已保存至相册");
		} else {
			UIHelper.showMessage(mInstance, "图片保存失败");
		}
		mInstance.dismissDialog();
	}

	/**
	 * Takes the image path from params[0] and the file name from params[2]. With no params it
	 * returns null, which onPostExecute reports as a failure.
	 */
	@Override
	protected String doInBackground(String... params) {
		String result = null;
		if (params.length == 0) {
			return result;
		}
		boolean isSave = saveImage2Gallery(mInstance, params[0], params[2]);
		if (isSave) {
			result = "success";
		} else {
			result = "fail";
		}
		return result;
	}

	/**
	 * 保存图片到图库中
	 * 
	 * @param context
	 *            上下文对象
	 */
	private boolean saveImage2Gallery(Context context, String imagePath, String name) {
		AppLog.log("saveImage2Gallery imagePath=" + imagePath);
		try {
			// Any exception thrown by saveToPicDir is printed and turned into false.
			FileUtils.saveToPicDir(imagePath, name);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

};
