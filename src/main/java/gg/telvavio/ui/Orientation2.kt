package gg.telvavio.ui

/** Overflow scroll orientation. */
enum class Orientation2 { Horizontal, Vertical }
