package com.elmemex.myapp.ui.truedoc;

/**
 * One file the telemedicine service keeps for the member (MyAppAdapter.svc/GetTrueDocFiles): a
 * prescription, sick leave or report from a call.
 */
public class TruFileModel {

    public String FILENAME;
    public String FILEDATE;
    public String FILEPATH;
}
