/*
 * Contract that maps a focus request to a virtual focus result.
 */
package gg.telvavio.ui;

public interface FocusResolver {
    VirtualFocus resolveVirtualFocus(FocusRequest request);
}
