package com.elmemex.myapp.Utilities;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.Locale;
import java.util.Map;

/**
 * Replaces a system font family ("serif", "monospace", "serif-monospace"...) with a font file
 * from the assets, so that views asking for that family draw with the app's font.
 */
public class TypefaceUtil {

    public static void overrideFont(Context context, String defaultFontName, String customFontAssetPath) {
        try {
            Typeface customTypeface = Typeface.createFromAsset(context.getAssets(), customFontAssetPath);
            // Typeface.create(family, style) and android:fontFamily look families up here.
            Field mapField = Typeface.class.getDeclaredField("sSystemFontMap");
            mapField.setAccessible(true);
            @SuppressWarnings("unchecked")
            Map<String, Typeface> fontMap = (Map<String, Typeface>) mapField.get(null);
            fontMap.put(defaultFontName, customTypeface);
            // android:typeface="serif"/"monospace" use the static fields of the same name.
            for (Field field : Typeface.class.getDeclaredFields()) {
                if (field.getType() == Typeface.class && field.getName().equals(defaultFontName.toUpperCase(Locale.ROOT))) {
                    field.setAccessible(true);
                    try {
                        field.set(null, customTypeface);
                    } catch (IllegalAccessException finalField) {
                        // A VM that keeps static finals read-only: the family map entry above stands.
                    }
                }
            }
        } catch (Exception e) {
            Log.e("TypefaceUtil", "Can not set " + customFontAssetPath + " instead of " + defaultFontName, e);
        }
    }
}
