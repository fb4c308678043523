/*
 * Builds a skeleton loading card: one card node keyed by title, a clipped block per ItemInsets,
 * and inside each block a gradient strip driven by one shared looping animation. Every size goes
 * through dimension with scale, and z-order climbs from the radius argument. createTextStyle
 * separately builds a paused, back-and-forth looping Animation.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Animation
import gg.telvavio.ui.Color
import gg.telvavio.ui.ColorStop
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Orientation
import gg.telvavio.ui.ShimmerGradient
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme

// Skeleton placeholder: a card of blocks, each with a shimmer strip sweeping across it.
fun ComponentScope.buildCard(
    title: String,
    items: List<ItemInsets>,
    width: Int,
    height: Int,
    style: ComponentProps,
    scale: Float,
    theme: Theme,
    gap: Int = 0,
    inset: Int = 0,
    key: String? = null,
    radius: Int = 12,
    duration: Long = 1600
) {
    val itemBase = theme.palette.skeletonBase
    val shimmerTone = theme.palette.skeletonHighlight
    // Strip width is 28% of the card, but at least 120; width 300 gives 84, raised to 120, while
    // width 1000 gives 280.
    val shimmerWidth = (width * 0.28f).toInt().coerceAtLeast(120)
    // Travel is card width plus strip width, so width 300, strip 120 and scale 1 give 420.
    val textAnimation = Animation(text = title,
        durationMillis = duration,
        loop = true,
        onHover = false,
        offsetX = (width + shimmerWidth) * scale)
    // The gradient box spans the card plus one strip on each side, e.g. 300 + 240 = 540.
    val shimmerSpan = width + shimmerWidth * 2
    // Share of the strip taken by the highlight band
    val shimmerProgress = shimmerWidth.toFloat() / shimmerSpan
    // Only the stops matter: transparent at 0, full tone at half the band (about 0.111 for
    // 120/540), transparent from the band end to 1, leaving one bright band at the left.
    val shimmer = ShimmerGradient(
        TextValue.literal(shimmerTone.withAlpha(0)),
        TextValue.literal(shimmerTone.withAlpha(0)),
        Orientation.Horizontal,
        listOf(
            ColorStop(color = TextValue.literal(shimmerTone.withAlpha(0)), position = 0f),
            ColorStop(color = TextValue.literal(shimmerTone), position = shimmerProgress / 2f),
            ColorStop(color = TextValue.literal(shimmerTone.withAlpha(0)), position = shimmerProgress),
            ColorStop(color = TextValue.literal(shimmerTone.withAlpha(0)), position = 1f)
        )
    )

    child((title)) {
        it.bounds { box ->
            box.x(dimension(gap, scale))
            box.y(dimension(inset, scale))
            box.width(dimension(width, scale))
            box.height(dimension(height, scale))
        }
        it.style { background ->
            background.fill(TextValue.literal(Color.transparent))
            // The radius argument is used as a base z-index; blocks sit one above it and shimmers
            // two above.
            background.zIndex(radius)
        }
        it.card { card ->
            card.applyStyle(style, ComponentKind.Card)
            card.tag(key)
        }

        items.forEach { item ->
            val rowId = "$title-${item.id}"
            it.child((rowId)) {
                it.bounds { box ->
                    box.x(dimension(item.left, scale))
                    box.y(dimension(item.top, scale))
                    // right and bottom are used as the block's width and height, not as edges.
                    box.width(dimension(item.right, scale))
                    box.height(dimension(item.bottom, scale))
                }
                // Clipping is on because the shimmer child is wider than the block and starts left
                // of it.
                it.scroll { scroll ->
                    scroll.clip(true)
                }

                it.style { background ->
                    background.fill(TextValue.literal(itemBase))
                    background.cornerRadius(item.weight * scale)
                    background.zIndex(radius + 1)
                }

                it.card { card ->
                    card.applyStyle(style.withPathPrefix("block.${item.id}", ComponentKind.Card), ComponentKind.Card)
                }

                it.child(("$rowId-shimmer")) {
                    it.bounds { box ->
                        box.x(dimension(-item.left - shimmerWidth, scale))
                        box.y(dimension(0, scale))
                        box.width(dimension(shimmerSpan, scale))
                        box.height(dimension(item.bottom, scale))
                    }
                    it.style { background ->
                        background.gradient(shimmer)
                        background.zIndex(radius + 2)
                    }
                    it.card { card ->
                        card.animate(textAnimation)
                    }
                }
            }
        }
    }
}

/**
 * Text animation that needs an explicit start rather than hover, then loops back and forth;
 * duration defaults to 280 ms.
 */
fun createTextStyle(text: String, duration: Long = 280): Animation = Animation(
    text = text,
    durationMillis = duration,
    autoStart = false,
    onHover = false,
    loop = true,
    pingPong = true
)
