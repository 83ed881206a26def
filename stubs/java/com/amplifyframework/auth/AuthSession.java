// Stand-in for Amplify (sign-in service, not rebuilt): what fetchAuthSession answers; the Cognito
// plugin answers with its subclass AWSCognitoAuthSession.
package com.amplifyframework.auth;

public class AuthSession {
}
