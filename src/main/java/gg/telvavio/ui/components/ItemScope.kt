/*
 * Two scopes whose ordinals follow declaration order: Library 0, Shared 1.
 */
package gg.telvavio.ui.components

enum class ItemScope {
    Library,
    Shared;
}
