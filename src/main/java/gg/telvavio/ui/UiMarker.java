/*
 * Declares an empty final class with no fields or methods.
 */
package gg.telvavio.ui;

public final class UiMarker {
}
