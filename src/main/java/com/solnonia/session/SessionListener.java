package com.solnonia.session;

/**
 * Told by GameManager when the session is reset, returns to role selection or exits to login.
 */
public interface SessionListener {
    void onReset();

    void onReturn();

    void onExit();
}
