/*
 * Single-method handle exposing a cancel operation.
 */
package gg.telvavio.ui.theme;

public interface Subscription {
    void cancel();
}
