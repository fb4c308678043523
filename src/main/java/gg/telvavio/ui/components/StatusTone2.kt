/*
 * Three-value tone that ComponentSpec5 holds in its tone field.
 */
package gg.telvavio.ui.components

enum class StatusTone2 { Neutral, Success, Danger }
