/*
 * Groups callback interfaces for page load events and for messages that page script sends to the
 * app.
 */
package com.calvivo.web;

import android.webkit.WebView;

public interface AppWebInterface {
	public interface WebPageListener {

		public void onPageStarted(WebView view, String url);

		public void onPageFinished(WebView view, String url);

		public void onPageError(WebView view, String url, String errorDesc);

	}

	public interface JSCallJavaListener {

		public void onCallJava(String str);

	}
	
	public interface JSCallCppListener {

		public void onJS(String func, String params);
		
	}

}
