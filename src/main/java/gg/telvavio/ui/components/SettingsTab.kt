/*
 * Settings tabs, each paired with a fixed lowercase string key.
 */
package gg.telvavio.ui.components

enum class SettingsTab(val key: String) { Console("console"), Options("options"), Software("software") }
