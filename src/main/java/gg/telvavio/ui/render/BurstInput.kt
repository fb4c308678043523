/*
 * Describes one click burst: its id, the bounds it centres on and scales to, and the asset to
 * draw.
 */
package gg.telvavio.ui.render

import gg.telvavio.ui.Bounds

data class BurstInput(val id: Int, val bounds: Bounds, val asset: String)
