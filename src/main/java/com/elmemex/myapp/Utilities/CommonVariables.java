package com.elmemex.myapp.Utilities;

/**
 * Flags shared between screens for the life of the process.
 */
public class CommonVariables {

    /** true when Arabic is the chosen language (mirrors Contract.changeLanguage). */
    public static boolean currentLanguage = false;

    /** Whether the last login was started from the home screen. */
    public static boolean isHomeLogin = false;

    /** Set by a fresh login; SettingsFragment reads and clears it. */
    public static boolean issettingLogin = false;

    /** The neuron id just registered, put into the login form when it reopens. */
    public static String neuronId = "";
}
