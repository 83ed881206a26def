// Stand-in for Amplify's Cognito error UserNotConfirmedException (sign-in service, not rebuilt): the
// cause of an AuthException for a sign-in to an account whose email is not
// verified yet.
package com.amazonaws.services.cognitoidentityprovider.model;

public class UserNotConfirmedException extends RuntimeException {
    public UserNotConfirmedException(String message) {
        super(message);
    }
}
