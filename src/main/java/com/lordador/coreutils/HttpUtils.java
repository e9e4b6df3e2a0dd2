package com.lordador.coreutils;

import com.lordador.coreutils.http.HttpHandler;
import com.lordador.coreutils.http.RequestParams;
import com.lordador.coreutils.http.callback.RequestCallBack;
import com.lordador.coreutils.http.client.HttpRequest.HttpMethod;

/** Sends requests off the main thread; see HttpHandler. */
public class HttpUtils {

    /** Logs each request and failure when true. */
    public static boolean debug = false;

    private final int timeout;

    /** connTimeout in milliseconds, used for both connecting and reading. */
    public HttpUtils(int connTimeout) {
        this.timeout = connTimeout;
    }

    public <T> HttpHandler<T> send(HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
        HttpHandler<T> handler = new HttpHandler<T>(method, url, params, callBack, timeout);
        Thread thread = new Thread(handler, "HttpUtils");
        thread.setDaemon(true);
        thread.start();
        return handler;
    }
}
