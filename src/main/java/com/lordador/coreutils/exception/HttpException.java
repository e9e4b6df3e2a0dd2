package com.lordador.coreutils.exception;

/** A failed request: an I/O error, or an HTTP status of 300 or more (then getExceptionCode() is that status). */
public class HttpException extends Exception {

    private int exceptionCode;

    public HttpException(int exceptionCode, String msg) {
        super(msg);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(Throwable cause) {
        super(cause);
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
