// Stand-in for Amplify (sign-in service, not rebuilt): a callback that receives a value.
package com.amplifyframework.core;

public interface Consumer<T> {
    void accept(T value);
}
