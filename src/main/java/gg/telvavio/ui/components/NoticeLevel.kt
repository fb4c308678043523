/*
 * Two levels whose ordinals follow declaration order: Warning 0, Quiet 1.
 */
package gg.telvavio.ui.components

enum class NoticeLevel {
    Warning,
    Quiet;
}
