/*
 * Builds the rich text spec for body text, using the body style and the theme's primary colour,
 * with bounds that resize to fit.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.Theme
import gg.telvavio.ui.components.LayoutMetrics3 as LayoutMetrics

private val defaultMetrics = LayoutMetrics(headerHeight = 220, panelWidth = 280, labelWidth = 22)

fun bodyText(theme: Theme): RichTextSpec =
    RichTextSpec(
        bodyType = TextStyle.Body,
        color = theme.primaryColor(),
        isWrapped = true,
    )
