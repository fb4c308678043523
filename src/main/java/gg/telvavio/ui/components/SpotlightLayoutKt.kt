/*
 * Builds the spotlight area of a mod listing by stacking non-empty shelves from top to bottom. A
 * shelf is either a paged carousel of up to ten cards or a grid of tiles with an optional row of
 * friend avatars that filter it. The same height rules drive both totalHeight and the running y in
 * addSpotlightSections, so the reserved space matches what is drawn. The carousel position and the
 * friend filter are not held here. Every possible state is emitted as overlapping copies whose
 * visibility comes from SpotlightHelper values keyed by a hash of the shown ids, and clicks
 * dispatch UiActions that change that state. All layout numbers are unscaled units that pass
 * through scaled(..., density).
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.Animation
import gg.telvavio.ui.ButtonVariant
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentBuilder
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.Dimension
import gg.telvavio.ui.Easing
import gg.telvavio.ui.LayoutMode as LayoutDirection
import gg.telvavio.ui.Orientation
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.PixelMap
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import gg.telvavio.ui.Command as UiAction
import gg.telvavio.ui.components.AccentPalette.AccentVariant

/**
 * Fill of the first-place rank badge. silverColor and bronzeColor fill the second and third;
 * addRankBadge pairs each with its own dark label color.
 */
internal val goldColor = Color(0xFFFFC43A)

private val silverColor = Color(0xFFD4D4D4)

private val bronzeColor = Color(0xFFD49A6A)

/**
 * Tints the up chevron and the percentage of a trend badge whose trend is zero or above.
 * negativeColor does the same for negative trends.
 */
private val positiveColor = Color(0xFF7EE46A)

private val negativeColor = Color(0xFFF0786A)

/**
 * Fill behind rank badges from fourth place onward and behind every trend badge.
 */
private val badgeColor = Color(0x73000000L)

/**
 * Fill of pixel-grid cells whose color is not white.
 */
private val pixelShadeColor = Color(0x47000000L)

/**
 * Shared fill of chevron buttons and friend avatar buttons.
 */
private val buttonColor = Color(0xFF1A1A1A)

/**
 * Color of the narrow dots that mark carousel cards other than the active one.
 */
private val dotColor = Color(0xFF3A3A3A)

/**
 * Presence dot color when a friend's online flag is false. true uses the palette's online color,
 * and null draws no presence dot.
 */
private val offlineColor = Color(0xFF555555)

/**
 * Ring colors are handed to shelf friends by position and cycle every seven entries, so the eighth
 * friend reuses the first color. The same mapping later colors the rings in each tile's friend
 * stack.
 */
private val avatarPalette = listOf(
    Color(0xFFFFD23F), Color(0xFF50A48E), Color(0xFFE05A9C), Color(0xFF8E5BD6),
    Color(0xFF4F8FF7), Color(0xFFF97316), Color(0xFF61B946),
)

/**
 * Both totalHeight and addSpotlightSections go through this filter. Empty shelves therefore take
 * neither space nor elements, and every shelf that is laid out has at least one card.
 */
fun nonEmptyShelves(shelves: List<PaginatedPanel>): List<PaginatedPanel> = shelves.filter { it.cards().isNotEmpty() }

/**
 * Only a shelf whose id is exactly "trending" gets the carousel layout and the fixed 284 height.
 * Every other id gets the grid.
 */
private fun isTrending(shelf: PaginatedPanel): Boolean = shelf.id() == "trending"

/**
 * Each column needs 200 units plus a 12 gap, so n columns fit when n * 212 <= width + 12. For
 * width 640, 652 / 212 gives 3 columns. Widths under 200 still get 1 column, and anything from 836
 * up is capped at 4.
 */
private fun spotlightColumnCount(width: Int): Int = ((width + 12) / 212).coerceIn(1, 4)

/**
 * Rounds count / columns up, then caps the result at two rows; addRegularShelf drops cards beyond
 * columns * rows. For 7 cards at width 640, c = 3 gives (7 + 2) / 3 = 3, capped to 2. Zero cards
 * give zero rows.
 */
fun rowCount(count: Int, width: Int): Int {
    val c = spotlightColumnCount(width)
    return ((count + c - 1) / c).coerceIn(0, 2)
}

/**
 * Counts how many cards fit beside one 340-wide spotlight card when each compact card takes 176
 * plus a 12 gap (188). Width 900 gives (900 - 352) / 188 = 2, plus 1 makes 3. Any width up to 539
 * yields the floor of 2.
 */
fun visibleCardCount(width: Int): Int = (1 + (width - 340 - 12).coerceAtLeast(0) / 188).coerceAtLeast(2)

/**
 * addSpotlightSections advances y by this value, so it must match the vertical space each shelf
 * builder uses. Regular example with friends present and 2 rows: 40 + 54 + 2 * 72 + 12 + 18 = 268.
 */
private fun shelfHeight(shelf: PaginatedPanel, width: Int): Int =
    if (isTrending(shelf)) {
        // 40 for the title row, 226 for the carousel viewport and 18 of trailing space.
        284
    } else {
        // Regular shelves reaching here always have at least one card, so rows is 1 or 2. Rows are
        // 72 tall with a 12 gap between them, which matches the 84 stride in addRegularShelf.
        val rows = rowCount(shelf.cards().size, width)
        40 + (if (shelf.friends().isNotEmpty()) 54 else 0) +
            rows * 72 + (rows - 1).coerceAtLeast(0) * 12 + 18
    }

/**
 * Total height reserved for the section. It equals the final y reached by addSpotlightSections for
 * the same shelves and width.
 */
fun totalHeight(shelves: List<PaginatedPanel>, width: Int): Int =
    nonEmptyShelves(shelves).sumOf { shelfHeight(it, width) }

fun addSpotlightSections(
    builder: ComponentBuilder,
    root: String,
    shelves: List<PaginatedPanel>,
    bindings: ComponentProps2,
    width: Int,
    density: Float,
    theme: Theme,
) {
    // Running top edge of the current shelf in unscaled units. Each shelf builder receives it, and
    // it then grows by shelfHeight, the same value that totalHeight sums.
    var y = 0
    nonEmptyShelves(shelves).forEach { shelf ->
        val sectionId = "$root-spotlight-${shelf.id()}"
        val sectionBindings = bindings.child("add.spotlight.${shelf.id()}", ComponentKind.Card)
        if (isTrending(shelf)) {
            builder.addTrendingShelf(sectionId, shelf, sectionBindings, y, width, density, theme)
        } else {
            builder.addRegularShelf(sectionId, shelf, sectionBindings, y, width, density, theme)
        }
        y += shelfHeight(shelf, width)
    }
}

/**
 * Draws a one-line, truncated title at x 0 and returns its width so the trending shelf can place
 * its controls right after it. The width is the text measured at size 16 plus 16, capped at the
 * available width (at least 1). A 120 measurement gives 136, but at width 100 it becomes 100.
 */
private fun ComponentBuilder.addSectionTitle(
    root: String,
    title: String,
    bindings: ComponentProps,
    y: Int,
    width: Int,
    density: Float,
): Int {
    val titleWidth = (TextMeasurer.width(title, 16f) + 16).coerceAtMost(width.coerceAtLeast(1))
    addTextBlock(
        "$root-title",
        title,
        0,
        y,
        titleWidth,
        32,
        TextStyle.Subtitle,
        palette().foreground(),
        bindings.child("title"),
        density,
        textAlign = Alignment.Start,
        overflow = Overflow.Truncate,
        verticalAlign = Alignment2.Center,
        lineHeight = 28f,
        fontSize = 15f,
    )
    return titleWidth
}

