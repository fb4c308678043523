/*
 * Three statistics periods; ordinal and entries follow the declaration order.
 */
package gg.telvavio.ui.components

enum class StatsPeriod {
    Monthly,
    AllTime,
    History,
}
