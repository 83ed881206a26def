// Stand-in for Amplify (sign-in service, not rebuilt): the result of the update of one user attribute.
package com.amplifyframework.auth.result;

public class AuthUpdateAttributeResult {
    private final boolean updated;

    public AuthUpdateAttributeResult(boolean updated) {
        this.updated = updated;
    }

    @Override
    public String toString() {
        return "AuthUpdateAttributeResult{updated=" + updated + "}";
    }
}
