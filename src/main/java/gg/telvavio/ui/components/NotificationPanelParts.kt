/*
 * The parts a notification panel (NotificationPanelKt) draws with and the names it reads: the
 * group, entry and icon-set fields under the panel's names, the style and card blocks under its
 * names (styles, bg, colors, ui), its floating shadow, its header (renderEntry: the title and the
 * group's action under its label) and its body (renderChat: a scrolling list of one row per entry,
 * which fires the entry's action, or EmptyStateKt's empty state titled with the panel's message
 * when there are none, and a chat's message field when the group gives one).
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Bindable
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme

// A group's fields under the names the panel reads them by.
val ComponentGroup3.id: Int get() = order
val ComponentGroup3.label: String get() = name
val ComponentGroup3.isCollapsible: Boolean get() = collapsible
val ComponentGroup3.isSearchable: Boolean get() = searchable
val ComponentGroup3.value: TextValue<Float> get() = progress
val ComponentGroup3.onAction: String get() = tag
val ComponentGroup3.subtitle: Color? get() = badge
val ComponentGroup3.leaf: Color? get() = hint
val ComponentGroup3.filter: Boolean get() = enabled
val ComponentGroup3.nested: Anchor get() = range
val ComponentGroup3.gap: List<String> get() = labels
val ComponentGroup3.thumbnail: ListItemData get() = textStyle
val ComponentGroup3.footer: LabelInfo2? get() = callback
val ComponentGroup3.album: String? get() = summary

// An entry's fields under the names the panel reads them by.
val ComponentEntry.rangeMax: Int? get() = maxValue
val ComponentEntry.rangeMin: Int? get() = minValue
val ComponentEntry.columns: Int get() = width
val ComponentEntry.readonly: Boolean get() = hidden
val ComponentEntry.placeholder: String? get() = subtitle
val ComponentEntry.format: ListItemData get() = style
val ComponentEntry.checked: Boolean get() = selected
val ComponentEntry.disabled: Boolean get() = visible
val ComponentEntry.rounded: Boolean get() = expanded

// An icon set's states under the names the panel reads them by.
val IconSet.normal: Icon2? get() = normalIcon
val IconSet.hover: Icon2? get() = hoverIcon
val IconSet.pressed: Icon2? get() = pressedIcon
val IconSet.highlight: Icon2? get() = disabledIcon
val IconSet.checked: Icon2? get() = focusedIcon
val IconSet.indeterminate: Icon2? get() = selectedIcon
val IconSet.disabled: Icon2? get() = activeIcon

/** The style block under the panel's name for it. */
fun ComponentScope.styles(block: StyleBuilder.(StyleBuilder) -> Unit) = style(block)

/** The card block under the panel's name for it. */
fun ComponentScope.ui(block: CardBuilder.(CardBuilder) -> Unit) = card(block)

/** The background fill under the panel's name for it. */
fun StyleBuilder.bg(value: Bindable<Color>?) = background(value)

/** The colour theme a style resolves its roles against. */
val StyleBuilder.colors: Theme get() = theme

/**
 * The floating shadows under a panel [width] by [height] (unscaled) at [layer], with the scope
 * passed first: PanelDecorations' [ComponentScope.addFloatingShadows]. The scope is the panel
 * itself, already at [layer], and a child's depth adds to its parent's: the shadows get one
 * below it (layer 0 gives them -1), so they lie under the panel's fill, not over it.
 */
@Suppress("UNUSED_PARAMETER")
fun addFloatingShadows(scope: ComponentScope, key: String, width: Int, height: Int, layer: Int, scale: Float) =
    scope.addFloatingShadows(key, width, height, 0, scale)

/**
 * A panel's header, 44 high across [width]: the section's title and, when the section carries an
 * action, a button under its label that fires it.
 */
fun renderEntry(scope: ComponentScope, id: String, message: NotificationSection, style: ComponentProps, width: Int, scale: Float, theme: Theme, layer: Int) {
    val action = message.desc
    scope.text("$id-title") {
        text(message.title)
        bounds {
            x(dimension(20, scale))
            y(dimension(0, scale))
            width(dimension(width - 40 - (if (action != null) 140 else 0), scale))
            height(dimension(44, scale))
        }
        style {
            foreground(TextValue.literal(theme.text))
            zIndex(layer)
        }
        card { applyTo(style.withPathPrefix("header.title")) }
    }
    if (action != null) {
        scope.button("$id-action") {
            text(message.label)
            onClick(action)
            bounds {
                x(dimension(width - 20 - 132, scale))
                y(dimension(8, scale))
                width(dimension(132, scale))
                height(dimension(28, scale))
            }
            style {
                background(TextValue.literal(theme.surfaceRaised))
                cornerRadius(6f * scale)
                zIndex(layer)
            }
            card { applyTo(style.withPathPrefix("header.action")) }
        }
    }
}

