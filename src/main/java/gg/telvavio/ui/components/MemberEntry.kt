/*
 * Pairs a member id with an optional display name and role icon.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class MemberEntry(val id: String, val displayName: String?, val role: Icon2?)
