/*
 * Holds a file's name, path and content, all set at construction. Afterwards only the content can
 * be replaced, through its setter. Only the name can be read back through a getter.
 */
package com.elmemex.myapp.models.chnronicdrugs;

/**
 * One file attached to a claim: its name, path, Base64 content and size in KB.
 */
public class Attachment {

    /**
     * The constructor doesn't set this, so it stays 0 until assigned directly.
     */
    public long fileSize;

    private String ATTACHMENTFILE_NAME;
    private String ATTACHMENTFILE_PATH;
    private String ATTACHMENTFILE_CONTENT;

    public Attachment(String ATTACHMENTFILE_NAME, String ATTACHMENTFILE_PATH, String ATTACHMENTFILE_CONTENT) {
        this.ATTACHMENTFILE_NAME = ATTACHMENTFILE_NAME;
        this.ATTACHMENTFILE_PATH = ATTACHMENTFILE_PATH;
        this.ATTACHMENTFILE_CONTENT = ATTACHMENTFILE_CONTENT;
    }

    public String getATTACHMENTFILE_NAME() {
        return ATTACHMENTFILE_NAME;
    }

    public void setATTACHMENTFILE_CONTENT(String ATTACHMENTFILE_CONTENT) {
        this.ATTACHMENTFILE_CONTENT = ATTACHMENTFILE_CONTENT;
    }
}