/**
 * Builds a carousel of up to ten cards. Every card, button and dot is emitted once for each
 * possible active index. SpotlightHelper visibility values keyed by `active` decide which copy
 * shows, and clicks send carousel show actions carrying the target index.
 */
private fun ComponentBuilder.addTrendingShelf(
    root: String,
    shelf: PaginatedPanel,
    bindings: ComponentProps,
    y: Int,
    width: Int,
    density: Float,
    theme: Theme,
) {
    // This count drives the number of button pairs and dots, the dot row width and the track
    // width.
    val cards = shelf.cards().take(10)
    val count = cards.size
    val visible = visibleCardCount(width)
    // The carousel key is computed only from the shown cards' mod ids in order. Every visibility
    // value and show action in this shelf uses it.
    val active = SpotlightHelper.carouselKey(SpotlightHelper.hashIds(cards.map { it.mod().id() }))
    val titleWidth = addSectionTitle(root, shelf.title(), bindings, y, width, density)
    // With a single card there is nothing to page, so chevrons and dots are skipped entirely.
    if (count > 1) {
        // Controls start 14 units right of the title, and the next button sits 34 further (28
        // button plus 6 gap). controlsY = y + 2 centers the 28-tall buttons in the 32-tall title
        // row.
        val controlsX = titleWidth + 14
        val controlsY = y + 2
        // Each index gets its own prev/next pair at the same spot, and only the pair for the
        // active index is visible. The visible buttons therefore always target active - 1 and
        // active + 1. For the first card the target is -1, and for the last it is count; both are
        // passed to showPayload together with count.
        repeat(count) { index ->
            val slot = SpotlightHelper.isActive(active, index)
            addChevronButton(
                "$root-prev-$index",
                shelf.previousLabel(),
                "asset.launcher.ui.chevron-right",
                spotBinding(active, count, index - 1),
                slot,
                bindings.child("previous", ComponentKind.Button),
                controlsX,
                controlsY,
                density,
                focusGroup = "$root-prev",
            )
            // The next button passes flipped = false, so it shows the chevron glyph as-is. The
            // previous button uses the default and shows it mirrored.
            addChevronButton(
                "$root-next-$index",
                shelf.nextLabel(),
                "asset.launcher.ui.chevron-right",
                spotBinding(active, count, index + 1),
                slot,
                bindings.child("next", ComponentKind.Button),
                controlsX + 34,
                controlsY,
                density,
                flipped = false,
                focusGroup = "$root-next",
            )
        }
        // The dot row starts at controlsX + 69 and is 24 tall at controlsY + 2, so its center
        // lines up with the 28-tall buttons. Its width fits count - 1 narrow dots of 12 plus one
        // wide dot of 24: for 5 cards, 4 * 12 + 18 + 6 = 72.
        group("$root-dots") {
            style { clearBackground() }
            bounds {
                setX(scaled(controlsX + 34 + 28 + 10 - 3, density))
                setY(scaled(controlsY + 11 - 9, density))
                setWidth(scaled((count - 1) * 12 + 18 + 6, density))
                setHeight(scaled(24, density))
            }
            scroll {
                direction(LayoutDirection.Row)
                centerItems(true)
            }
            behavior { bindProps(bindings.child("dots")) }
            // Each index emits a narrow dot shown while that card is inactive and a wide accent
            // dot shown while it is active. Both share one navigation group and use the card's mod
            // name as label, and clicking either shows that card.
            repeat(count) { index ->
                val label = cards[index].mod().name()
                addDot(
                    "$root-dot-$index",
                    6,
                    dotColor,
                    SpotlightHelper.isInactive(active, index),
                    spotBinding(active, count, index),
                    label,
                    "$root-dot-key-$index",
                    bindings,
                    density,
                )
                addDot(
                    "$root-dot-$index-on",
                    18,
                    palette().accent(),
                    SpotlightHelper.isActive(active, index),
                    spotBinding(active, count, index),
                    label,
                    "$root-dot-key-$index",
                    bindings,
                    density,
                )
            }
        }
    }
    // The viewport sits 40 below the shelf top and clips its content to a 16-radius rounded
    // rectangle. Its id is passed to every card shell, which builds its navigation group and swap
    // values from it.
    val viewportId = "$root-viewport"
    box(viewportId) {
        bounds {
            setX(scaled(0, density))
            setY(scaled(y + 40, density))
            setWidth(scaled(width, density))
            setHeight(scaled(226, density))
        }
        style {
            clip(true)
            cornerRadius(16f * density)
            layer(8)
        }
        behavior { bindProps(bindings.child("viewport")) }
        group("$root-track") {
            style { clearBackground() }
            bounds {
                setX(scaled(2, density))
                setY(scaled(10, density))
                // Sized for count cards at 352 each, one 340 spotlight width plus the 12 gap. The
                // track's 204 height equals the card height, and its y of 10 centers it in the 226
                // viewport with 12 below.
                setWidth(scaled(count * 352, density))
                setHeight(scaled(204, density))
            }
            scroll {
                direction(LayoutDirection.Row)
                gap(12 * density)
                centerItems(true)
            }
            for (index in 0 until count) {
                // offset comes from leadOffset using count and the number of visible cards. With
                // offset 2 the spacer's x is -(2 * 188 + 12) = -388 units before scaling, that is
                // whole compact-card steps plus one gap.
                val offset = SpotlightHelper.leadOffset(count, visible, index)
                // Negative-offset spacer shown only while this card is the active one.
                box("$root-lead-$index") {
                    visibleWhen(SpotlightHelper.isActive(active, index))
                    style { clearBackground() }
                    bounds {
                        setX(Dimension.Pixels(-(offset * 188 + 12) * density))
                        setY(scaled(0, density))
                        setWidth(scaled(0, density))
                        setHeight(scaled(0, density))
                    }
                }
            }
            // Every card is emitted twice. A compact 176-wide shell is visible while the card is
            // inactive, and its click makes the card active. A 340-wide spotlight shell is visible
            // while active, and its click opens the mod. Both use the same cardBindings base, the
            // spotlight one under the child "spot".
            cards.forEachIndexed { index, card ->
                val cardRoot = "$root-card-" + stableId(card.mod().id(), "card-${index + 1}")
                val cardBindings = bindings.child("card.$index", ComponentKind.MarketplaceItem)
                addCardShell(
                    cardRoot,
                    card,
                    index,
                    false,
                    spotBinding(active, count, index),
                    SpotlightHelper.isInactive(active, index),
                    viewportId,
                    cardBindings,
                    density,
                    theme,
                )
                addCardShell(
                    "$cardRoot-spot",
                    card,
                    index,
                    true,
                    card.mod().actions().open(),
                    SpotlightHelper.isActive(active, index),
                    viewportId,
                    cardBindings.child("spot"),
                    density,
                    theme,
                )
            }
        }
        // Fade over the right eighth of the viewport using integer division: width 800 gives a
        // 100-wide band starting at 700. It runs from the background color at alpha 0 to the
        // opaque background and sits on layer 30, above the cards.
        box("$root-fade") {
            bounds {
                setX(scaled(width - width / 8, density))
                setY(scaled(0, density))
                setWidth(scaled(width / 8, density))
                setHeight(scaled(226, density))
            }
            style {
                gradient(replaceAlpha(palette().background(), 0), palette().background(), Orientation.Horizontal)
                layer(30)
            }
        }
    }
}

/**
 * A 28-square button, fully rounded by its 14 radius, shown only while `visible` holds. The
 * 14-square glyph is inset 7 so it is centered. When flipped is true the glyph is mirrored
 * horizontally.
 */
