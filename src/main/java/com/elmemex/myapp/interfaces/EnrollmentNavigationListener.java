package com.elmemex.myapp.interfaces;

/** Moves the enrollment screens to the given step. */
public interface EnrollmentNavigationListener {
    void onNextChange(int position);
}
