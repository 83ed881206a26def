// Stand-in for Amplify (sign-in service, not rebuilt): a callback without a value.
package com.amplifyframework.core;

public interface Action {
    void call();
}
