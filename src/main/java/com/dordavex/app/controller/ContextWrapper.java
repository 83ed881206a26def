/*
 * Wraps a context in one built from a copy of its configuration with only the locale changed, so
 * resources resolve in that language while the original context is untouched.
 */
package com.dordavex.app.controller;

import android.content.Context;
import android.content.res.Configuration;
import android.os.LocaleList;

import java.util.Locale;

/**
 * Gives a context whose resources use the given locale.
 */
public class ContextWrapper extends android.content.ContextWrapper {

    public ContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context, Locale newLocale) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(newLocale);
        // The locale list is replaced by this single locale.
        configuration.setLocales(new LocaleList(newLocale));
        return new ContextWrapper(context.createConfigurationContext(configuration));
    }
}