private fun ComponentBuilder.addChevronButton(
    root: String,
    label: String,
    icon: String,
    action: UiAction,
    visible: TextValue<Boolean>,
    props: ComponentProps,
    x: Int,
    y: Int,
    density: Float,
    flipped: Boolean = true,
    focusGroup: String? = null,
) {
    button(root) {
        visibleWhen(visible)
        onClick(action)
        bounds {
            setX(scaled(x, density))
            setY(scaled(y, density))
            setWidth(scaled(28, density))
            setHeight(scaled(28, density))
        }
        style {
            background(TextValue.literal(buttonColor))
            border(palette().border(), 1.0f * density)
            cornerRadius(14f * density)
            shadow(palette().foreground(), 0.08f, 0.14f)
            layer(12)
        }
        behavior {
            // The passed label replaces the one in props, so each button announces its own text.
            bindProps(props.copy(label = label), ComponentKind.Button)
            focusable(true)
            navigationGroup(focusGroup)
        }
        image("$root-glyph") {
            source(TextValue.literal(icon))
            if (flipped) {
                mirrored(TextValue.literal(true))
            }
            bounds {
                setX(scaled(7, density))
                setY(scaled(7, density))
                setWidth(scaled(14, density))
                setHeight(scaled(14, density))
            }
            style {
                tint(TextValue.literal(palette().mutedForeground()))
                layer(1)
            }
        }
    }
}

/**
 * Builds a 24-tall clickable box, width + 6 wide, holding a 6-tall pill inset 3 horizontally and 9
 * vertically so it sits centered. The narrow dot passes 6 and the active dot 18, giving hit areas
 * 12 and 24 wide.
 */
private fun ComponentBuilder.addDot(
    root: String,
    width: Int,
    color: Color,
    visible: TextValue<Boolean>,
    action: UiAction,
    label: String,
    focusGroup: String,
    bindings: ComponentProps,
    density: Float,
) {
    box(root) {
        visibleWhen(visible)
        onClick(action)
        bounds {
            setX(scaled(0, density))
            setY(scaled(0, density))
            setWidth(scaled(width + 6, density))
            setHeight(scaled(24, density))
        }
        style {
            clearBackground()
            cornerRadius(12f * density)
            layer(12)
        }
        behavior {
            bindProps(bindings.child("dot").copy(label = label), ComponentKind.Button)
            navigationGroup(focusGroup)
        }
        box("$root-pill") {
            bounds {
                setX(scaled(3, density))
                setY(scaled(9, density))
                setWidth(scaled(width, density))
                setHeight(scaled(6, density))
            }
            style {
                background(TextValue.literal(color))
                cornerRadius(3f * density)
                layer(12)
            }
        }
    }
}

/**
 * Builds one carousel card in either form, always 204 tall. With spotlight true it is 340 wide,
 * with the full description, a solid border, the name beside the art, a large install button and a
 * sparkline. With false it is 176 wide, with centered content and a hover ring.
 */
private fun ComponentBuilder.addCardShell(
    root: String,
    card: SectionSpec,
    index: Int,
    spotlight: Boolean,
    action: UiAction,
    visible: TextValue<Boolean>,
    viewportId: String,
    bindings: ComponentProps,
    density: Float,
    theme: Theme,
) {
    val mod = card.mod()
    val cardWidth = if (spotlight) 340 else 176
    val cardHeight = 204
    // Accent colors fall back to the mod slug when the mod has no accent key.
    val accentKey = mod.accentKey() ?: mod.slug()
    // Compact cards prefer the short description and fall back to the full one. Either may still
    // be null, in which case no stat line is drawn.
    val description = if (spotlight) {
        card.description()
    } else {
        card.shortDescription() ?: card.description()
    }
    box(root) {
        visibleWhen(visible)
        onClick(action)
        bounds {
            setX(scaled(0, density))
            setY(scaled(0, density))
            setWidth(scaled(cardWidth, density))
            setHeight(scaled(cardHeight, density))
        }
        style {
            clearBackground()
            layer(2)
        }
        behavior {
            // The label always uses the full description, not the possibly shorter one shown. A
            // null description is dropped, giving "Name, Description" or just "Name".
            bindProps(
                bindings.copy(label = listOfNotNull(mod.name(), card.description()).joinToString(", ")),
                ComponentKind.MarketplaceItem,
            )
            focusable(true)
            // The compact and spotlight shells of one index pass identical navigation group and
            // swap values, both built from the viewport id and the index.
            navigationGroup("$viewportId-card-$index")
            animation(
                Animation(
                    root,
                    hoverLift = -4f * density,
                    visibleOnHover = false,
                    swapDuration = 400L,
                    swapTarget = "$viewportId-card-$index",
                    swapGroup = viewportId,
                    swapDelay = 140L,
                ),
            )
        }
        // The glow overhangs the card by 10 on each side and starts a third of the way down. It
        // has y 68 and height 204 * 2 / 3 + 22 = 158, so it reaches 22 below the card's bottom.
        box("$root-glow") {
            bounds {
                setX(scaled(-10, density))
                setY(scaled(cardHeight / 3, density))
                setWidth(scaled(cardWidth + 20, density))
                setHeight(scaled(cardHeight * 2 / 3 + 22, density))
            }
            style {
                radialGradient(
                    AccentPalette.color(accentKey, AccentVariant.Glow),
                    TextValue.literal(Color.Transparent),
                    0.5f,
                    0.62f,
                    0.5f,
                    0.42f,
                )
                // Spotlight glows are drawn slightly fainter (0.7) than the hover-only compact
                // glow (0.85).
                opacity(TextValue.literal(if (spotlight) 0.7f else 0.85f))
                layer(0)
            }
            behavior {
                // On the spotlight card the glow is always drawn and lets input pass through. On
                // the compact card it appears only while hovered.
                if (spotlight) {
                    passThrough(true)
                } else {
                    animation(Animation(root, visibleOnHover = true))
                }
            }
        }
        box("$root-body") {
            bounds {
                setX(scaled(0, density))
                setY(scaled(0, density))
                setWidth(scaled(cardWidth, density))
                setHeight(scaled(cardHeight, density))
            }
            style {
                background(TextValue.literal(palette().surface()))
                if (spotlight) {
                    border(AccentPalette.color(accentKey, AccentVariant.Solid), TextValue.literal(1.5f * density))
                } else {
                    border(AccentPalette.color(accentKey, AccentVariant.Edge), TextValue.literal(1.0f * density))
                }
                cornerRadius(16f * density)
                clip(true)
                shadow(palette().foreground(), 0.04f, 0.08f)
                layer(1)
            }
            behavior { bindProps(bindings.child("body")) }
            addGradientBand(
                root,
                accentKey,
                cardWidth,
                cardHeight,
                density,
                Orientation.Vertical,
                listOf(0f to AccentVariant.Wash, 0.52f to AccentVariant.Fade, 1f to AccentVariant.Faint),
                16f,
            )
            // The pixel grid covers the top 56 percent of the body: 204 * 56 / 100 = 114 units
            // tall.
            addPixelGrid(root, accentKey, cardWidth, cardHeight * 56 / 100, density)
            // index is zero-based here, and the badge shows it plus one.
            addRankBadge(root, index, bindings, density)
            // Text, the stat line, the trend badge and the install control bind through this
            // passive copy. The rank badge and the art keep the original bindings.
            val innerBindings = bindings.copy(passive = true)
            card.trend()?.let { trend ->
                addTrendBadge(root, trend, cardWidth, innerBindings, density)
            }
            // The art is 72 square. Spotlight places it at (20, 44) to the left of the name.
            // Compact centers it horizontally at (176 - 72) / 2 = 52, with y 30.
            addFloatArt(
                root,
                mod,
                accentKey,
                if (spotlight) 20 else (cardWidth - 72) / 2,
                if (spotlight) 44 else 30,
                72,
                16f,
                bindings,
                density,
                theme,
            )
            if (spotlight) {
                // The name starts at 108, which is 16 right of the art's edge at 92. It runs to 16
                // before the card edge, making it 340 - 124 = 216 wide.
                addTextBlock(
                    "$root-name",
                    mod.name(),
                    108,
                    52,
                    cardWidth - 108 - 16,
                    28,
                    TextStyle.Subtitle,
                    palette().foreground(),
                    innerBindings.child("name"),
                    density,
                    6,
                    Alignment.Start,
                    Overflow.Truncate,
                    verticalAlign = Alignment2.Center,
                    lineHeight = 26f,
                    fontSize = 20f,
                )
                if (description != null) {
                    addStat(root, description, 109, 82, cardWidth - 109 - 16, 12f, false, innerBindings, density)
                }
                // Large install button at x 20 with its bottom 16 above the card bottom: y = 204 -
                // 16 - 34 = 154.
                addInstallControl(root, mod, innerBindings, 20, cardHeight - 16 - 34, 34, density, theme, true)
                // A sparkline needs at least two points, and addSparkline relies on a non-empty
                // list for its min and max.
                if (card.history().size >= 2) {
                    // Placed in the bottom-right corner with a 14 margin: x 176, y 146, 150 by 44.
                    addSparkline(
                        root,
                        card.history(),
                        accentKey,
                        cardWidth - 14 - 150,
                        cardHeight - 14 - 44,
                        150,
                        44,
                        density,
                    )
                }
            } else {
                // The compact name sits below the art, which ends at 102, and is inset 14 on each
                // side: 148 wide, centered.
                addTextBlock(
                    "$root-name",
                    mod.name(),
                    14,
                    116,
                    cardWidth - 28,
                    22,
                    TextStyle.Subtitle,
                    palette().foreground(),
                    innerBindings.child("name"),
                    density,
                    6,
                    Alignment.Center,
                    Overflow.Truncate,
                    verticalAlign = Alignment2.Center,
                    lineHeight = 20f,
                    fontSize = 14f,
                )
                if (description != null) {
                    addStat(root, description, 10, 139, cardWidth - 20, 11f, true, innerBindings, density)
                }
                // A 32-square icon button centered at (176 - 32) / 2 = 72, with its bottom 12
                // above the card bottom: y 160. Its tooltip may use the full card width.
                addInstallControl(
                    root,
                    mod,
                    innerBindings,
                    (cardWidth - 32) / 2,
                    cardHeight - 12 - 32,
                    32,
                    density,
                    theme,
                    tooltipWidth = cardWidth,
                )
            }
        }
        // The hover ring draws the solid accent border on layer 20, over the body's thinner edge
        // border. Only compact cards get it, because the spotlight body already uses the solid
        // border.
        if (!spotlight) {
            box("$root-ring") {
                bounds {
                    setX(scaled(0, density))
                    setY(scaled(0, density))
                    setWidth(scaled(cardWidth, density))
                    setHeight(scaled(cardHeight, density))
                }
                style {
                    background(TextValue.literal(Color.Transparent))
                    border(AccentPalette.color(accentKey, AccentVariant.Solid), TextValue.literal(1.5f * density))
                    cornerRadius(16f * density)
                    opacity(TextValue.literal(0.9f))
                    layer(20)
                }
                behavior { animation(Animation(root, visibleOnHover = true)) }
            }
        }
    }
}

