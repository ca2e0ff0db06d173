// Stand-in for xUtils 2's HttpException: a failed request (I/O error or non-2xx status).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    private final int exceptionCode;

    public HttpException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(Throwable cause) {
        super(cause);
        this.exceptionCode = 0;
    }

    /** The HTTP status for a non-2xx answer, else 0. */
    public int getExceptionCode() {
        return exceptionCode;
    }
}
