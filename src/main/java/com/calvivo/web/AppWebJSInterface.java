/*
 * Takes JSON commands from page script through the JavaScript-exposed call method. For an
 * imagePreview command it opens the image viewer activity with the url list and the index of the
 * current image.
 */
package com.calvivo.web;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.calvivo.app.ImageShowActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppWebJSInterface {

	private Context context;

	public AppWebJSInterface(Context context) {
		this.context = context;
	}

	/**
	 * Expects func plus params holding current and a urls array; other func values are ignored,
	 * and any parse error is caught and printed.
	 */
	@JavascriptInterface
	public void call(String cmd) {
		Log.d("webjs", "receive js cmd: " + cmd);
		try {
			JSONObject json = new JSONObject(cmd);
			String funcName = json.getString("func");
			if (funcName.equals("imagePreview")) {
				JSONObject paramsjson = json.getJSONObject("params");
				String current = paramsjson.getString("current");
				JSONArray urlsjson = paramsjson.getJSONArray("urls");
				ArrayList<String> urls = new ArrayList<String>();
				for (int i = 0; i < urlsjson.length(); i++) {
					String url = urlsjson.getString(i);
					urls.add(url);
				}

				openImage(context, current, urls);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void openImage(Context context, String current,
			ArrayList<String> imgsUrl) {
		// indexOf gives -1 when current is not among the urls, and that value is sent unchanged.
		int currentIndex = imgsUrl.indexOf(current);
		Intent intent = new Intent();
		intent.putStringArrayListExtra("infos", imgsUrl);
		intent.putExtra("current", currentIndex);

		intent.setClass(context, ImageShowActivity.class);
		// Starting an activity from a context that is not an Activity requires this flag.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);

	}
}
