package com.elmemex.myapp.models.offers;

/**
 * Reply of the offer and view-count services: Success and a count in Data.
 */
public class BaseResponseViewCount {

    public boolean Success;
    public int Data;
}
