// Stand-in for Amplify (sign-in service, not rebuilt): the user-pool tokens of a session.
package com.amplifyframework.auth.cognito;

public class AWSCognitoUserPoolTokens {
    private final String idToken;
    private final String refreshToken;

    public AWSCognitoUserPoolTokens(String idToken, String refreshToken) {
        this.idToken = idToken;
        this.refreshToken = refreshToken;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
