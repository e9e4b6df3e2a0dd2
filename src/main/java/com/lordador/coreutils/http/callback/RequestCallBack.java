package com.lordador.coreutils.http.callback;

import com.lordador.coreutils.exception.HttpException;
import com.lordador.coreutils.http.ResponseInfo;

/** Result of HttpUtils.send; both methods run on the main thread. */
public abstract class RequestCallBack<T> {

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
