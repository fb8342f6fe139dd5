package com.elmemex.myapp.models.responses;

/**
 * Reply envelope of the Saada enrollment services.
 */
public class BaseResponseMarital<T> {
}
