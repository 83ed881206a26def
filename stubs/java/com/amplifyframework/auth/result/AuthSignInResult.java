// Stand-in for Amplify (sign-in service, not rebuilt): the result of a sign-in; complete once
// the password was right.
package com.amplifyframework.auth.result;

public class AuthSignInResult {
    private final boolean signInComplete;

    public AuthSignInResult(boolean signInComplete) {
        this.signInComplete = signInComplete;
    }

    public boolean isSignInComplete() {
        return signInComplete;
    }
}
