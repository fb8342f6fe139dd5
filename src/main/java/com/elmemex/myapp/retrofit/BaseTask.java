package com.elmemex.myapp.retrofit;

/**
 * Base of Task. TaskonRun is the callback a Task reports to, always on the main thread:
 * onPreExecute before the request, then onSuccess with the reply's text or onError with a message.
 */
public abstract class BaseTask {

    public interface TaskonRun {

        void onPreExecute();

        void onSuccess(Object result);

        void onError(String errorMessage);
    }
}
