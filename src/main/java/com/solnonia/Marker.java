/*
 * Empty interface with no methods, usable only as a type tag.
 */
package com.solnonia;

public interface Marker {
}
