package com.elmemex.myapp.Utilities;

/**
 * App-wide language state and the names of the preference files and keys shared between screens.
 */
public class Contract {

    /** The display language: "EN" or "AR". SplashActivity and SettingsFragment set it. */
    public static String language = "EN";

    /** Default-preferences key: true when Arabic was chosen in the settings. */
    public static final String changeLanguage = "changeLanguage";

    /** Preferences file holding the push token and the member token. */
    public static final String neuronPref = "neuronPref";

    /** Key of the push (FCM) token in neuronPref. */
    public static final String neuronToken = "neuronToken";

    /** Key of the member's session token in neuronPref. */
    public static final String memberToken = "memberToken";
}
