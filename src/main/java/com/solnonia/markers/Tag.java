/*
 * Empty Marker implementation with no state or behavior of its own.
 */
package com.solnonia.markers;

import com.solnonia.Marker;

public final class Tag implements Marker {
}
