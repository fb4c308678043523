package gg.telvavio.ui.components

/** Label with optional hint text. */
public data class LabelInfo2(
    val title: String,
    val subtitle: String,
    val hint: String? = null,
)
