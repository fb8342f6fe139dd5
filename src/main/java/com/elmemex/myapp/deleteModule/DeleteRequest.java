package com.elmemex.myapp.deleteModule;

/**
 * Body of DeleteMyAppAccount: the stored user id, e-mail and token.
 */
public class DeleteRequest {


    private int USERID;
    private String EMAIL;
    private String TOKEN;

    public DeleteRequest(int USERID, String EMAIL, String TOKEN) {
        this.USERID = USERID;
        this.EMAIL = EMAIL;
        this.TOKEN = TOKEN;
    }
}
