/*
 * Media preview record; url and action may be null, type comes from MediaType.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

data class MediaPreview(val title: String, val subtitle: String, val type: MediaType, val url: String?,
    val isPreview: Boolean, val action: Icon2?, val removable: Boolean,
)
