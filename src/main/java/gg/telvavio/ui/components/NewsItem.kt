/*
 * Value model for a feed card: id, title, subtitle and eyebrow are required, and the rest default,
 * including kind News, no items and fixed published and remaining-time labels.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

public data class NewsItem(
    public val id: String,
    public val title: String,
    public val subtitle: String,
    public val eyebrow: String,
    public val caption: String? = null,
    public val kind: FeedCategory = FeedCategory.News,
    public val action: String? = null,
    public val publishedLabel: String = "Published At",
    public val remainingLabel: String = "Time Remaining",
    public val items: List<NewsEntry> = emptyList(),
    public val icon: Icon2? = null
)
