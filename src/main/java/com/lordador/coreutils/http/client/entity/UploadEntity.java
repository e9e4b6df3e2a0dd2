package com.lordador.coreutils.http.client.entity;

import com.lordador.coreutils.http.callback.RequestCallBackHandler;

public interface UploadEntity {
    void setCallBackHandler(RequestCallBackHandler callBackHandler);
}
