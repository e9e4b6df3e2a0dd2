/*
 * Opens the url from the intent extras with JavaScript enabled, showing the title from the extras
 * in the bar. AppWebViewClient reports page start, finish and error back through the
 * WebPageListener methods here, which show and hide the progress bar. Use startWebview to build
 * the intent, since onCreate reads its "url" and "title" extras.
 */
package com.calvivo.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvivo.android.R;
import com.calvivo.common.UIHelper;
import com.calvivo.web.AppChromeClient;
import com.calvivo.web.AppWebInterface;
import com.calvivo.web.AppWebJSInterface;
import com.calvivo.web.AppWebViewClient;
import com.lordador.coreutils.view.annotation.ContentView;
import com.lordador.coreutils.view.annotation.ViewInject;

/**
 * Shows a web page with its title in the bar. Pages may preview images through the
 * __jsbridge__ interface that AppWebViewClient's script calls.
 */
@ContentView(R.layout.activity_web_page)
public class WebPageActivity extends BaseActivity implements AppWebInterface.WebPageListener {

	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.webview)
	private WebView webview;
	@ViewInject(R.id.progress)
	private ProgressBar progress;

	public static void startWebview(Context context, String url, String title) {
		Intent intent = new Intent();
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		UIHelper.startActivity(context, WebPageActivity.class, intent);
	}

	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title.setText(getIntent().getStringExtra("title"));
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new AppWebViewClient(this, this));
		webview.setWebChromeClient(new AppChromeClient(this));
		// Page scripts call the bridge by this name, so renaming it breaks them.
		webview.addJavascriptInterface(new AppWebJSInterface(this), "__jsbridge__");
		// Loaded last, after the clients and the interface are set, so the first page already has
		// them.
		webview.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onPageStarted(WebView view, String url) {
		progress.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		progress.setVisibility(View.GONE);
	}

	@Override
	public void onPageError(WebView view, String url, String errorDesc) {
		// Hidden on error too; otherwise the bar would stay visible after a failed load.
		progress.setVisibility(View.GONE);
		UIHelper.showMessage(R.string.network_error);
	}
}
