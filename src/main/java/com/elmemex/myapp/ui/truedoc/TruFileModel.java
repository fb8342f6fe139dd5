package com.elmemex.myapp.ui.truedoc;

/**
 * Read or sent as a whole; no member of it is used yet.
 */
public class TruFileModel {
}
