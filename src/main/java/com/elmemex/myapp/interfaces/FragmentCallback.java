package com.elmemex.myapp.interfaces;

/** The host a settings fragment reports back to (SettingsFragment.setFragmentCallback). */
public interface FragmentCallback {
}
