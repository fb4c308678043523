/*
 * Builds the bounds, style and card settings for the pieces of the case views: panels, rows,
 * dividers, step markers, option buttons with their icons and chevrons, checkboxes and badge
 * icons. Each element function fills a ComponentScope by passing lambdas to its bounds, style and
 * card builders, and each lambda calls a matching private helper. Every coordinate goes through
 * Dimensions.scaled with the caller's scale, so callers pass layout units. Foreground pieces
 * (images, icons, check marks) take layer + 1 so they sit above a base drawn at layer. Row and
 * step helpers read a shared Ref.IntRef, so they see the value it holds when the builder runs.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ButtonSize
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ColorRole
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.ImageFit
import gg.telvavio.ui.ImageMode
import gg.telvavio.ui.InteractionKind
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.Theme
import gg.telvavio.ui.Tone
import gg.telvavio.ui.Value
import kotlin.jvm.internal.Ref
import kotlin.text.Regex

// Bounds, style and card settings for the tiles, rows, step markers, options, icons and badges of the case views.
object CaseCards {
    private val identifierPattern = Regex("[A-Za-z][A-Za-z0-9_.-]*")

    /**
     * Position and size take separate factors: x and y use scale, width and height use sizeScale.
     * With x = 10, scale = 2, width = 40 and sizeScale = 1, the element is placed at scaled(10, 2)
     * but keeps scaled(40, 1) as its width.
     */
    private fun insetBounds(x: Int, scale: Float, y: Int, width: Int, sizeScale: Float, height: Int, bounds: BoundsBuilder) {
        bounds.x(Dimensions.scaled(x, scale))
        bounds.y(Dimensions.scaled(y, scale))
        bounds.width(Dimensions.scaled(width, sizeScale))
        bounds.height(Dimensions.scaled(height, sizeScale))
    }

    /**
     * The z-index 181 keeps the panel just under the dividers, which use 182.
     */
    private fun panelStyle(ui: UiContext, scale: Float, style: StyleBuilder) {
        style.background(Value.literal(ui.surfaces.panel))
        style.radius(24.0f * scale)
        style.border(ui.surfaces.outline, 1)
        style.zIndex(181)
    }

    /**
     * The entry id is set after binding, so it is the last id given to the card.
     */
    private fun entryCard(context: CardContext, entry: CardEntry, card: CardBuilder) {
        CardBindings.bind(card, context)
        card.id(entry.id)
    }

    // The row offset is read when the bounds are built, not when the row is declared.
    private fun rowBounds(scale: Float, rowOffset: Ref.IntRef, width: Int, bounds: BoundsBuilder) {
        bounds.x(Dimensions.scaled(24, scale))
        bounds.y(Dimensions.scaled(rowOffset.element + 28, scale))
        bounds.width(Dimensions.scaled(width, scale))
        bounds.height(Dimensions.scaled(38, scale))
    }

    /**
     * Same vertical placement as rowBounds (offset + 28, height 38), but the caller also picks the
     * x, so several cells can share one row line.
     */
    private fun rowCellBounds(x: Int, scale: Float, rowOffset: Ref.IntRef, width: Int, bounds: BoundsBuilder) {
        bounds.x(Dimensions.scaled(x, scale))
        bounds.y(Dimensions.scaled(rowOffset.element + 28, scale))
        bounds.width(Dimensions.scaled(width, scale))
        bounds.height(Dimensions.scaled(38, scale))
    }

    /**
     * The 24-unit left inset plus a width of panelWidth - 48 leaves an equal 24-unit margin on the
     * right. For panelWidth = 400 the row spans from 24 to 376.
     */
    private fun fullRowBounds(scale: Float, rowOffset: Ref.IntRef, panelWidth: Int, bounds: BoundsBuilder) {
        bounds.x(Dimensions.scaled(24, scale))
        bounds.y(Dimensions.scaled(rowOffset.element + 28, scale))
        bounds.width(Dimensions.scaled(panelWidth - 48, scale))
        bounds.height(Dimensions.scaled(38, scale))
    }

    /**
     * Starts 2 units higher than the standard row (offset + 26) and is 84 units tall instead of
     * 38, for content that needs more height.
     */
    private fun tallRowBounds(scale: Float, rowOffset: Ref.IntRef, panelWidth: Int, bounds: BoundsBuilder) {
        bounds.x(Dimensions.scaled(24, scale))
        bounds.y(Dimensions.scaled(rowOffset.element + 26, scale))
        bounds.width(Dimensions.scaled(panelWidth - 48, scale))
        bounds.height(Dimensions.scaled(84, scale))
    }

    /**
     * A one-unit-high rule with the same 24-unit side margins as fullRowBounds, drawn in the
     * outline color.
     */
    private fun dividerElement(scale: Float, y: Int, panelWidth: Int, ui: UiContext, element: ComponentScope) {
        element.bounds { dividerBounds(scale, y, panelWidth, it) }
        element.style { dividerStyle(ui, it) }
    }

    private fun dividerBounds(scale: Float, y: Int, panelWidth: Int, bounds: BoundsBuilder) {
        bounds.x(Dimensions.scaled(24, scale))
        bounds.y(Dimensions.scaled(y, scale))
        bounds.width(Dimensions.scaled(panelWidth - 48, scale))
        bounds.height(Dimensions.scaled(1, scale))
    }

    private fun dividerStyle(ui: UiContext, style: StyleBuilder) {
        style.background(Value.literal(ui.surfaces.outline))
        style.zIndex(182)
    }

    /**
     * Sets no height here, so the height comes from whatever the builder does when none is given.
     */
    private fun widthOnlyBounds(x: Int, scale: Float, y: Int, width: Int, bounds: BoundsBuilder) {
        bounds.x(Dimensions.scaled(x, scale))
        bounds.y(Dimensions.scaled(y, scale))
        bounds.width(Dimensions.scaled(width, scale))
    }

    /**
     * Places an image inside a tile at (x, y) of the given height. The card is bound to a child
     * context named "image" that is keyed by the asset, and the image draws at layer + 1 so it
     * sits over the tile.
     */
    private fun imageTileElement(
        asset: String,
        x: Int,
        scale: Float,
        y: Int,
        height: Int,
        layer: Int,
        context: CardContext,
        element: ComponentScope,
    ) {
        element.image(Value.literal(asset))
        element.bounds { imageTileBounds(x, scale, y, height, it) }
        element.style { imageStyle(layer, it) }
        element.card { imageTileCard(context, asset, it) }
    }

    /**
     * Insets the image 8 units from the left and 6 from the top and bottom, at a fixed width of
     * 48. For height = 60 the image is 48 tall and spans y + 6 to y + 54.
     */
    private fun imageTileBounds(x: Int, scale: Float, y: Int, height: Int, bounds: BoundsBuilder) {
        bounds.x(Dimensions.scaled(x + 8, scale))
        bounds.y(Dimensions.scaled(y + 6, scale))
        bounds.width(Dimensions.scaled(48, scale))
        bounds.height(Dimensions.scaled(height - 12, scale))
    }

    private fun imageStyle(layer: Int, style: StyleBuilder) {
        style.imageFit(ImageFit.Contain)
        style.zIndex(layer + 1)
    }

    private fun imageTileCard(context: CardContext, asset: String, card: CardBuilder) {
        CardBindings.bind(card, CardBindings.child(context, "image", ComponentKind.Card, asset), ComponentKind.Card)
        card.imageFit(ImageFit.Contain)
    }

    /**
     * Same as widthOnlyBounds: x, y and width only, with no height.
     */
    private fun columnBounds(x: Int, scale: Float, y: Int, width: Int, bounds: BoundsBuilder) {
        bounds.x(Dimensions.scaled(x, scale))
        bounds.y(Dimensions.scaled(y, scale))
        bounds.width(Dimensions.scaled(width, scale))
    }

    /**
     * stepX is read when the bounds are built, so the caller can move it between steps and each
     * dot takes the position current at that time.
     */
    private fun stepDotElement(
        stepX: Ref.IntRef,
        scale: Float,
        y: Int,
        step: Int,
        currentStep: Int,
        ui: UiContext,
        layer: Int,
        element: ComponentScope,
    ) {
        element.bounds { stepDotBounds(stepX, scale, y, it) }
        element.style { stepDotStyle(step, currentStep, ui, scale, layer, it) }
    }

    /**
     * The dot is a 24 by 24 square. With the 12 * scale radius in stepDotStyle it renders as a
     * circle.
     */
    private fun stepDotBounds(stepX: Ref.IntRef, scale: Float, y: Int, bounds: BoundsBuilder) {
        bounds.x(Dimensions.scaled(stepX.element, scale))
        bounds.y(Dimensions.scaled(y, scale))
        bounds.width(Dimensions.scaled(24, scale))
        bounds.height(Dimensions.scaled(24, scale))
    }

    /**
     * Only the dot whose step equals currentStep gets the active accent, at alpha 40. Every other
     * dot, before or after it, uses the inactive accent.
     */
    private fun stepDotStyle(step: Int, currentStep: Int, ui: UiContext, scale: Float, layer: Int, style: StyleBuilder) {
        style.background(Value.literal(if (step == currentStep) Colors.withAlpha(ui.accents.active, 40) else ui.accents.inactive))
        style.radius(12.0f * scale)
        style.zIndex(layer)
    }

    private fun stepLineElement(
        stepX: Ref.IntRef,
        dotSize: Int,
        scale: Float,
        y: Int,
        width: Int,
        ui: UiContext,
        layer: Int,
        element: ComponentScope,
    ) {
        element.bounds { stepLineBounds(stepX, dotSize, scale, y, width, it) }
        element.style { stepLineStyle(ui, layer, it) }
    }

    /**
     * The line starts 12 units after the dot's right edge and sits at y + 11 with height 2, so it
     * is centred on the 24-unit dot. For stepX = 100 and dotSize = 24 it begins at 136.
     */
    private fun stepLineBounds(stepX: Ref.IntRef, dotSize: Int, scale: Float, y: Int, width: Int, bounds: BoundsBuilder) {
        bounds.x(Dimensions.scaled(stepX.element + dotSize + 12, scale))
        bounds.y(Dimensions.scaled(y + 11, scale))
        bounds.width(Dimensions.scaled(width, scale))
        bounds.height(Dimensions.scaled(2, scale))
    }

    private fun stepLineStyle(ui: UiContext, layer: Int, style: StyleBuilder) {
        style.background(Value.literal(ui.accents.inactive))
        style.zIndex(layer)
    }

    /**
     * Builds a button with empty text and neutral tone in its normal, hovered and pressed states.
     * The visible content comes from separate icon and chevron elements. Clicks go to
     * option.onSelect, and option.disabled switches the button off.
     */
    private fun optionElement(
        option: OptionItem,
        x: Int,
        scale: Float,
        y: Int,
        width: Int,
        fill: Color,
        theme: Theme,
        highlightSelected: Boolean,
        ui: UiContext,
        layer: Int,
        context: CardContext,
        element: ComponentScope,
    ) {
        element.text(Value.literal(""))
        element.tone(Tone.Neutral)
        element.hoverTone(Tone.Neutral)
        element.pressedTone(Tone.Neutral)
        element.size(ButtonSize.Normal)
        element.onClick(option.onSelect)
        element.disabled(Value.literal(option.disabled))
        element.bounds { optionBounds(x, scale, y, width, it) }
        element.style { optionStyle(fill, theme, scale, highlightSelected, option, ui, layer, it) }
        element.card { optionCard(context, option, it) }
    }

    private fun optionBounds(x: Int, scale: Float, y: Int, width: Int, bounds: BoundsBuilder) {
        bounds.x(Dimensions.scaled(x, scale))
        bounds.y(Dimensions.scaled(y, scale))
        bounds.width(Dimensions.scaled(width, scale))
        bounds.height(Dimensions.scaled(58, scale))
    }

    /**
     * The border takes the theme accent only when highlightSelected is on and the option is
     * selected. In every other case it uses the outline color, so a selected option looks like the
     * others when highlighting is off.
     */
    private fun optionStyle(
        fill: Color,
        theme: Theme,
        scale: Float,
        highlightSelected: Boolean,
        option: OptionItem,
        ui: UiContext,
        layer: Int,
        style: StyleBuilder,
    ) {
        style.background(Value.literal(fill))
        style.shadow(theme.shadowColor, 0.06f, 0.12f)
        style.radius(16.0f * scale)
        style.border(if (highlightSelected && option.selected) theme.accent else ui.surfaces.outline, 1)
        style.zIndex(layer)
    }

    /**
     * Binds the card as a button and keys it with option.key, which lets the card tell options
     * apart by selection.
     */
    private fun optionCard(context: CardContext, option: OptionItem, card: CardBuilder) {
        CardBindings.bind(card, context, ComponentKind.Button, InteractionKind.Button)
        card.selectionKey(option.key)
    }

    /**
     * A null iconAsset falls back to the flag asset. optionIconCard repeats the same fallback, so
     * both must change together or the image and its card key will differ.
     */
    private fun optionIconElement(
        option: OptionItem,
        x: Int,
        scale: Float,
        y: Int,
        theme: Theme,
        layer: Int,
        context: CardContext,
        element: ComponentScope,
    ) {
        element.image(Value.literal(option.iconAsset ?: "asset.launcher.ui.flag"))
        element.bounds { optionIconBounds(x, scale, y, it) }
        element.style { optionIconStyle(theme, layer, it) }
        element.card { optionIconCard(context, option, it) }
    }

    /**
     * The 24-unit icon sits 18 units in from the option's left edge. At y + 17 it is centred in
     * the 58-unit option height (17 + 24 + 17 = 58).
     */
    private fun optionIconBounds(x: Int, scale: Float, y: Int, bounds: BoundsBuilder) {
        bounds.x(Dimensions.scaled(x + 18, scale))
        bounds.y(Dimensions.scaled(y + 17, scale))
        bounds.width(Dimensions.scaled(24, scale))
        bounds.height(Dimensions.scaled(24, scale))
    }

    private fun optionIconStyle(theme: Theme, layer: Int, style: StyleBuilder) {
        style.tint(Value.literal(theme.iconColor))
        style.imageFit(ImageFit.Contain)
        style.zIndex(layer + 1)
    }

    /**
     * Binds a Badge child context named "icon", keyed by the same asset the element shows, and
     * marks the card non-interactive.
     */
    private fun optionIconCard(context: CardContext, option: OptionItem, card: CardBuilder) {
        val kind = ComponentKind.Badge
        val asset = option.iconAsset ?: "asset.launcher.ui.flag"
        CardBindings.bind(card, CardBindings.child(context, "icon", kind, asset), ComponentKind.Badge)
        card.imageFit(ImageFit.Contain)
        card.interactive(false)
    }

    private fun chevronElement(
        x: Int,
        width: Int,
        scale: Float,
        y: Int,
        theme: Theme,
        layer: Int,
        context: CardContext,
        element: ComponentScope,
    ) {
        element.image(Value.literal("asset.launcher.ui.chevron-right"))
        element.bounds { chevronBounds(x, width, scale, y, it) }
        element.style { chevronStyle(theme, layer, it) }
        element.card { chevronCard(context, it) }
    }

    /**
     * The 16-unit chevron ends 20 units before the option's right edge (width - 36 + 16). At y +
     * 21 it is vertically centred in the 58-unit option (21 + 16 + 21 = 58).
     */
    private fun chevronBounds(x: Int, width: Int, scale: Float, y: Int, bounds: BoundsBuilder) {
        bounds.x(Dimensions.scaled(x + width - 36, scale))
        bounds.y(Dimensions.scaled(y + 21, scale))
        bounds.width(Dimensions.scaled(16, scale))
        bounds.height(Dimensions.scaled(16, scale))
    }

    private fun chevronStyle(theme: Theme, layer: Int, style: StyleBuilder) {
        style.tint(Value.literal(theme.mutedIconColor))
        style.imageFit(ImageFit.Contain)
        style.zIndex(layer + 1)
    }

    /**
     * Like the option icon, the chevron is bound as a non-interactive Badge child, here named
     * "chevron".
     */
    private fun chevronCard(context: CardContext, card: CardBuilder) {
        CardBindings.bind(
            card,
            CardBindings.child(context, "chevron", ComponentKind.Badge, "asset.launcher.ui.chevron-right"),
            ComponentKind.Badge,
        )
        card.imageFit(ImageFit.Contain)
        card.interactive(false)
    }

    /**
     * Draws only the box. The tick is a separate checkMarkElement that the caller adds at the same
     * x and y when checked.
     */
    private fun checkboxElement(
        x: Int,
        scale: Float,
        y: Int,
        checked: Boolean,
        theme: Theme,
        ui: UiContext,
        layer: Int,
        context: CardContext,
        element: ComponentScope,
    ) {
        element.bounds { checkboxBounds(x, scale, y, it) }
        element.style { checkboxStyle(checked, theme, ui, scale, layer, it) }
        element.card { checkboxCard(context, it) }
    }

    private fun checkboxBounds(x: Int, scale: Float, y: Int, bounds: BoundsBuilder) {
        bounds.x(Dimensions.scaled(x, scale))
        bounds.y(Dimensions.scaled(y, scale))
        bounds.width(Dimensions.scaled(24, scale))
        bounds.height(Dimensions.scaled(24, scale))
    }

    /**
     * When checked, the fill and the border both use the accent. When unchecked, the box uses the
     * panel surface with an outline border.
     */
    private fun checkboxStyle(checked: Boolean, theme: Theme, ui: UiContext, scale: Float, layer: Int, style: StyleBuilder) {
        style.background(Value.literal(if (checked) theme.accent else ui.surfaces.panel))
        style.radius(6.0f * scale)
        style.border(if (checked) theme.accent else ui.surfaces.outline, 1)
        style.zIndex(layer)
    }

    private fun checkboxCard(context: CardContext, card: CardBuilder) {
        CardBindings.bind(card, context)
    }

    private fun checkMarkElement(
        x: Int,
        scale: Float,
        y: Int,
        theme: Theme,
        layer: Int,
        context: CardContext,
        element: ComponentScope,
    ) {
        element.image(Value.literal("asset.launcher.ui.check"))
        element.bounds { checkMarkBounds(x, scale, y, it) }
        element.style { checkMarkStyle(theme, layer, it) }
        element.card { checkMarkCard(context, it) }
    }

    /**
     * A 20-unit mark offset by 2 units on each axis is centred inside the 24-unit checkbox.
     */
    private fun checkMarkBounds(x: Int, scale: Float, y: Int, bounds: BoundsBuilder) {
        bounds.x(Dimensions.scaled(x + 2, scale))
        bounds.y(Dimensions.scaled(y + 2, scale))
        bounds.width(Dimensions.scaled(20, scale))
        bounds.height(Dimensions.scaled(20, scale))
    }

    /**
     * The mark draws at layer + 1, so it stays above a checkbox at the same layer.
     */
    private fun checkMarkStyle(theme: Theme, layer: Int, style: StyleBuilder) {
        // Opaque black when the theme defines no accent ink.
        style.tint(Value.literal(theme.color(ColorRole.AccentInk, 4278190080L)))
        style.imageFit(ImageFit.Contain)
        style.zIndex(layer + 1)
    }

    /**
     * Bound as a non-interactive Badge child named "check", keyed by the check asset.
     */
    private fun checkMarkCard(context: CardContext, card: CardBuilder) {
        CardBindings.bind(
            card,
            CardBindings.child(context, "check", ComponentKind.Badge, "asset.launcher.ui.check"),
            ComponentKind.Badge,
        )
        card.imageFit(ImageFit.Contain)
        card.interactive(false)
    }

    /**
     * A rounded panel at the caller's position and size, filled with the given color and outlined.
     * It draws at layer, so pieces placed at layer + 1 appear over it.
     */
    private fun panelElement(
        x: Int,
        scale: Float,
        y: Int,
        width: Int,
        height: Int,
        fill: Color,
        ui: UiContext,
        layer: Int,
        context: CardContext,
        element: ComponentScope,
    ) {
        element.bounds { panelBounds(x, scale, y, width, height, it) }
        element.style { filledPanelStyle(fill, scale, ui, layer, it) }
        element.card { panelCard(context, it) }
    }

    private fun panelBounds(x: Int, scale: Float, y: Int, width: Int, height: Int, bounds: BoundsBuilder) {
        bounds.x(Dimensions.scaled(x, scale))
        bounds.y(Dimensions.scaled(y, scale))
        bounds.width(Dimensions.scaled(width, scale))
        bounds.height(Dimensions.scaled(height, scale))
    }

    private fun filledPanelStyle(fill: Color, scale: Float, ui: UiContext, layer: Int, style: StyleBuilder) {
        style.background(Value.literal(fill))
        style.radius(16.0f * scale)
        style.border(ui.surfaces.outline, 1)
        style.zIndex(layer)
    }

    private fun panelCard(context: CardContext, card: CardBuilder) {
        CardBindings.bind(card, context)
    }

    /**
     * Sets the asset and image mode directly. The highlighted flag goes to both the style and the
     * card helpers, so both the look and the card binding can depend on it.
     */
    private fun badgeIconElement(
        asset: String,
        mode: ImageMode,
        x: Int,
        scale: Float,
        y: Int,
        highlighted: Boolean,
        theme: Theme,
        layer: Int,
        context: CardContext,
        element: ComponentScope,
    ) {
        element.image(Value.literal(asset))
        element.imageMode(mode)
        element.bounds { badgeIconBounds(x, scale, y, it) }
        element.style { badgeIconStyle(highlighted, theme, layer, it) }
        element.card { badgeIconCard(context, asset, highlighted, it) }
    }
}
