package com.solnonia.ui;

/**
 * Marker type with no members. DialogBox only checks it for null.
 */
public interface DialogData {
}
