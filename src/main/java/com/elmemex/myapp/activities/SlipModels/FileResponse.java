/*
 * Read-only holder with no setters, so its fields are filled only reflectively, as a JSON
 * converter does; Data may be null when no file came back.
 */
package com.elmemex.myapp.activities.SlipModels;

/**
 * Reply of MemberAuthForm: Success, Message and the file to open.
 */
public class FileResponse {

    private int Success;
    private String Message;
    private FileData Data;

    public int getSuccess() {
        return Success;
    }

    public String getMessage() {
        return Message;
    }

    public FileData getData() {
        return Data;
    }

    /**
     * Nested payload that carries the link of the file.
     */
    public static class FileData {

        private String FILEURL;

        public String getFILEURL() {
            return FILEURL;
        }
    }
}
