/*
 * WebView client that logs requests, keeps navigation in the same view and passes start, finish
 * and error events to an optional WebPageListener. After each page finishes it dismisses the
 * dialog opened by loading(). It then injects script that defines a bridge invoke function. That
 * function sends imagePreview calls as JSON to window.__jsbridge__.call, the shape that
 * AppWebJSInterface.call parses.
 */
package com.calvivo.web;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calvivo.utils.AppLog;

public class AppWebViewClient extends WebViewClient {
    static String    TAG      = "WebViewClient";

    /**
     * Set by loading() and dismissed on each page finish; the reference is kept after dismissal.
     */
    ProgressDialog   dialog   = null;

    Context          context;

    AppWebInterface.WebPageListener  listener;

    public AppWebViewClient(Context context) {
        this.context = context;
    }

    public AppWebViewClient(Context context, AppWebInterface.WebPageListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void loading() {
        dialog = ProgressDialog.show(context, null, null);
    }

    @Override
    @SuppressLint("NewApi")
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

        // Only logs, then returns the default handling's response.
        String ajaxUrl = url;
        AppLog.log("shouldInterceptRequest url=" + url);

        return super.shouldInterceptRequest(view, ajaxUrl);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        AppLog.log("shouldOverrideUrlLoading url=" + url);
        // Loads every url in this view and returns true, so the system does not open it elsewhere.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
            String failingUrl) {
        AppLog.log("webviewclient - [" + failingUrl + "] loading error:" + description);

        if (listener != null) {
            listener.onPageError(view, failingUrl, description);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        AppLog.log("webviewclient onPageStarted - [" + url + "] start loading");

        if (listener != null) {
            listener.onPageStarted(view, url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        AppLog.log("webviewclient - [" + url + "] finish loading." + view);

        if (dialog != null) {
            dialog.dismiss();
        }

        if (listener != null) {
            listener.onPageFinished(view, url);
        }

        // Routes WeixinJSBridge image previews to the native __jsbridge__ interface
        String js = "window.WeixinJSBridge={}; window.WeixinJSBridge.invoke=function(func, params){if(func == 'imagePreview') {"
                + "var msgObj = {'func':func,'params':params}; "
                + " var msg = JSON.stringify(msgObj);msgObj['msg_type'] = 'call';  "
                + " msgObj['callback_id'] = 100; " + " window.__jsbridge__.call(msg);"
                + "} };";
        // Injected after every finished page because each new document loses the object; calls for
        // other functions do nothing.
        view.loadUrl("javascript:" + js);
    }
}
