/*
 * Input filters: Any passes text through; Integer keeps only digits and enables numeric limits.
 */
package gg.telvavio.ui

enum class FilterType {
    Any,
    Integer,
}

/** [FilterType] under the name an element's settings give its input filter (ElementProps). */
typealias InputType = FilterType
