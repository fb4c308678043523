/*
 * Holds a name and an integer rank over OptionNode entries, which are kept in list order.
 */
package gg.telvavio.ui.components

data class RankedGroup(
    val rank: Int,
    val name: String,
    val entries: List<OptionNode>,
)
