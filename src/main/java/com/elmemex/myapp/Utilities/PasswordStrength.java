package com.elmemex.myapp.Utilities;

import android.content.Context;

import com.elmemex.myapp.R;

/**
 * Strength of a new password, shown under the password field at registration. A password that
 * breaks the app's rule (at least 12 characters, one of @#$%^&+= and no spaces, as the login's
 * expired-password check asks) is WEAK, and registration refuses a WEAK one. Above that, mixing
 * upper case, lower case and digits makes it STRONG, and 16 or more characters with that mix
 * VERY_STRONG.
 */
public enum PasswordStrength {

    WEAK(R.string.password_strength_weak, 0xFFD32F2F),
    MEDIUM(R.string.password_strength_medium, 0xFFF9A825),
    STRONG(R.string.password_strength_strong, 0xFF388E3C),
    VERY_STRONG(R.string.password_strength_very_strong, 0xFF1B5E20);

    private static final int MIN_LENGTH = 12;
    private static final int VERY_STRONG_LENGTH = 16;
    private static final String SPECIAL_CHARACTERS = "@#$%^&+=";

    private final int textId;
    private final int color;

    PasswordStrength(int textId, int color) {
        this.textId = textId;
        this.color = color;
    }

    public static PasswordStrength calculateStrength(String password) {
        boolean special = false, upper = false, lower = false, digit = false, space = false;
        for (char c : password.toCharArray()) {
            special |= SPECIAL_CHARACTERS.indexOf(c) >= 0;
            upper |= Character.isUpperCase(c);
            lower |= Character.isLowerCase(c);
            digit |= Character.isDigit(c);
            space |= Character.isWhitespace(c);
        }
        if (password.length() < MIN_LENGTH || !special || space) {
            return WEAK;
        }
        if (!(upper && lower && digit)) {
            return MEDIUM;
        }
        return password.length() >= VERY_STRONG_LENGTH ? VERY_STRONG : STRONG;
    }

    public int getColor() {
        return color;
    }

    public String getText(Context context) {
        return context.getString(textId);
    }
}
