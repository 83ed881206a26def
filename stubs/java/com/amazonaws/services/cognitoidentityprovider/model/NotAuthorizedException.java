// Stand-in for Amplify's Cognito error NotAuthorizedException (sign-in service, not rebuilt): the
// cause of an AuthException for a wrong user name or password, or a wrong
// old password.
package com.amazonaws.services.cognitoidentityprovider.model;

public class NotAuthorizedException extends RuntimeException {
    public NotAuthorizedException(String message) {
        super(message);
    }
}
