/*
 * Enumerates setting kinds; Unknown sits alongside the five concrete ones.
 */
package gg.telvavio.ui.components

enum class SettingType {
    Boolean,
    Select,
    Integer,
    Number,
    String,
    Unknown
}
