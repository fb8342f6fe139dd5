package com.elmemex.myapp.ui.myclaims.models;

/**
 * Read or sent as a whole; no member of it is used yet.
 */
public class InquiryModel {
}
