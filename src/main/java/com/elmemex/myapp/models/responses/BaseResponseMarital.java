package com.elmemex.myapp.models.responses;

/**
 * Reply envelope of the Saada enrollment services: Success is 1 when the call worked, Message is
 * the text to show, Data the payload.
 */
public class BaseResponseMarital<T> {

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
