// Stand-in for Amplify (sign-in service, not rebuilt): one part of a session (identity id or
// user-pool tokens), either a value or the error why it is missing.
package com.amplifyframework.auth.result;

import com.amplifyframework.auth.AuthException;

public class AuthSessionResult<T> {
    public enum Type { SUCCESS, FAILURE }

    private final T value;
    private final AuthException error;

    private AuthSessionResult(T value, AuthException error) {
        this.value = value;
        this.error = error;
    }

    public static <T> AuthSessionResult<T> success(T value) {
        return new AuthSessionResult<>(value, null);
    }

    public static <T> AuthSessionResult<T> failure(AuthException error) {
        return new AuthSessionResult<>(null, error);
    }

    public Type getType() {
        return error == null ? Type.SUCCESS : Type.FAILURE;
    }

    public T getValue() {
        return value;
    }

    public AuthException getError() {
        return error;
    }
}
