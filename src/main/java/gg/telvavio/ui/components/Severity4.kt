/*
 * Four severity levels that a Notice carries, in declared order.
 */
package gg.telvavio.ui.components

enum class Severity4 { Info, Working, Warning, Error }
