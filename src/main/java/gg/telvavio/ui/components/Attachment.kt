/*
 * Thumbnail model; a null imageUrl, progress or removeIcon makes renderAttachments skip that part.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

public data class Attachment(
    public val id: String,
    public val imageUrl: String?,
    public val progress: Float?,
    public val removeIcon: Icon2?
)
