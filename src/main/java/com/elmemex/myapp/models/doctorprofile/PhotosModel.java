package com.elmemex.myapp.models.doctorprofile;

/**
 * One photo of a facility (PHOTOS.SVC/LOADPHOTOS): the file PHOTO under the folder READINGPATH.
 */
public class PhotosModel {
    public String PHOTO;
    public String READINGPATH;
}
