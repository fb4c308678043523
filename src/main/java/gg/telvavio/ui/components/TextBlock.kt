/*
 * Groups title, subtitle and button text, with a nullable url.
 */
package gg.telvavio.ui.components

data class TextBlock(val title: String, val subtitle: String, val buttonText: String, val url: String?)