/**
 * Draws up to the last 24 values as bottom-aligned bars, scaled between the window's min and max.
 * Example with height 44, min 10 and max 30: value 20 gives 6 + 0.5 * 38 = 25, the min gives 6 and
 * the max gives 44.
 */
private fun ComponentBuilder.addSparkline(
    root: String,
    values: List<Float>,
    accentKey: String,
    x: Int,
    y: Int,
    width: Int,
    height: Int,
    density: Float,
) {
    val points = values.takeLast(24)
    // max and min throw on an empty list; the only caller passes at least two values.
    val maxValue = points.max()
    val minValue = points.min()
    // A flat series would give a span of 0. Using 1 instead avoids dividing by zero and puts every
    // bar at the minimum height of 6.
    val span = (maxValue - minValue).takeIf { it > 0f } ?: 1f
    // step is fractional: 24 points over 150 give 6.25 per bar and a bar width of 4.25. x and
    // width use Dimension.Pixels directly so the fraction is kept.
    val step = width.toFloat() / points.size
    val barWidth = (step - 2f).coerceAtLeast(2f)
    points.forEachIndexed { index, value ->
        val barHeight = (6f + (value - minValue) / span * (height - 6f)).toInt().coerceIn(3, height)
        // The newest value is highlighted in the foreground color at full opacity. Older values
        // use the accent color at 0.55.
        val last = index == points.lastIndex
        box("$root-spark-$index") {
            bounds {
                setX(Dimension.Pixels((x + index * step) * density))
                setY(scaled(y + height - barHeight, density))
                setWidth(Dimension.Pixels(barWidth * density))
                setHeight(scaled(barHeight, density))
            }
            style {
                background(
                    if (last) {
                        TextValue.literal(palette().foreground())
                    } else {
                        AccentPalette.color(accentKey, AccentVariant.Solid)
                    },
                )
                opacity(TextValue.literal(if (last) 1.0f else 0.55f))
                cornerRadius(minOf(barWidth / 2f, 2f) * density)
                layer(4)
            }
            behavior {
                // Bars fade and slide in one after another, 30 ms apart after a 400 ms wait, so
                // bar 23 starts at 400 + 690 = 1090 ms.
                animation(
                    Animation(
                        "$root-spark-$index",
                        duration = 420L,
                        loop = false,
                        visibleOnHover = false,
                        fadeIn = true,
                        slideIn = true,
                        delay = 400L + index * 30L,
                        slideOffset = 10f * density,
                        easing = Easing.EaseOutCubic,
                    ),
                )
            }
        }
    }
}

/**
 * Builds a grid shelf: the title, an optional toggle at the right edge, an optional row of friend
 * avatars that filter the cards, then up to two rows of tiles. The filter state is held outside.
 * Each friend has a selected and an unselected button, and each tile a dim overlay, all shown
 * through SpotlightHelper values keyed by `active`.
 */
