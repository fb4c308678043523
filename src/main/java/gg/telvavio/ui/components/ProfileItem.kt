/*
 * One item of a community profile (CommunityProfile.items). Nothing reads an item's members,
 * so it has none.
 */
package gg.telvavio.ui.components

/** An entry listed on a community profile. */
class ProfileItem
