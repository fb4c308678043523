/*
 * Groups settings as immutable data, and every field has a default: empty text and lists, zero
 * counts, or null numbers.
 */
package gg.telvavio.ui.components

data class ComponentConfig2(
    val label: String = "",

    val items: List<LabelStyle2> = emptyList(),

    val values: List<Float> = emptyList(),

    val count: Int = 0,

    val minValue: Float? = null,

    val maxValue: Float? = null,

    val step: Float? = null,

    val hint: String = "",

    val index: Int = 0,

    val weight: Float? = null,

    val priority: Int? = null,
)