private fun ComponentBuilder.addRegularShelf(
    root: String,
    shelf: PaginatedPanel,
    bindings: ComponentProps,
    y: Int,
    width: Int,
    density: Float,
    theme: Theme,
) {
    addSectionTitle(root, shelf.title(), bindings, y, width, density)
    // The toggle is right-aligned, 58 wide at width - 58. Its label is measured at 14 plus 8 and
    // ends 8 before the toggle. The label is a 20-tall row at y + 6 and the 40-tall toggle starts
    // at y - 4, so both center on y + 16.
    shelf.toggle()?.let { toggle ->
        val toggleWidth = 58
        val labelWidth = TextMeasurer.width(toggle.label(), 14f, 1) + 8
        addTextBlock(
            "$root-toggle-label",
            toggle.label(),
            width - toggleWidth - 8 - labelWidth,
            y + 6,
            labelWidth,
            20,
            TextStyle.Meta,
            palette().mutedForeground(),
            bindings.child("toggle.label"),
            density,
            textAlign = Alignment.End,
            overflow = Overflow.Truncate,
            verticalAlign = Alignment2.Center,
            lineHeight = 20f,
        )
        addToggle(
            "$root-toggle",
            ToggleSpec(
                "$root-toggle",
                "",
                TextValue.literal(toggle.checked()),
                action = ToggleAction(toggle.action()),
            ),
            bindings.child("toggle", ComponentKind.Toggle),
            theme,
            12,
        ) {
            setX(scaled(width - toggleWidth, density))
            setY(scaled(y - 4, density))
            setWidth(scaled(toggleWidth, density))
            setHeight(scaled(40, density))
        }
    }
    val columns = spotlightColumnCount(width)
    val rows = rowCount(shelf.cards().size, width)
    // At most columns * rows cards are shown, which is never more than eight.
    val cards = shelf.cards().take(columns * rows)
    // 42-wide avatars on a 52 stride fit n times when n * 52 - 10 <= width. Width 400 gives 410 /
    // 52 = 7, and the count never exceeds 12.
    val friends = shelf.friends().take(minOf(12, (width + 10) / 52))
    // Friend ids are prefixed with "@" to set them apart from card ids in the list that is hashed
    // into the filter key.
    val active = SpotlightHelper.filterKey(
        SpotlightHelper.hashIds(cards.map { it.mod().id() } + friends.map { "@" + it.id() }),
    )
    // associate keeps the last entry for a repeated friend id. Colors follow the same index-modulo
    // rule as the avatar rings below, so a friend's ring in a tile's friend stack matches their
    // ring in the friend row.
    val friendColors = friends.withIndex().associate { (index, friend) ->
        friend.id() to avatarPalette[index % avatarPalette.size]
    }
    // Tiles start under the 40-unit title row. When a friend row is drawn they move 54 lower (42
    // avatar plus 12 gap), the same 54 that shelfHeight adds.
    var cardsY = y + 40
    if (friends.isNotEmpty()) {
        val friendIds = friends.map { it.id() }
        // Each card's friend ids as a set, in card order, passed to filterPayload.
        val cardFriendIds = cards.map { it.friendIds().toSet() }
        // Each friend gets two buttons at the same spot. The unselected one sends this friend's
        // index, and the selected one sends null in place of an index.
        friends.forEachIndexed { index, friend ->
            val friendX = index * 52
            val ringColor = avatarPalette[index % avatarPalette.size]
            addFriendButton(
                "$root-friend-$index",
                friend,
                ringColor,
                false,
                filterAction(active, friendIds, cardFriendIds, index),
                SpotlightHelper.isFriendUnselected(active, index),
                friendX,
                cardsY,
                bindings.child("friend.$index", ComponentKind.Button),
                density,
            )
            addFriendButton(
                "$root-friend-$index-on",
                friend,
                ringColor,
                true,
                filterAction(active, friendIds, cardFriendIds, null),
                SpotlightHelper.isFriendSelected(active, index),
                friendX,
                cardsY,
                bindings.child("friend.$index.on", ComponentKind.Button),
                density,
            )
            // The tooltip is anchored to the unselected button's id and rectangle and is kept
            // within the shelf width.
            addTooltip(
                "$root-friend-$index-tooltip",
                TextValue.literal(friend.name()),
                anchorId = "$root-friend-$index",
                anchor = AnchorRect(friendX, cardsY, 42, 42),
                area = TooltipArea(0, width),
                placement = TooltipPlacement.Auto,
                props = bindings.child("friend.$index.tooltip", ComponentKind.Tooltip),
                density = density,
                theme = theme,
                layer = 40,
            )
        }
        cardsY += 54
    }
    // Width 640 with 3 columns gives (640 - 24) / 3 = 205 per tile.
    val cardWidth = ((width - (columns - 1) * 12) / columns).coerceAtLeast(1)
    // Tiles fill row by row. Index 4 with 3 columns lands in column 1 of row 1, at x 217 and y
    // cardsY + 84 (72 tile plus 12 gap).
    cards.forEachIndexed { index, card ->
        addCardTile(
            "$root-card-" + stableId(card.mod().id(), "card-${index + 1}"),
            card,
            friendColors,
            SpotlightHelper.isCardVisible(active, index),
            bindings.child("card.$index", ComponentKind.MarketplaceItem),
            index % columns * (cardWidth + 12),
            cardsY + index / columns * 84,
            cardWidth,
            width,
            density,
            theme,
        )
    }
}

/**
 * A 42-square avatar button. Selected adds a 2.5 border in the friend's ring color and a 58-square
 * glow behind it on layer -1. Unselected uses a 2-wide subtle border. The avatar inside is inset 3
 * and 36 square.
 */
private fun ComponentBuilder.addFriendButton(
    root: String,
    friend: FriendSummary,
    color: Color,
    selected: Boolean,
    action: UiAction,
    visible: TextValue<Boolean>,
    x: Int,
    y: Int,
    bindings: ComponentProps,
    density: Float,
) {
    val size = 42
    button(root) {
        visibleWhen(visible)
        onClick(action)
        bounds {
            setX(scaled(x, density))
            setY(scaled(y, density))
            setWidth(scaled(size, density))
            setHeight(scaled(size, density))
        }
        style {
            background(TextValue.literal(buttonColor))
            if (selected) {
                border(color, 2.5f * density)
            } else {
                border(palette().subtleBorder(), 2.0f * density)
            }
            cornerRadius(12f * density)
            shadow(palette().foreground(), 0.06f, 0.12f)
            layer(12)
            // The presence ring overhangs the button and the glow stands out around it, so the button does not clip.
            clip(false)
        }
        behavior {
            bindProps(bindings.copy(label = friend.name()), ComponentKind.Button)
            focusable(true)
            animation(Animation(root, hoverLift = -3f * density, visibleOnHover = false, hoverRotation = -4f))
        }
        if (selected) {
            box("$root-glow") {
                bounds {
                    setX(scaled(-8, density))
                    setY(scaled(-8, density))
                    setWidth(scaled(size + 16, density))
                    setHeight(scaled(size + 16, density))
                }
                style {
                    // The glow fades from the ring color at alpha 102 to transparent.
                    radialGradient(TextValue.literal(replaceAlpha(color, 102)), TextValue.literal(Color.Transparent))
                    layer(-1)
                }
            }
        }
        addAvatar("$root-head", friend, 3, 3, size - 6, 9f, bindings, density, 2)
        // No presence indicator is drawn when online is null. The 16-unit ring starts at 29 and
        // overhangs the 42 button by 3, with the 10-unit dot centered in it.
        friend.online()?.let { online ->
            box("$root-presence-ring") {
                bounds {
                    setX(scaled(size - 13, density))
                    setY(scaled(size - 13, density))
                    setWidth(scaled(16, density))
                    setHeight(scaled(16, density))
                }
                style {
                    background(TextValue.literal(palette().background()))
                    cornerRadius(8f * density)
                    layer(3)
                }
                box("$root-presence") {
                    bounds {
                        setX(scaled(3, density))
                        setY(scaled(3, density))
                        setWidth(scaled(10, density))
                        setHeight(scaled(10, density))
                    }
                    style {
                        background(TextValue.literal(if (online) palette().online() else offlineColor))
                        cornerRadius(5f * density)
                        layer(1)
                    }
                }
            }
        }
    }
}

/**
 * Uses the avatar image when a URL exists and a placeholder-colored square otherwise. Both use the
 * same bounds, radius and layer.
 */
