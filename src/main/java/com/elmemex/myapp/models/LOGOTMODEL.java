package com.elmemex.myapp.models;

/**
 * Body of the log-out request: the user id and token.
 */
public class LOGOTMODEL {

    public String TOKEN;
    public int USERID;
}
