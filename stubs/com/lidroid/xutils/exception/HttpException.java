// Replacement for xUtils' HttpException: why a request or download failed (HTTP status, I/O error).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
