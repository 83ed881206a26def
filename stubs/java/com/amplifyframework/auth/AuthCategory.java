// Stand-in for Amplify (sign-in service, not rebuilt): Amplify.Auth, which hands each call to the
// configured sign-in plugin. A call before Amplify.configure throws IllegalStateException.
package com.amplifyframework.auth;

import com.amplifyframework.auth.cognito.AWSCognitoAuthPlugin;
import com.amplifyframework.auth.options.AuthSignUpOptions;
import com.amplifyframework.auth.result.AuthResetPasswordResult;
import com.amplifyframework.auth.result.AuthSignInResult;
import com.amplifyframework.auth.result.AuthSignUpResult;
import com.amplifyframework.auth.result.AuthUpdateAttributeResult;
import com.amplifyframework.core.Action;
import com.amplifyframework.core.Consumer;

import java.util.List;
import java.util.Map;

public final class AuthCategory {
    private volatile AWSCognitoAuthPlugin plugin;

    /**
     * Replaces the single plugin this stub holds; Amplify itself adds plugins with
     * Amplify.addPlugin before Amplify.configure.
     */
    public void setPlugin(AWSCognitoAuthPlugin plugin) {
        this.plugin = plugin;
    }

    private AWSCognitoAuthPlugin plugin() {
        if (plugin == null)
            throw new IllegalStateException("Amplify is not configured");
        return plugin;
    }

    public void signUp(String username, String password, AuthSignUpOptions options,
                       Consumer<AuthSignUpResult> onSuccess, Consumer<AuthException> onError) {
        plugin().signUp(username, password, options, onSuccess, onError);
    }

    public void resendSignUpCode(String username, Consumer<AuthSignUpResult> onSuccess, Consumer<AuthException> onError) {
        plugin().resendSignUpCode(username, onSuccess, onError);
    }

    public void signIn(String username, String password, Consumer<AuthSignInResult> onSuccess, Consumer<AuthException> onError) {
        plugin().signIn(username, password, onSuccess, onError);
    }

    public AuthUser getCurrentUser() {
        return plugin().getCurrentUser();
    }

    public void fetchAuthSession(Consumer<AuthSession> onSuccess, Consumer<AuthException> onError) {
        plugin().fetchAuthSession(onSuccess, onError);
    }

    public void fetchUserAttributes(Consumer<List<AuthUserAttribute>> onSuccess, Consumer<AuthException> onError) {
        plugin().fetchUserAttributes(onSuccess, onError);
    }

    public void updateUserAttributes(List<AuthUserAttribute> attributes,
                                     Consumer<Map<AuthUserAttributeKey, AuthUpdateAttributeResult>> onSuccess,
                                     Consumer<AuthException> onError) {
        plugin().updateUserAttributes(attributes, onSuccess, onError);
    }

    public void updatePassword(String oldPassword, String newPassword, Action onSuccess, Consumer<AuthException> onError) {
        plugin().updatePassword(oldPassword, newPassword, onSuccess, onError);
    }

    public void resetPassword(String username, Consumer<AuthResetPasswordResult> onSuccess, Consumer<AuthException> onError) {
        plugin().resetPassword(username, onSuccess, onError);
    }

    public void confirmResetPassword(String newPassword, String confirmationCode, Action onSuccess, Consumer<AuthException> onError) {
        plugin().confirmResetPassword(newPassword, confirmationCode, onSuccess, onError);
    }
}
