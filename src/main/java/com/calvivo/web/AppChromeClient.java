/*
 * Chrome client that only stores a context and a web view id; it overrides no callbacks.
 */
package com.calvivo.web;

import android.content.Context;
import android.webkit.WebChromeClient;

public class AppChromeClient extends WebChromeClient {

	static String TAG = "ChromeClient";

	Context context;

	String webviewID;

	public AppChromeClient(Context context) {
		this.context = context;
	}

	public void setWebViewID(String id) {
		this.webviewID = id;
	}
}
