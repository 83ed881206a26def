// Stand-in for Amplify (sign-in service, not rebuilt): one user attribute, key and value.
package com.amplifyframework.auth;

public class AuthUserAttribute {
    private final AuthUserAttributeKey key;
    private final String value;

    public AuthUserAttribute(AuthUserAttributeKey key, String value) {
        this.key = key;
        this.value = value;
    }

    public AuthUserAttributeKey getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
