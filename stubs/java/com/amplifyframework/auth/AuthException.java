// Stand-in for Amplify (sign-in service, not rebuilt): a failed sign-in call; getCause() holds the
// service's reason (e.g. NotAuthorizedException, UserNotConfirmedException) when there is one.
package com.amplifyframework.auth;

import com.amplifyframework.AmplifyException;

public class AuthException extends AmplifyException {
    public AuthException(String message, Throwable cause) {
        super(message, cause);
    }
}
