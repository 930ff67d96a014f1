package com.yariksoffice.lingver;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/** Stand-in for com.yariksoffice:lingver (not served): sets the app's locale. */
public final class Lingver {
    private static Lingver instance;

    public static Lingver init(Application application) {
        if (instance == null) {
            instance = new Lingver();
        }
        return instance;
    }

    public static Lingver getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Lingver is not initialized");
        }
        return instance;
    }

    public void setLocale(Context context, Locale locale) {
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
    }
}
