/*
 * Optional profile text fields; each defaults to null, so callers set any subset by name.
 */
package gg.telvavio.ui.components

/**
 * Equality compares all sixteen fields, and copy changes any subset.
 */
data class ProfileFields(
    val name: String? = null,
    val description: String? = null,
    val avatar: String? = null,
    val bio: String? = null,
    val location: String? = null,
    val website: String? = null,
    val twitter: String? = null,
    val github: String? = null,
    val discord: String? = null,
    val email: String? = null,
    val phone: String? = null,
    val address: String? = null,
    val company: String? = null,
    val role: String? = null,
    val joined: String? = null,
    val extra: String? = null,
)
