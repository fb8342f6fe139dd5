package com.elmemex.myapp.models.beans;

/**
 * Read or sent as a whole; no member of it is used yet.
 */
public class Reimbursement {
}
