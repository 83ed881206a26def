// Stand-in for Amplify (sign-in service, not rebuilt): the name of a user attribute.
package com.amplifyframework.auth;

/**
 * No equals or hashCode here; Amplify compares these keys by string.
 */
public final class AuthUserAttributeKey {
    private final String keyString;

    private AuthUserAttributeKey(String keyString) {
        this.keyString = keyString;
    }

    public static AuthUserAttributeKey name() {
        return new AuthUserAttributeKey("name");
    }

    public static AuthUserAttributeKey email() {
        return new AuthUserAttributeKey("email");
    }

    public static AuthUserAttributeKey custom(String key) {
        return new AuthUserAttributeKey(key);
    }

    public String getKeyString() {
        return keyString;
    }

    @Override
    public String toString() {
        return keyString;
    }
}
