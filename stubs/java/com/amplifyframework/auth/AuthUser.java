// Stand-in for Amplify (sign-in service, not rebuilt): the signed-in user.
package com.amplifyframework.auth;

public class AuthUser {
    private final String userId;

    public AuthUser(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
