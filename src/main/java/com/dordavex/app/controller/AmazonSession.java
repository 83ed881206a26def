/*
 * Fetches the current Amplify Cognito auth session and hands its ID and refresh tokens to a
 * callback supplied by the caller. refreshSession starts the fetch; the result handler checks for
 * user-pool tokens and passes them on, and the error handler logs the error and passes two empty
 * strings.
 */
package com.dordavex.app.controller;

import com.amplifyframework.auth.cognito.AWSCognitoAuthSession;
import com.amplifyframework.core.Amplify;
import com.dordavex.app.helper.AppLog;

public class AmazonSession {

    /**
     * Receives the tokens; empty strings mean no user-pool tokens were obtained.
     */
    public interface SessionRefreshCallback {
        void onSessionRefresh(String idToken, String refreshToken);
    }

    public static void refreshSession(SessionRefreshCallback sessionRefreshCallback) {

        AppLog.E("SESSION : ", "\n\n============ REFRESH ===============\n\n");

        // Amplify must already be configured, as AppController.setupCognito does, for this fetch
        // to reach Cognito.
        Amplify.Auth.fetchAuthSession(
                result -> {
                    // The cast relies on the Cognito auth plugin being the one that supplies
                    // sessions.
                    AWSCognitoAuthSession cognitoAuthSession = (AWSCognitoAuthSession) result;
                    // Signed out: there are no user-pool tokens, so the callback gets empty strings
                    // as on a fetch error.
                    if (cognitoAuthSession.getUserPoolTokens().getValue() == null) {
                        sessionRefreshCallback.onSessionRefresh("", "");
                        return;
                    }
                    // SUCCESS and FAILURE of the identity id both pass the same user-pool tokens,
                    // and only the log lines differ, so a missing identity id does not block the
                    // refresh.
                    switch (cognitoAuthSession.getIdentityId().getType()) {
                        case SUCCESS:
                            AppLog.I("AuthQuickStart", "IdentityId: " + cognitoAuthSession.getIdentityId().getValue());
                            String idToken = cognitoAuthSession.getUserPoolTokens().getValue().getIdToken();
                            String refreshToken = cognitoAuthSession.getUserPoolTokens().getValue().getRefreshToken();
                            AppLog.E("SESSION : ", "NEW idToken received");
                            AppLog.E("SESSION : ", "NEW refreshToken received");
                            sessionRefreshCallback.onSessionRefresh(idToken, refreshToken);
                            break;
                        case FAILURE:
                            AppLog.I("AuthQuickStart", "IdentityId not present because: " + cognitoAuthSession.getIdentityId().getError().toString());
                            String idToken_ = cognitoAuthSession.getUserPoolTokens().getValue().getIdToken();
                            String refreshToken_ = cognitoAuthSession.getUserPoolTokens().getValue().getRefreshToken();
                            AppLog.E("SESSION : ", "NEW idToken received");
                            AppLog.E("SESSION : ", "NEW refreshToken received");
                            sessionRefreshCallback.onSessionRefresh(idToken_, refreshToken_);
                            break;
                    }
                },
                error -> {
                    AppLog.E("AuthQuickStart", error.toString());
                    sessionRefreshCallback.onSessionRefresh("", "");
                }
        );
    }
}
