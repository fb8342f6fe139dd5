package com.elmemex.myapp.models;

/**
 * The portal's reply envelope: Success is 1 when the call worked, Message is the text to
 * show, and Data carries the payload of type T.
 */
public class BaseResponse<T> {

    private int Success;
    private String Message;
    private T Data;

    public int getSuccess() {
        return Success;
    }

    public String getMessage() {
        return Message;
    }

    public T getData() {
        return Data;
    }
}
