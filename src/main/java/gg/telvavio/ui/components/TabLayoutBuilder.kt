/*
 * Builds a row of section tabs and a search bar by nesting component scopes through builder
 * lambdas. addMainTabs works out an even tab width and opens a container. addMainTabItems then
 * sets the row's look and adds one button per tab. addMainTabButton fills each button with an
 * icon, a title, an optional description and, for selectable tabs, an underline and a check icon.
 * All positions are base values scaled through dimension, and preferredWidth also drives offsets
 * inside each button, so changing it moves them together.
 */
@file:JvmName("TabLayoutBuilder")

package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.BorderStyle
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import gg.telvavio.ui.Typography

/**
 * The when has no else branch, so every new SectionTab value needs its own theme color here before
 * the code compiles.
 */
fun tabColorFor(tab: SectionTab, theme: Theme): Color = when (tab) {
    SectionTab.Wardrobe -> theme.a().e()
    SectionTab.Skins -> theme.i().h()
    SectionTab.Capes -> theme.i().j()
    SectionTab.Registry -> theme.i().e()
}

/**
 * Takes the larger of 112 and 66 plus a two-line text block. If bodyTextSize returns 18, the block
 * is 40 and 106 loses to 112, while 24 gives 52 and a result of 118.
 */
fun preferredWidth(scale: Float): Int {
    return maxOf(112, 48 + textBlockHeight(scale) + 18)
}

private fun bodyTextSize(scale: Float): Int = Typography.a(TextStyle.Body, 18, scale)
private fun textBlockHeight(scale: Float): Int = bodyTextSize(scale) * 2 + 4

fun addMainTabs(
    scope: ComponentScope,
    id: String,
    layoutTabs: List<LabeledFieldState>,
    props: ComponentProps,
    x: Int,
    width: Int,
    scale: Float,
    theme: Theme,
) {
    val padding = 5
    val gap = 5
    // Splits what is left after both paddings and the gaps evenly, rounding down: width 400 with
    // three tabs gives (400 - 10 - 10) / 3 = 126. The size checks keep an empty list from dividing
    // by zero or counting a negative gap, and the result stays at least 1.
    val tabWidth = ((width - padding * 2 - gap * (layoutTabs.size - 1).coerceAtLeast(0)) / layoutTabs.size.coerceAtLeast(1)).coerceAtLeast(1)
    scope.b(id + "-main-tabs") {
        addMainTabItems(
            layoutTabs = layoutTabs,
            x = x,
            scale = scale,
            width = width,
            props = props,
            theme = theme,
            padding = padding,
            tabWidth = tabWidth,
            gap = gap,
            id = id,
            scope = this,
        )
    }
}

/**
 * The query is bound to state.g(), with the hint and the clear and debounce options read from
 * state. Height defaults to 40 base units.
 */
fun ComponentScope.addSearchBar(
    id: String,
    state: CosmeticsState,
    props: ComponentProps,
    x: Int,
    y: Int,
    width: Int,
    scale: Float,
    theme: Theme,
    height: Int = 40,
) {
    addSearchField(
        id = id,
        config = SearchFieldConfig(
            id = "search",
            query = TextValue.binding(state.g(), ""),
            hint = state.f(),
            options = SearchFieldOptions(
                clearSearchIcon = state.t().c(),
                debounce = state.t().d(),
            ),
        ),
        props = props,
        theme = theme,
        radius = 18,
        scale = scale,
    ) { bounds -> applyBounds(x, scale, y, width, height, bounds) }
}

private fun addMainTabItems(
    layoutTabs: List<LabeledFieldState>,
    x: Int,
    scale: Float,
    width: Int,
    props: ComponentProps,
    theme: Theme,
    padding: Int,
    tabWidth: Int,
    gap: Int,
    id: String,
    scope: ComponentScope,
) {
    scope.a { bounds -> applyTabRowBounds(x, scale, width, bounds) }
    scope.c { style -> applyTabHeaderStyle(scale, style) }
    scope.d { card -> applySectionTabsStyle(props, card) }

    layoutTabs.forEachIndexed { index, tab ->
        val section = SectionTab.fromKey(tab.id)
        val color = tabColorFor(section, theme)
        // Tabs step right by tabWidth plus gap. With tabWidth 126, index 2 starts at 5 + 2 * 131 =
        // 267, and as the last tab of a 400-wide row it gets 400 - 5 - 267 = 128, taking the 2
        // units lost to rounding.
        val tabX = padding + index * (tabWidth + gap)
        // The last tab takes the remaining width.
        val w = if (index == layoutTabs.lastIndex) width - padding - tabX else tabWidth
        // The tab id goes into the child path, so two tabs with the same id get the same path.
        val path = "$id-main-tab-${tab.id}"
        scope.a(path) {
            addMainTabButton(
                tab = tab,
                id = path,
                w = w,
                props = props,
                scale = scale,
                tabX = tabX,
                padding = padding,
                color = color,
                scope = this,
            )
        }
    }
}