private fun ComponentBuilder.addAvatar(
    root: String,
    friend: FriendSummary,
    x: Int,
    y: Int,
    size: Int,
    radius: Float,
    bindings: ComponentProps,
    density: Float,
    depth: Int,
) {
    if (friend.avatarUrl() != null) {
        image(root) {
            source(TextValue.literal(friend.avatarUrl()))
            bounds {
                setX(scaled(x, density))
                setY(scaled(y, density))
                setWidth(scaled(size, density))
                setHeight(scaled(size, density))
            }
            style {
                cornerRadius(radius * density)
                clip(true)
                layer(depth)
            }
            behavior {
                bindProps(bindings.child("head").copy(icon = friend.avatarUrl()))
                // The image ignores hits, so clicks reach the enclosing button or tile.
                hitTestable(false)
            }
        }
    } else {
        box(root) {
            bounds {
                setX(scaled(x, density))
                setY(scaled(y, density))
                setWidth(scaled(size, density))
                setHeight(scaled(size, density))
            }
            style {
                background(TextValue.literal(palette().placeholder()))
                cornerRadius(radius * density)
                layer(depth)
            }
            behavior { bindProps(bindings.child("head")) }
        }
    }
}

/**
 * Builds a 72-tall grid tile that opens the mod on click. It holds an accent edge border, a
 * horizontal wash, tilted art, the name, a friend stack, an icon-only install button and a dim
 * overlay driven by `visible`. The extra tooltip is added outside the tile box, so its anchor is
 * given in shelf coordinates.
 */
private fun ComponentBuilder.addCardTile(
    root: String,
    card: SectionSpec,
    friendColors: Map<String, Color>,
    visible: TextValue<Boolean>,
    bindings: ComponentProps,
    x: Int,
    y: Int,
    cardWidth: Int,
    width: Int,
    density: Float,
    theme: Theme,
) {
    val mod = card.mod()
    val tileHeight = 72
    val accentKey = mod.accentKey() ?: mod.slug()
    // The 32-square install button sits 12 from the right edge and is vertically centered at (72 -
    // 32) / 2 = 20.
    val installX = cardWidth - 12 - 32
    val installY = (tileHeight - 32) / 2
    box(root) {
        onClick(mod.actions().open())
        bounds {
            setX(scaled(x, density))
            setY(scaled(y, density))
            setWidth(scaled(cardWidth, density))
            setHeight(scaled(tileHeight, density))
        }
        style {
            background(TextValue.literal(palette().surface()))
            border(AccentPalette.color(accentKey, AccentVariant.Edge), TextValue.literal(1.0f * density))
            cornerRadius(14f * density)
            clip(true)
            shadow(palette().foreground(), 0.05f, 0.1f)
            layer(9)
        }
        behavior {
            bindProps(
                bindings.copy(label = listOfNotNull(mod.name(), friendSummary(card)).joinToString(", ")),
                ComponentKind.MarketplaceItem,
            )
            focusable(true)
            animation(Animation(root, hoverLift = -3f * density, visibleOnHover = false))
        }
        addGradientBand(
            root,
            accentKey,
            cardWidth,
            tileHeight,
            density,
            Orientation.Horizontal,
            listOf(0f to AccentVariant.TileWash, 0.7f to AccentVariant.Faint, 1f to AccentVariant.Faint),
            14f,
        )
        // The 46-unit icon is vertically centered at (72 - 46) / 2 = 13, 12 from the left.
        val iconY = (tileHeight - 46) / 2
        box("$root-icon") {
            bounds {
                setX(scaled(12, density))
                setY(scaled(iconY, density))
                setWidth(scaled(46, density))
                setHeight(scaled(46, density))
            }
            style {
                clearBackground()
                layer(3)
            }
            addTiltArt(root, mod, accentKey, 46, 11f, bindings, density, theme)
        }
        // The name starts at 70 (12 + 46 + 12) and stops 10 before the install button. With
        // cardWidth 205, installX is 161 and the name is 81 wide.
        val nameX = 70
        val nameWidth = (installX - 10 - nameX).coerceAtLeast(1)
        addTextBlock(
            "$root-name",
            mod.name(),
            nameX,
            13,
            nameWidth,
            22,
            TextStyle.Subtitle,
            palette().foreground(),
            bindings.child("name"),
            density,
            6,
            Alignment.Start,
            Overflow.Truncate,
            verticalAlign = Alignment2.Center,
            lineHeight = 20f,
            fontSize = 13.5f,
        )
        // The friend stack sits under the name at y 38 and shares its width.
        addFriendStack(root, card, friendColors, bindings, nameX, 38, nameWidth, density)
        addInstallControl(root, mod, bindings, installX, installY, 32, density, theme, tooltipWidth = cardWidth)
        // An overlay on layer 20 covers the whole tile with the background color at alpha 184
        // whenever `visible` is true.
        box("$root-dim") {
            visibleWhen(visible)
            bounds {
                setX(scaled(0, density))
                setY(scaled(0, density))
                setWidth(scaled(cardWidth, density))
                setHeight(scaled(tileHeight, density))
            }
            style {
                background(TextValue.literal(replaceAlpha(palette().background(), 184)))
                cornerRadius(14f * density)
                layer(20)
            }
        }
    }
    // The anchor adds the tile's own x and y to the button offset, because this tooltip is not
    // inside the tile box.
    addTooltip(
        "$root-install-shelf-tooltip",
        TextValue.literal(installLabel(mod)),
        anchorId = "$root-install",
        anchor = AnchorRect(x + installX, y + installY, 32, 32),
        area = TooltipArea(0, width),
        props = bindings.child("install.tooltip", ComponentKind.Tooltip),
        density = density,
        theme = theme,
        layer = 40,
    )
}

/**
 * A mod counts as installed when isInstalledLabel accepts its install label or its status equals
 * "installed" in any letter case.
 */
private fun isInstalled(mod: ModListing): Boolean =
    isInstalledLabel(mod.installLabel()) || mod.status().equals("installed", ignoreCase = true)

/**
 * An explicit install label wins. Otherwise the text follows isInstalled.
 */
private fun installLabel(mod: ModListing): String =
    mod.installLabel() ?: if (isInstalled(mod)) "Installed" else "Install"

// Names up to two friends, otherwise the first friend and how many others.
private fun friendSummary(card: SectionSpec): String? {
    if (card.friends().isEmpty()) {
        return null
    }
    // total counts the listed friends plus the extras. [A, B] with no extras gives "A, B". [A, B,
    // C] with 2 extras gives total 5 and "A +4". [A] with 3 extras gives "A +3".
    val total = card.friends().size + card.extraFriendCount()
    return if (card.extraFriendCount() == 0 && card.friends().size <= 2) {
        card.friends().joinToString(", ") { it.name() }
    } else {
        card.friends().first().name() + " +" + (total - 1)
    }
}

/**
 * Draws up to three overlapping mini avatars followed by the summary text. Nothing is drawn when
 * the card has no friends.
 */
