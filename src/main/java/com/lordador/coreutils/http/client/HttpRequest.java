package com.lordador.coreutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        GET, POST
    }
}