/**
 * Scaled x, width and preferredWidth go to the second, third and fourth bound setters, and the
 * first setter is not called here.
 */
private fun applyTabRowBounds(x: Int, scale: Float, width: Int, bounds: BoundsBuilder) {
    bounds.b(dimension(x, scale))
    bounds.c(dimension(width, scale))
    bounds.d(dimension(preferredWidth(scale), scale))
}

private fun applyTabHeaderStyle(scale: Float, style: StyleBuilder) {
    style.a(TextValue.literal(style.a().f()))
    style.a(style.a().y(), 1)
    style.a(12f * scale)
    style.a(12)
}

private fun applySectionTabsStyle(props: ComponentProps, card: CardBuilder) {
    card.applyTo(props.withPathPrefix("section-tabs", ComponentKind.Shell), ComponentKind.Shell)
}

/**
 * Children sit at fixed base offsets. The icon box spans 18 to 50 and text starts at 66, with the
 * label ending at w - 42 and the description at w - 18.
 */
private fun addMainTabButton(
    tab: LabeledFieldState,
    id: String,
    w: Int,
    props: ComponentProps,
    scale: Float,
    tabX: Int,
    padding: Int,
    color: Color,
    scope: ComponentScope,
) {
    scope.a(tab.icon)
    scope.e(TextValue.literal(tab.selectable))
    scope.a { bounds -> applyTabButtonBounds(tabX, scale, padding, w, bounds) }
    scope.c { style ->
        applyTabButtonBackground(tab, color, scale, style)
    }
    scope.d { card ->
        applySegmentedTabStyle(props, tab, card)
    }

    // A non-null subtitle is used as the icon asset id unchanged. Otherwise the tab id picks a
    // default, so "capes" with no subtitle gets the cloaks sprite and any unlisted id gets the
    // cosmetics nav asset.
    val iconIdentifier = tab.subtitle ?: when (tab.id) {
        "skins" -> "asset.launcher.cosmetics.skins"
        "capes" -> "asset.launcher.cosmetics.sprite.cloaks"
        "registry" -> "asset.launcher.nav.store"
        else -> "asset.launcher.nav.cosmetics"
    }

    scope.j(id + "-icon") {
        addTabIcon(iconIdentifier, scale, color, this)
    }

    // Coerced to at least 1, so a tab narrower than 109 units still gets a one-unit label, and w =
    // 128 leaves 20.
    scope.addTextBlock(
        path = id + "-label",
        text = tab.title,
        x = 66,
        y = 13,
        width = (w - 108).coerceAtLeast(1),
        height = 34,
        style = TextStyle.Title,
        color = scope.a().D(),
        props = props.withPathPrefix(tab.id + ".label"),
        scale = scale,
        zIndex = 14,
        overflow = Overflow.Truncate,
        verticalAlignment = Alignment2.Center,
    )

    // Added only for a non-blank tooltip. Its height fits two body lines, and the sizes passed run
    // from bodyTextSize as the target down to Typography.b at base 13.
    if (tab.tooltip.isNotBlank()) {
        scope.addTextBlock(
            path = id + "-description",
            text = tab.tooltip,
            x = 66,
            y = 48,
            width = (w - 66 - 18).coerceAtLeast(1),
            height = textBlockHeight(scale),
            style = TextStyle.Body,
            color = scope.a().F(),
            props = props.withPathPrefix(tab.id + ".description"),
            scale = scale,
            zIndex = 14,
            overflow = Overflow.Default,
            verticalAlignment = Alignment2.Top,
            fontSize = bodyTextSize(scale).toFloat(),
            minTextSize = Typography.b(TextStyle.Body, 13f, scale).toFloat(),
        )
    }

    // Both blocks test the same flag but stay in this order, so the highlight is added before the
    // check icon.
    if (tab.selectable) {
        scope.b(id + "-selected") {
            addSelectionHighlight(scale, w, color, this)
        }
    }

    if (tab.selectable) {
        scope.j(id + "-check") {
            addCheckIcon(w, scale, color, this)
        }
    }
}

/**
 * The button's fourth bound is 10 less than the row's, for example 102 when preferredWidth is 112,
 * and padding becomes its second bound.
 */
