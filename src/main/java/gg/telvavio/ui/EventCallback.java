/*
 * Single-method callback that receives a CacheKey.
 */
package gg.telvavio.ui;

public interface EventCallback {
    void onEvent(CacheKey key);
}
