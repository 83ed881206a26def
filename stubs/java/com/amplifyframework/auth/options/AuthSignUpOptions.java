// Stand-in for Amplify (sign-in service, not rebuilt): the attributes a sign-up sends.
package com.amplifyframework.auth.options;

import com.amplifyframework.auth.AuthUserAttribute;

import java.util.ArrayList;
import java.util.List;

public class AuthSignUpOptions {
    private final List<AuthUserAttribute> userAttributes;

    private AuthSignUpOptions(List<AuthUserAttribute> userAttributes) {
        this.userAttributes = userAttributes;
    }

    public static Builder builder() {
        return new Builder();
    }

    public List<AuthUserAttribute> getUserAttributes() {
        return userAttributes;
    }

    public static class Builder {
        private List<AuthUserAttribute> userAttributes = new ArrayList<>();

        public Builder userAttributes(List<AuthUserAttribute> userAttributes) {
            this.userAttributes = new ArrayList<>(userAttributes);
            return this;
        }

        public AuthSignUpOptions build() {
            return new AuthSignUpOptions(userAttributes);
        }
    }
}
