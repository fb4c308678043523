/*
 * Plain enum constants, declared from finest to coarsest granularity.
 */
package gg.telvavio.ui

/** Granularity of a text selection. */
enum class SelectionGranularity {
    Caret,
    Word,
    All,
}