/**
 * A panel's body below its header, [width] by [height] less the header: one 56-high row per
 * entry (a chat's taller by the lines its message wraps to), with [icon] as its leading image, its label and description, its value at the right and
 * a dot while it is not [EntryModel.checked]; a click on a row fires the entry's action. With no
 * entries the body shows EmptyStateKt's empty state titled [background], the panel's message,
 * with [icon]'s image. A chat's message field ([content],
 * the group's text input) lies under the body, 40 high, when one is given; a chat's body opens at
 * its latest entries.
 */
fun renderChat(scope: ComponentScope, key: String, message: NotificationSection, background: String, icon: Icon2?, content: MessageContent?, style: ComponentProps, width: Int, height: Int, scale: Float, theme: Theme, layer: Int) {
    // The body scrolls (ScrollContainers' addScrollContainer), so rows past its height are reached by the wheel.
    scope.addScrollContainer(key, configure = {
        x(dimension(0, scale))
        y(dimension(44, scale))
        width(dimension(width, scale))
        height(dimension(height - 44 - (if (content != null) 52 else 0), scale))
    }) {
        if (content != null) appearance = appearance.copy(scrollToEnd = true)
        style { zIndex(layer) }
        card { applyTo(style.withPathPrefix("body")) }
        if (message.entries.isEmpty()) {
            renderEmptyState("$key-message", MenuEntryState(key, background, "", icon = icon?.key), ComponentContext(key, scale), width - 24,
                (height - 44 - 16).coerceAtMost(264), layer + 1) { x(dimension(12, scale)); y(dimension(8, scale)) }
        }
        var top = 4
        message.entries.forEachIndexed { i, entry ->
            val row = "$key-entry-$i"
            // A chat's message runs on over as many 20-high lines as it wraps to, its row growing with it.
            val lines = if (content != null) TextMeasurer.countWrappedLines(entry.description, (width - 200).toDouble(), 14f) else 1
            box(row) {
                onClick(entry.icon)
                bounds {
                    x(dimension(12, scale))
                    y(dimension(top, scale))
                    width(dimension(width - 24, scale))
                    height(dimension(36 + lines * 20, scale))
                }
                style {
                    background(TextValue.literal(if (entry.checked) theme.surface else theme.surfaceRaised))
                    cornerRadius(8f * scale)
                    zIndex(layer + 1)
                }
                card { applyTo(style.withPathPrefix("entry.$i")) }
                if (icon != null) {
                    image("$row-icon") {
                        source(TextValue.literal(icon.key))
                        bounds { x(dimension(12, scale)); y(dimension(14, scale)); width(dimension(28, scale)); height(dimension(28, scale)) }
                        style { zIndex(layer + 2) }
                    }
                }
                text("$row-label") {
                    text(entry.label)
                    bounds { x(dimension(52, scale)); y(dimension(8, scale)); width(dimension(width - 200, scale)); height(dimension(20, scale)) }
                    style { foreground(TextValue.literal(theme.text)); zIndex(layer + 2) }
                }
                text("$row-description") {
                    text(entry.description)
                    bounds { x(dimension(52, scale)); y(dimension(28, scale)); width(dimension(width - 200, scale)); height(dimension(lines * 20, scale)) }
                    style { foreground(TextValue.literal(theme.textMuted)); zIndex(layer + 2) }
                }
                if (entry.value.isNotEmpty()) {
                    text("$row-value") {
                        text(entry.value)
                        bounds { x(dimension(width - 140, scale)); y(dimension(18, scale)); width(dimension(80, scale)); height(dimension(20, scale)) }
                        style { foreground(TextValue.literal(theme.textMuted)); zIndex(layer + 2) }
                    }
                }
                if (!entry.checked) {
                    box("$row-unread") {
                        bounds { x(dimension(width - 48, scale)); y(dimension(24, scale)); width(dimension(8, scale)); height(dimension(8, scale)) }
                        style { background(TextValue.literal(theme.palette.info)); cornerRadius(4f * scale); zIndex(layer + 2) }
                    }
                }
            }
            top += 40 + lines * 20
        }
    }
    if (content != null) {
        scope.addInputField("$key-input", content, theme = theme) {
            x(dimension(12, scale)); y(dimension(height - 52, scale)); width(dimension(width - 24, scale)); height(dimension(40, scale))
        }
    }
}
