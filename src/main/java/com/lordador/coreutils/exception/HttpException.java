package com.lordador.coreutils.exception;

/** A failed request: an I/O error, or an HTTP status of 300 or more. */
public class HttpException extends Exception {

    public HttpException(String msg) {
        super(msg);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
