/*
 * Gson-mapped response envelope whose message, status, data and errors come from the same-named
 * JSON keys, with T chosen by the caller to match the shape of the data payload.
 */
package com.elmemex.myapp.models;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

/**
 * Generic API response wrapper holding status, message, data and errors.
 */
public class BaseResponseTruDoc<T> {

    public T getData() {
        return data;
    }

    public ArrayList<String> getErrors() {
        return errors;
    }

    public String getMessage() {
        return message;
    }

    /**
     * getSuccess and setSuccess read and write the status field, so the value is the raw status
     * string rather than a boolean.
     */
    public String getSuccess() {
        return status;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setErrors(ArrayList<String> errors) {
        this.errors = errors;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(String success) {
        this.status = success;
    }

    @SerializedName("message")
    private String message;

    @SerializedName("status")
    private String status;

    @SerializedName("data")
    private T data;

    @SerializedName("errors")
    private ArrayList<String> errors;


}
