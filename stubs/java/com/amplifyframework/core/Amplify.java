// Stand-in for Amplify (sign-in service, not rebuilt): the entry point; addPlugin registers the
// sign-in plugin and configure(Context) lets it load its accounts.
package com.amplifyframework.core;

import android.content.Context;

import com.amplifyframework.AmplifyException;
import com.amplifyframework.auth.AuthCategory;
import com.amplifyframework.auth.cognito.AWSCognitoAuthPlugin;

public final class Amplify {
    public static final AuthCategory Auth = new AuthCategory();
    private static AWSCognitoAuthPlugin added;

    private Amplify() {
    }

    public static void addPlugin(AWSCognitoAuthPlugin plugin) throws AmplifyException {
        added = plugin;
    }

    public static void configure(Context context) throws AmplifyException {
        if (added == null)
            throw new AmplifyException("No auth plugin added", null);
        added.configure(context);
        Auth.setPlugin(added);
    }
}
