package com.elmemex.myapp.models.beans;

/**
 * The settings screen's language choice.
 */
public class Settings {

    private boolean IsEnglish;

    public void setIsEnglish(boolean IsEnglish) {
        this.IsEnglish = IsEnglish;
    }
}
