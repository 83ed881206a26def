// Stand-in for Amplify (sign-in service, not rebuilt): the Cognito session, an identity id and the
// user-pool tokens.
package com.amplifyframework.auth.cognito;

import com.amplifyframework.auth.AuthSession;
import com.amplifyframework.auth.result.AuthSessionResult;

public class AWSCognitoAuthSession extends AuthSession {
    private final AuthSessionResult<String> identityId;
    private final AuthSessionResult<AWSCognitoUserPoolTokens> userPoolTokens;

    public AWSCognitoAuthSession(AuthSessionResult<String> identityId,
                                 AuthSessionResult<AWSCognitoUserPoolTokens> userPoolTokens) {
        this.identityId = identityId;
        this.userPoolTokens = userPoolTokens;
    }

    public AuthSessionResult<String> getIdentityId() {
        return identityId;
    }

    public AuthSessionResult<AWSCognitoUserPoolTokens> getUserPoolTokens() {
        return userPoolTokens;
    }
}
