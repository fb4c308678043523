package gg.telvavio.ui

/**
 * Only `blocked` is readable outside the class; `allowed` counts only in equality, hashing and
 * copies.
 */
data class NameFilter(private val allowed: Set<String>, val blocked: Set<String>)
