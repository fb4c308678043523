/*
 * The icon slot under the names the store and settings models import: an icon, like every other
 * icon slot of the models, is an Icon2 key.
 */
package gg.telvavio.ui

/** [Icon2] under the name CardItem, BackButton, ActionLink2 and NavigationItem import. */
typealias IconDefinition = Icon2

/** [Icon2] under the name ListingDetails, MetaCard, SettingsEntry, FieldSpec and ComponentMetaKt import. */
typealias UiIcon = Icon2
