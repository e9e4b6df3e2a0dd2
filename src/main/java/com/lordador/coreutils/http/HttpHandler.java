package com.lordador.coreutils.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lordador.coreutils.HttpUtils;
import com.lordador.coreutils.exception.HttpException;
import com.lordador.coreutils.http.callback.RequestCallBack;
import com.lordador.coreutils.http.client.HttpRequest.HttpMethod;
import com.lordador.coreutils.http.client.entity.FileUploadEntity;
import com.lordador.coreutils.util.IOUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * One request, run on its own thread over HttpURLConnection. POST sends a form body, or
 * multipart/form-data when a File is among the params; GET puts the params in the query. The
 * body comes back as UTF-8 text to the callback, on the main thread.
 */
public class HttpHandler<T> implements Runnable {

    private static final String CRLF = "\r\n";

    private final HttpMethod method;
    private final String url;
    private final RequestParams params;
    private final RequestCallBack<T> callBack;
    private final int timeout;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public HttpHandler(HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack, int timeout) {
        this.method = method;
        this.url = url;
        this.params = params == null ? new RequestParams() : params;
        this.callBack = callBack;
        this.timeout = timeout;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        HttpURLConnection conn = null;
        try {
            boolean multipart = method == HttpMethod.POST && params.values.stream().anyMatch(v -> v instanceof File);
            String form = multipart ? null : formEncode();
            String target = method == HttpMethod.GET && form.length() > 0
                    ? url + (url.contains("?") ? "&" : "?") + form : url;
            if (HttpUtils.debug) Log.d("HttpUtils", method + " " + target);
            conn = (HttpURLConnection) new URL(target).openConnection();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod(method.name());
            if (method == HttpMethod.POST) {
                conn.setDoOutput(true);
                String boundary = "----coreutils" + System.nanoTime();
                conn.setRequestProperty("Content-Type", multipart ? "multipart/form-data; boundary=" + boundary
                        : "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                try {
                    if (multipart) writeMultipart(out, boundary);
                    else out.write(form.getBytes("UTF-8"));
                } finally {
                    out.close();
                }
            }
            int code = conn.getResponseCode();
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            String body = in == null ? "" : new String(IOUtils.read(in, null), "UTF-8");
            if (code >= 300) {
                fail(new HttpException("HTTP " + code), body.length() > 0 ? body : conn.getResponseMessage());
            } else {
                final ResponseInfo<T> info = new ResponseInfo<T>((T) body);
                mainHandler.post(() -> callBack.onSuccess(info));
            }
        } catch (Exception e) {
            fail(new HttpException(e), e.toString());
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    private void fail(final HttpException error, final String msg) {
        if (HttpUtils.debug) Log.d("HttpUtils", url + " failed: " + msg);
        mainHandler.post(() -> callBack.onFailure(error, msg));
    }

    private String formEncode() throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < params.names.size(); i++) {
            Object v = params.values.get(i);
            if (v == null) continue;
            if (sb.length() > 0) sb.append('&');
            sb.append(URLEncoder.encode(params.names.get(i), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(v), "UTF-8"));
        }
        return sb.toString();
    }

    private void writeMultipart(OutputStream out, String boundary) throws IOException {
        for (int i = 0; i < params.names.size(); i++) {
            Object v = params.values.get(i);
            if (v == null) continue;
            String head = "--" + boundary + CRLF + "Content-Disposition: form-data; name=\"" + params.names.get(i) + "\"";
            if (v instanceof File) {
                out.write((head + "; filename=\"" + ((File) v).getName() + "\"" + CRLF
                        + "Content-Type: application/octet-stream" + CRLF + CRLF).getBytes("UTF-8"));
                new FileUploadEntity((File) v, "application/octet-stream").writeTo(out);
            } else {
                out.write((head + CRLF + "Content-Type: text/plain; charset=UTF-8" + CRLF + CRLF + v).getBytes("UTF-8"));
            }
            out.write(CRLF.getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--" + CRLF).getBytes("UTF-8"));
    }
}
