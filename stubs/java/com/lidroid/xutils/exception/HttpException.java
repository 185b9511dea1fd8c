/*
 * Stand-in for xUtils 2's HttpException (com.lidroid.xutils.exception), which no registry
 * serves: the error handed to RequestCallBack.onFailure.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    private static final long serialVersionUID = 1L;

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
