package com.solnonia.session;

/**
 * Receives the index of the button or choice that closed a dialog. Returns whether the result was
 * handled.
 */
public interface ResultListener {
    boolean onResult(int result);
}
