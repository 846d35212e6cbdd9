package com.ralnoro.apps.tfm.matrix;

/**
 * Thrown when a compiled formula ran longer than the allowed time.
 */
public class SlowExecutionException extends Exception {

    public SlowExecutionException(String message) {
        super(message);
    }
}
