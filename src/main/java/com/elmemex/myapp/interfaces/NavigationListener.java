package com.elmemex.myapp.interfaces;

/** The host of a fragment opened from the main screen. */
public interface NavigationListener {
}
