/*
 * Stand-in for the PFLockScreen library (com.beautycoder.pflockscreen), which no registry
 * serves: written from how this app calls it.
 */
package com.beautycoder.pflockscreen.security;

/**
 * Outcome of a PIN code operation: either a result or the error that prevented it.
 *
 * @param <T> type of the result
 */
public class PFResult<T> {

    private final T mResult;
    private final Exception mError;

    public PFResult(T result) {
        mResult = result;
        mError = null;
    }

    public PFResult(Exception error) {
        mResult = null;
        mError = error;
    }

    /** The error, or null when the operation succeeded. */
    public Exception getError() {
        return mError;
    }

    /** The result, or null when the operation failed. */
    public T getResult() {
        return mResult;
    }
}
