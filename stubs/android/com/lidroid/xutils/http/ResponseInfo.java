// Stand-in for xUtils 2's ResponseInfo: a successful answer (status, body as `result`).
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
    public final int statusCode;
    public final String contentType;
    public final T result;

    public ResponseInfo(int statusCode, String contentType, T result) {
        this.statusCode = statusCode;
        this.contentType = contentType;
        this.result = result;
    }
}
