/*
 * Two-valued flag marking whether a FormField must be filled in.
 */
package gg.telvavio.ui.components

enum class Requirement {
    Required,
    Optional
}
