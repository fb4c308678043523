/*
 * Two list modes, whose declaration order fixes their ordinal values.
 */
package gg.telvavio.ui

enum class VirtualListMode {
    RebuildOnScroll,

    RetainWithinLayoutWindow,
}
