/*
 * Input filters: Any passes text through; Integer keeps only digits and enables numeric limits.
 */
package gg.telvavio.ui

enum class FilterType {
    Any,
    Integer,
}
