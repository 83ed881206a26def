// Stand-in for Amplify (sign-in service, not rebuilt): the result of a password reset request.
package com.amplifyframework.auth.result;

public class AuthResetPasswordResult {
}
