/*
 * Wraps the outcome of a device operation in one of two final subclasses: Success holds the data
 * and Error holds the exception. The constructor is private, so no class outside Result can extend
 * it, and a caller tells the two cases apart with instanceof.
 */
package com.symetro.xcomm.model;

/**
 * The outcome of a device operation: Success carries its data, Error the exception that ended it.
 */
public abstract class Result<T> {
    private Result() {
    }

    public static final class Success<T> extends Result<T> {
        private final T data;

        public Success(T data) {
            this.data = data;
        }

        public T getData() {
            return data;
        }

        @Override
        public String toString() {
            return "Success[" + data + "]";
        }
    }

    public static final class Error extends Result {
        private final Exception error;

        public Error(Exception error) {
            this.error = error;
        }

        public Exception getError() {
            return error;
        }

        @Override
        public String toString() {
            return "Error[" + error + "]";
        }
    }
}