private fun ComponentBuilder.addFriendStack(
    root: String,
    card: SectionSpec,
    friendColors: Map<String, Color>,
    bindings: ComponentProps,
    x: Int,
    y: Int,
    width: Int,
    density: Float,
) {
    val summary = friendSummary(card) ?: return
    val shown = card.friends().take(3)
    shown.forEachIndexed { index, friend ->
        val avatarX = x + index * 13
        box("$root-friend-$index-ring") {
            bounds {
                setX(scaled(avatarX - 2, density))
                setY(scaled(y - 2, density))
                setWidth(scaled(22, density))
                setHeight(scaled(22, density))
            }
            style {
                // Friends missing from the shelf's friend row have no assigned color and get the
                // border color.
                background(TextValue.literal(friendColors[friend.id()] ?: palette().border()))
                cornerRadius(7f * density)
                layer(7 + index * 2)
            }
        }
        addAvatar(
            "$root-friend-$index",
            friend,
            avatarX,
            y,
            18,
            5f,
            bindings.child("friend.$index"),
            density,
            8 + index * 2,
        )
    }
    // The text starts 8 after the last avatar; with x 70 and 3 avatars that is 70 + 26 + 18 + 8 =
    // 122. It runs to x + width, with a minimum width of 1.
    val textX = x + (shown.size - 1) * 13 + 18 + 8
    addTextBlock(
        "$root-friends",
        summary,
        textX,
        y - 1,
        (x + width - textX).coerceAtLeast(1),
        20,
        TextStyle.Meta,
        palette().mutedForeground(),
        bindings.child("friends"),
        density,
        14,
        Alignment.Start,
        Overflow.Truncate,
        verticalAlign = Alignment2.Center,
        lineHeight = 20f,
        fontSize = 11f,
    )
}

/**
 * Builds the install button in one of two forms. large shows the icon with the label and a
 * measured width. Otherwise it is an icon-only square of `size`, plus a tooltip carrying the
 * label.
 */
private fun ComponentBuilder.addInstallControl(
    root: String,
    mod: ModListing,
    bindings: ComponentProps,
    x: Int,
    y: Int,
    size: Int,
    density: Float,
    theme: Theme,
    large: Boolean = false,
    tooltipWidth: Int = size,
) {
    val installed = isInstalled(mod)
    val label = installLabel(mod)
    // Finite progress clamped to 0..1; negative values mean indeterminate.
    val installProgress = mod.installProgress()
        ?.takeIf { it.isFinite() }
        ?.let { if (it < 0f) -1f else it.coerceIn(0f, 1f) }
    val id = "$root-install"
    // The button binding carries the same label text the button or its tooltip shows.
    val buttonBindings = bindings.child("install", ComponentKind.Button).copy(label = label)
    val icon = if (installed) "asset.launcher.ui.check" else "asset.launcher.ui.download"
    // The large width is the label measured at 15 plus 18 + 10 + 36 for padding and the icon.
    val buttonWidth = if (large) TextMeasurer.width(label, 15f) + 18 + 10 + 36 else size
    val text = TextValue.literal(if (large) label else "")
    // No click action is attached while any progress value exists or when the mod is already
    // installed.
    val action = if (installProgress == null && !installed) mod.actions().install() else null
    // Any progress value, including -1 for indeterminate, selects Success ahead of the installed
    // style.
    val variant = if (installProgress != null) {
        ButtonVariant.Success
    } else if (installed) {
        ButtonVariant.NeutralSmall
    } else {
        ButtonVariant.Green01
    }
    // The button is disabled while a progress value exists or while the mod reports busy.
    val enabled = TextValue.literal(installProgress == null && !mod.isBusy())
    val content: ButtonContent = if (large) {
        ButtonContent.IconWithLabel(icon)
    } else {
        ButtonContent.IconOnly(icon, size = 16)
    }
    addButton(
        id,
        text,
        action,
        variant,
        enabled = enabled,
        direction = ButtonLayout.Row,
        content = content,
        height = size,
        fixedSize = true,
        density = density,
        theme = theme,
        props = buttonBindings,
        layer = 13,
        pressDuration = 120,
        cornerRadius = 8f * density,
        bounds = {
            setX(scaled(x, density))
            setY(scaled(y, density))
            setWidth(scaled(buttonWidth, density))
        },
    ) {
        // Progress values after normalization: 1.4 becomes 1, -0.2 becomes -1, and NaN or infinity
        // becomes null, which draws no bar. The bar is 3 tall, 6 in from each side, with y = size
        // - 7.
        if (installProgress != null) {
            progressBar("$id-progress") {
                progress(TextValue.literal(installProgress))
                bounds {
                    setX(scaled(6, density))
                    setY(scaled(size - 7, density))
                    setWidth(scaled(buttonWidth - 12, density))
                    setHeight(scaled(3, density))
                }
                style { layer(15) }
                behavior {
                    bindProps(
                        bindings.child("install.progress", ComponentKind.ProgressBar),
                        ComponentKind.ProgressBar,
                    )
                }
            }
        }
    }
    // Only the icon-only form gets a tooltip, anchored to the button and kept horizontally within
    // 0..tooltipWidth.
    if (!large) {
        addTooltip(
            "$id-tooltip",
            label,
            anchorId = id,
            anchor = AnchorRect(x, y, size, size),
            area = TooltipArea(0, tooltipWidth),
            placement = TooltipPlacement.Auto,
            density = density,
            theme = theme,
            layer = 30,
        )
    }
}

/**
 * Transparent fill for containers that only position, clip or group their children.
 */
private fun StyleBuilder.clearBackground() {
    background(TextValue.literal(Color.Transparent))
}

// Replaces the alpha byte of the color.
private fun replaceAlpha(color: Color, alpha: Int): Color =
    Color((color.value() and 0xffffffL) or (alpha.toLong() shl 24))

/**
 * All carousel navigation goes through this one action name. The payload from showPayload is built
 * from the key, the card count and the target index, which may be -1 or count.
 */
private fun spotBinding(key: String, count: Int, index: Int): UiAction =
    UiAction("mods.spotlight.carousel.show", SpotlightHelper.showPayload(key, count, index))

/**
 * Fills width by height with a gradient whose endpoint colors come from the first and last stops'
 * accent variants, plus every stop with its offset. The element is root-wash on layer 1.
 */
private fun ComponentBuilder.addGradientBand(
    root: String,
    accentKey: String,
    width: Int,
    height: Int,
    density: Float,
    orientation: Orientation,
    stops: List<Pair<Float, AccentVariant>>,
    radius: Float,
) {
    box("$root-wash") {
        bounds {
            setX(scaled(0, density))
            setY(scaled(0, density))
            setWidth(scaled(width, density))
            setHeight(scaled(height, density))
        }
        style {
            gradient(
                AccentPalette.color(accentKey, stops.first().second),
                AccentPalette.color(accentKey, stops.last().second),
                orientation,
                stops.map { (offset, variant) -> offset to AccentPalette.color(accentKey, variant) },
            )
            cornerRadius(radius * density)
            layer(1)
        }
    }
}

/**
 * Places the shared PixelMap cells, whose coordinates and sizes are percentages of width and
 * height. With width 340, a cell at x 25 starts at 85; integer division truncates.
 */
private fun ComponentBuilder.addPixelGrid(
    root: String,
    accentKey: String,
    width: Int,
    height: Int,
    density: Float,
) {
    PixelMap.pixels().forEachIndexed { index, pixel ->
        val white = (pixel.color().value() and 0xffffffL) == 0xffffffL
        box("$root-pixel-$index") {
            bounds {
                setX(scaled(width * pixel.x() / 100, density))
                setY(scaled(height * pixel.y() / 100, density))
                setWidth(scaled(width * pixel.width() / 100, density))
                setHeight(scaled(height * pixel.height() / 100, density))
            }
            style {
                background(
                    if (white) {
                        AccentPalette.color(accentKey, AccentVariant.Solid)
                    } else {
                        TextValue.literal(pixelShadeColor)
                    },
                )
                opacity(TextValue.literal(if (white) 0.34f else 1.0f))
                cornerRadius(2f * density)
                layer(2)
            }
        }
    }
}

