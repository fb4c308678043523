/*
 * Immutable input for the chart layout: header texts, range options, axis labels, ticks, plotted
 * values with their ceiling, per-value captions and tooltips, and loading state.
 */
package gg.telvavio.ui.components

data class ChartModel(
    val series: List<Item>,
    val values: List<Double>,
    val maxValue: Double,
    val labels: List<String>,
    val ticks: List<Money>,
    val tooltips: List<String>,
    val captions: List<String>,
    val title: String,
    val nowValue: String,
    val nowCaption: String,
    val totalValue: String?,
    val totalCaption: String,
    val loading: Boolean,
    val emptyMessage: String?,
)
