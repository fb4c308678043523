/*
 * Pairs a display name with an optional realm, description and icon key.
 */
package gg.telvavio.ui.components

data class RealmChoice(val name: String, val realm: Realm?, val description: String?, val iconKey: String?)
