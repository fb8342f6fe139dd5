package com.elmemex.myapp.ui.myclaims;

/** The host of a claim screen. */
public interface ClaimNavigationListener {
}