private fun applyTabButtonBounds(tabX: Int, scale: Float, padding: Int, w: Int, bounds: BoundsBuilder) {
    bounds.a(dimension(tabX, scale))
    bounds.b(dimension(padding, scale))
    bounds.c(dimension(w, scale))
    bounds.d(dimension(preferredWidth(scale) - 10, scale))
}

/**
 * Only selectable tabs get a fill, the tab color blended with style.a().g() at 0.9. Others stay
 * transparent, and the border is transparent with 0.
 */
private fun applyTabButtonBackground(tab: LabeledFieldState, color: Color, scale: Float, style: StyleBuilder) {
    style.a(
        TextValue.literal(
            if (tab.selectable) {
                color.blend(style.a().g(), 0.9f)
            } else {
                Color.transparent
            },
        ),
    )
    style.a(Color.transparent, 0)
    style.a(8f * scale)
    style.a(style.a().D(), 0.04f, 0.08f)
    style.a(13)
}

private fun applySegmentedTabStyle(props: ComponentProps, tab: LabeledFieldState, card: CardBuilder) {
    card.applyTo(props.withPathPrefix(tab.id, ComponentKind.SegmentedTab), ComponentKind.SegmentedTab)
    card.q(tab.title)
    card.w(false)
}

/**
 * Sets the asset id as a literal, then gives it a 32 by 32 base box at 18, 20 with contained fit
 * and a border in the tab color.
 */
private fun addTabIcon(icon: String, scale: Float, color: Color, scope: ComponentScope) {
    scope.c(TextValue.literal(icon))
    scope.a { bounds -> applyIconBounds(scale, bounds) }
    scope.c { style -> applyIconContain(style) }
    scope.d { card -> applyIconBackground(color, card) }
}

private fun applyIconBounds(scale: Float, bounds: BoundsBuilder) {
    bounds.a(dimension(18, scale))
    bounds.b(dimension(20, scale))
    bounds.c(dimension(32, scale))
    bounds.d(dimension(32, scale))
}

private fun applyIconContain(style: StyleBuilder) {
    style.a(ImageFit.Contain)
    style.a(14)
}

private fun applyIconBackground(color: Color, card: CardBuilder) {
    card.C(false)
    card.b(BorderStyle(color, color))
}

private fun addSelectionHighlight(scale: Float, w: Int, color: Color, scope: ComponentScope) {
    scope.a { bounds -> applySelectionBounds(scale, w, bounds) }
    scope.c { style -> applySelectionStyle(color, scale, style) }
}

/**
 * The bar is inset 18 on each side, since 18 + (w - 36) = w - 18, and its width never drops below
 * 1. Its second bound is preferredWidth - 13, which is 99 for 112.
 */
private fun applySelectionBounds(scale: Float, w: Int, bounds: BoundsBuilder) {
    bounds.a(dimension(18, scale))
    bounds.b(dimension(preferredWidth(scale) - 13, scale))
    bounds.c(dimension((w - 36).coerceAtLeast(1), scale))
    bounds.d(dimension(3, scale))
}

private fun applySelectionStyle(color: Color, scale: Float, style: StyleBuilder) {
    style.a(TextValue.literal(color))
    style.a(2f * scale)
    style.a(14)
}

private fun addCheckIcon(w: Int, scale: Float, color: Color, scope: ComponentScope) {
    scope.c(TextValue.literal("asset.launcher.ui.check"))
    scope.a { bounds -> applyCheckBounds(w, scale, bounds) }
    scope.c { style -> applyCheckIconStyle(style) }
    scope.d { card -> applyCheckIconBackground(color, card) }
}

/**
 * w - 34 plus the 16-unit size ends at w - 18, the same point where the highlight bar ends. It is
 * floored at 0 for tabs narrower than 34.
 */
private fun applyCheckBounds(w: Int, scale: Float, bounds: BoundsBuilder) {
    bounds.a(dimension((w - 34).coerceAtLeast(0), scale))
    bounds.b(dimension(21, scale))
    bounds.c(dimension(16, scale))
    bounds.d(dimension(16, scale))
}

private fun applyCheckIconStyle(style: StyleBuilder) {
    style.a(ImageFit.Contain)
    style.a(14)
}

private fun applyCheckIconBackground(color: Color, card: CardBuilder) {
    card.C(false)
    card.b(BorderStyle(color, color))
}

/**
 * Scales x, y, width and height and hands them in that order to the four bound setters.
 */
private fun applyBounds(x: Int, scale: Float, y: Int, width: Int, height: Int, bounds: BoundsBuilder) {
    bounds.a(dimension(x, scale))
    bounds.b(dimension(y, scale))
    bounds.c(dimension(width, scale))
    bounds.d(dimension(height, scale))
}
