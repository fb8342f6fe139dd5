package com.elmemex.myapp.Utilities;

import android.graphics.Typeface;

/**
 * A span that draws its text with the given Typeface (no family name needed).
 */
public class CustomTFSpan extends CustomTypefaceSpan {

    public CustomTFSpan(Typeface typeface) {
        super("", typeface);
    }
}
