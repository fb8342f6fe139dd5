package com.elmemex.myapp.Utilities;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Switches the app's resources to a language ("en"/"ar"; the upper-case Contract.language codes
 * work too, since Locale lower-cases them).
 */
public class LocaleManager {

    /**
     * Sets the default locale and the application's resources to the language, and returns a
     * context configured for it (for attachBaseContext).
     */
    public static Context updateResources(Context context, String languageCode) {
        Locale locale = new Locale(languageCode);
        Locale.setDefault(locale);
        Resources resources = context.getApplicationContext().getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context.createConfigurationContext(configuration);
    }
}
