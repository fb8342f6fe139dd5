package com.elmemex.myapp.models.responses;

import com.elmemex.myapp.models.BaseResponse;

/**
 * Reply envelope of the Saada enrollment services: the portal's envelope (Success is 1 when the call worked,
 * Message is the text to show, Data the payload).
 */
public class BaseResponseMarital<T> extends BaseResponse<T> {
}
