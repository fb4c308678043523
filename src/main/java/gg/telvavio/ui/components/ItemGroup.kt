/*
 * Pairs a name with an ordered list of setting definitions, compared by value.
 */
package gg.telvavio.ui.components

data class ItemGroup(val name: String, val items: List<SettingDefinition>)
