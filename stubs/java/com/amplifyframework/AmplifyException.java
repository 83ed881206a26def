// Stand-in for Amplify (sign-in service, not rebuilt): the base of every Amplify error.
package com.amplifyframework;

public class AmplifyException extends Exception {
    public AmplifyException(String message, Throwable cause) {
        super(message, cause);
    }
}