private fun ComponentBuilder.addRankBadge(
    root: String,
    rank: Int,
    bindings: ComponentProps,
    density: Float,
) {
    // Rank is zero-based: 0 shows "#1" on gold, 1 on silver, 2 on bronze, and 3 onward on
    // badgeColor with foreground text. The badge width is the label measured at 12 plus 16.
    val label = "#" + (rank + 1)
    val (badgeFill, labelColor) = when (rank) {
        0 -> goldColor to Color(0xFF1A1200)
        1 -> silverColor to Color(0xFF111111)
        2 -> bronzeColor to Color(0xFF1A0D00)
        else -> badgeColor to palette().foreground()
    }
    val badgeWidth = TextMeasurer.width(label, 12f) + 16
    box("$root-rank") {
        bounds {
            setX(scaled(12, density))
            setY(scaled(12, density))
            setWidth(scaled(badgeWidth, density))
            setHeight(scaled(22, density))
        }
        style {
            background(TextValue.literal(badgeFill))
            cornerRadius(11f * density)
            layer(4)
        }
        behavior { bindProps(bindings.child("rank"), ComponentKind.Badge) }
        addTextBlock(
            "$root-rank-label",
            label,
            0,
            0,
            badgeWidth,
            22,
            TextStyle.Subtitle,
            labelColor,
            bindings.child("rank.label"),
            density,
            1,
            Alignment.Center,
            verticalAlign = Alignment2.Center,
            lineHeight = 16f,
            fontSize = 12f,
        )
    }
}

private fun ComponentBuilder.addTrendBadge(
    root: String,
    trend: Int,
    cardWidth: Int,
    bindings: ComponentProps,
    density: Float,
) {
    // Zero counts as rising. The label shows the absolute value with a percent sign, so -12
    // renders as "12%" in the negative color.
    val rising = trend >= 0
    val label = (if (rising) trend else -trend).toString() + "%"
    // The width is the label measured at 11 plus 16 padding plus 12 for the icon. The badge is
    // right-aligned 12 from the card edge. The label starts at 19, just after the 10-wide icon at
    // 7, and gets badgeWidth - 24.
    val badgeWidth = TextMeasurer.width(label, 11f) + 16 + 12
    box("$root-trend") {
        bounds {
            setX(scaled(cardWidth - 12 - badgeWidth, density))
            setY(scaled(12, density))
            setWidth(scaled(badgeWidth, density))
            setHeight(scaled(22, density))
        }
        style {
            background(TextValue.literal(badgeColor))
            cornerRadius(11f * density)
            layer(4)
        }
        behavior { bindProps(bindings.child("trend"), ComponentKind.Badge) }
        image("$root-trend-icon") {
            source(TextValue.literal(if (rising) "asset.launcher.ui.chevron-up" else "asset.launcher.ui.chevron-down"))
            bounds {
                setX(scaled(7, density))
                setY(scaled(6, density))
                setWidth(scaled(10, density))
                setHeight(scaled(10, density))
            }
            style {
                tint(TextValue.literal(if (rising) positiveColor else negativeColor))
                layer(1)
            }
        }
        addTextBlock(
            "$root-trend-label",
            label,
            19,
            0,
            badgeWidth - 24,
            22,
            TextStyle.Subtitle,
            if (rising) positiveColor else negativeColor,
            bindings.child("trend.label"),
            density,
            1,
            Alignment.Start,
            verticalAlign = Alignment2.Center,
            lineHeight = 16f,
            fontSize = 11f,
        )
    }
}

/**
 * Positions the tilted art at (x, y) on layer 5, and the art fills this box.
 */
private fun ComponentBuilder.addFloatArt(
    root: String,
    mod: ModListing,
    accentKey: String,
    x: Int,
    y: Int,
    size: Int,
    corner: Float,
    bindings: ComponentProps,
    density: Float,
    theme: Theme,
) {
    box("$root-float") {
        bounds {
            setX(scaled(x, density))
            setY(scaled(y, density))
            setWidth(scaled(size, density))
            setHeight(scaled(size, density))
        }
        style {
            clearBackground()
            layer(5)
        }
        addTiltArt(root, mod, accentKey, size, corner, bindings, density, theme)
    }
}

/**
 * A size-square box that tilts -9 degrees and scales to 1.08 on hover. The image fills it, uses
 * corner as its radius and shows a faint placeholder of the foreground color at alpha 26.
 */
private fun ComponentBuilder.addTiltArt(
    root: String,
    mod: ModListing,
    accentKey: String,
    size: Int,
    corner: Float,
    bindings: ComponentProps,
    density: Float,
    theme: Theme,
) {
    box("$root-tilt") {
        style { clearBackground() }
        bounds {
            setX(scaled(0, density))
            setY(scaled(0, density))
            setWidth(scaled(size, density))
            setHeight(scaled(size, density))
        }
        behavior {
            animation(Animation(root, visibleOnHover = false, hoverRotation = -9f, hoverScale = 1.08f))
        }
        addImage(
            "$root-thumb",
            accentKey,
            mod.iconUrl(),
            bindings.child("thumb", ComponentKind.Card, accentKey),
            size,
            size,
            density,
            theme,
            placeholderColor = replaceAlpha(palette().foreground(), 26),
            inset = 0,
            scaleMode = 1,
            cornerRadius = corner,
            bounds = {
                setX(scaled(0, density))
                setY(scaled(0, density))
                setWidth(scaled(size, density))
                setHeight(scaled(size, density))
            },
        )
    }
}

private fun ComponentBuilder.addStat(
    root: String,
    text: String,
    x: Int,
    y: Int,
    width: Int,
    fontSize: Float,
    centered: Boolean,
    bindings: ComponentProps,
    density: Float,
) {
    // Centered stats measure the text at fontSize + 1 plus 12, capped at width - 18. The icon, gap
    // and label are then centered as a group: width 156 with a 60 measurement gives a label width
    // of 72 and iconX = x + 33. Otherwise the label takes width - 18 and starts at x + 18.
    val labelMaxWidth = (width - 12 - 6).coerceAtLeast(1)
    val labelWidth =
        if (centered) {
            (TextMeasurer.metaWidth(text, fontSize + 1f) + 12).coerceAtMost(labelMaxWidth)
        } else {
            labelMaxWidth
        }
    val iconX = if (centered) x + ((width - (18 + labelWidth)) / 2).coerceAtLeast(0) else x
    image("$root-stat-icon") {
        source(TextValue.literal("asset.launcher.ui.users"))
        bounds {
            setX(scaled(iconX, density))
            // The 12-unit icon at y + 4 is centered in the 20-tall text row.
            setY(scaled(y + 4, density))
            setWidth(scaled(12, density))
            setHeight(scaled(12, density))
        }
        style {
            tint(TextValue.literal(palette().iconTint()))
            layer(6)
        }
        behavior {
            bindProps(bindings.child("stat.icon", ComponentKind.Badge, "asset.launcher.ui.users"))
        }
    }
    addTextBlock(
        "$root-stat",
        text,
        iconX + 12 + 6,
        y,
        labelWidth,
        20,
        TextStyle.Meta,
        palette().mutedForeground(),
        bindings.child("stat"),
        density,
        6,
        Alignment.Start,
        Overflow.Truncate,
        verticalAlign = Alignment2.Center,
        lineHeight = 20f,
        fontSize = fontSize,
    )
}

/**
 * Every friend button click sends this action. Its payload is built from the filter key, the
 * friend ids in row order, each card's friend id set and the clicked index or null.
 */
private fun filterAction(
    key: String,
    friendIds: List<String>,
    cardFriendIds: List<Set<String>>,
    index: Int?,
): UiAction =
    UiAction("mods.spotlight.friends.filter", SpotlightHelper.filterPayload(key, friendIds, cardFriendIds, index))
