package gg.telvavio.ui.theme

/** A title with an optional subtitle. */
data class LabelPair(val title: String, val subtitle: String? = null)
