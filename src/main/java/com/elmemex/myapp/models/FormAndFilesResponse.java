package com.elmemex.myapp.models;

/**
 * A downloadable document: its title, file name and where to fetch it.
 */
public class FormAndFilesResponse {

    public String FILENAME;
    public String FILEPATH;
    public String FILEURL;
    public String TITLE;
}
