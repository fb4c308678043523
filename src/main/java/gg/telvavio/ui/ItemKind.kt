/*
 * The kind of a node's draw items, as the click burst reads it: how much a burst node of the item
 * grows at full highlight (ClickBurst.applyScale), and the names LayoutSnapshot indexes: a link (with
 * its target), an animation, a panel and an effect the item's kind names.
 */
package gg.telvavio.ui

/**
 * A draw item's kind: [emphasisScale] is the scale a burst node of it takes at full highlight (1 =
 * none); [linkName] names the link to [linkTarget], [animationName], [panelName] and [effectName]
 * the animation, panel and effect the kind names (null: none).
 *
 * The anchor rules applyLayoutRules (render PositionAdjustKt) follows, all off by default: [anchorLeft]
 * centres the [anchorLeftTarget] text in that node between [padLeft] and [padRight]; [anchorRight] ends
 * the item [gapRight] before that text's measured start; [anchorBelow] places it [offsetAdjust] past
 * that anchor's right edge ([centerOnAnchor]: centred on it vertically too); [anchorAbove] centres it
 * vertically on that text.
 */
data class ItemKind(
    val emphasisScale: Float = 1f,
    val linkTarget: String? = null,
    val linkName: String? = null,
    val animationName: String? = null,
    val panelName: String? = null,
    val effectName: String? = null,
    val anchorLeft: String? = null,
    val anchorLeftTarget: String? = null,
    val padLeft: Float = 0f,
    val padRight: Float = 0f,
    val anchorRight: String? = null,
    val gapRight: Float = 0f,
    val anchorBelow: String? = null,
    val offsetAdjust: Float = 0f,
    val centerOnAnchor: Boolean = false,
    val anchorAbove: String? = null,
)
