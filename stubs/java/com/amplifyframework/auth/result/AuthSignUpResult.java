// Stand-in for Amplify (sign-in service, not rebuilt): the result of a sign-up or a code resend.
package com.amplifyframework.auth.result;

public class AuthSignUpResult {
    private final boolean signUpComplete;

    public AuthSignUpResult(boolean signUpComplete) {
        this.signUpComplete = signUpComplete;
    }

    @Override
    public String toString() {
        return "AuthSignUpResult{signUpComplete=" + signUpComplete + "}";
    }
}
