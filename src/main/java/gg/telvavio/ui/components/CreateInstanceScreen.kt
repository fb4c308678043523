/*
 * Builds the create-instance screen as a tree of nested scopes: buildCreateScreen opens one
 * section under the given prefix, and configureScreen fills it with a header, a layout toggle, a
 * three-step stepper, a body holding the loader picker and field rows, and a footer. Every node's
 * id is the prefix plus a fixed suffix, and its spec key is a matching dotted string, so ids and
 * keys run in parallel. Most nodes repeat the same three calls on their scope: bounds, then style,
 * then card. Each call delegates to a small function that passes fixed unscaled numbers through
 * dimension with spec.scale. Only width, height and the CreateDraft change the output. The
 * vertical bands are fixed: header above 140, stepper from 140 to 208, body from 222, and footer
 * in the last 64 units.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ColorRole2
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import java.util.Locale

/**
 * Width and height are unscaled units, the same kind later handed to dimension with spec.scale.
 * Example: height 800 gives bodyHeight 800 - 222 - 64 - 24 = 490, so the body spans 222 to 712, a
 * 24-unit gap follows, and the footer spans 736 to 800. At height 310 or less the difference is
 * zero or negative and is clamped to 1.
 */
fun buildCreateScreen(scope: ComponentScope, prefix: String, draft: CreateDraft, spec: ComponentScope2, width: Int, height: Int, bounds: BoundsBuilder.() -> Unit) {
    // Height left for the body between the header area and the footer
    val bodyHeight = (height - 222 - 64 - 24).coerceAtLeast(1)
    scope.section(prefix) {
        configureScreen(bounds, prefix, draft, spec, width, height, bodyHeight, this)
    }
}

/**
 * Applies the caller's bounds lambda first, then the transparent root style and the shell card
 * keyed by draft.id, and then adds the children in top-to-bottom order. The header is built with
 * keyPrefix "create", so its spec keys become create.back, create.kicker, create.title and
 * create.summary.
 */
private fun configureScreen(bounds: BoundsBuilder.() -> Unit, prefix: String, draft: CreateDraft, spec: ComponentScope2, width: Int, height: Int, bodyHeight: Int, scope: ComponentScope) {
    scope.bounds(bounds)
    scope.style { styleRootBox(this) }
    scope.card { styleShell(spec, draft, this) }
    // draft.navigation.back is passed as the back button's icon argument; the footer's < BACK
    // button receives the same value.
    addHeader(scope, prefix, draft.kicker, draft.title, draft.summary, draft.navigation.back, spec, "create", width)
    addLayoutChoice(scope, prefix, spec, width)
    addStepper(scope, prefix, draft, spec, width)
    // Inside the body, y offsets run from 38 (loader title) to 484 (the Java row's top of 396 plus
    // its 88 height). That range fits the 490 bodyHeight of an 800-high screen.
    scope.group(prefix + "-body") { buildBody(prefix, draft, spec, width, bodyHeight, this) }
    addFooter(scope, prefix, draft, spec, width, height)
}

/**
 * The back button is 48 by 44 at the left edge, and the kicker starts at x 60, just past it. Title
 * and summary sit below at x 0. The title width is width - 480, floored at 420. The summary width
 * is width - 520, floored at 520. At width 1000 both come out as 520.
 */
private fun addHeader(scope: ComponentScope, prefix: String, kicker: String, title: String, summary: String, icon: Icon2, spec: ComponentScope2, keyPrefix: String, width: Int) {
    // The label is an empty literal and the background transparent, so the button shows only the
    // arrow icon added by addBackButton.
    scope.createButton(prefix + "-back", TextValue.Factory.literal(""), icon, spec, "$keyPrefix.back", ButtonStyle2.Neutral, background = Color.transparent, textSize = 12, bounds = { styleHeaderBox(spec, this) }) { addBackButton(prefix, spec, keyPrefix, this) }
    // Locale.ROOT keeps uppercasing independent of the default locale; under a Turkish locale, for
    // example, a lowercase i would otherwise become a dotted capital.
    scope.addTextBlock(prefix + "-kicker", kicker.uppercase(Locale.ROOT), 60, 13, 376, 18, TextStyle.Meta, spec.settings.theme.accent, spec.createSpec("$keyPrefix.kicker"), spec.scale, 0)
    scope.addTextBlock(prefix + "-title", title, 0, 42, (width - 480).coerceAtLeast(420), 74, TextStyle.Display, scope.theme.textPrimary, spec.createSpec("$keyPrefix.title"), spec.scale, 0)
    scope.addTextBlock(prefix + "-summary", summary, 0, 116, (width - 520).coerceAtLeast(520), 24, TextStyle.Body, scope.theme.textSecondary, spec.createSpec("$keyPrefix.summary"), spec.scale, 0)
}

/**
 * Everything here is measured from the right edge. The label starts at width - 300. Wizard spans
 * width - 232 to width - 140, and Single page spans width - 132 to width - 8, leaving an 8-unit
 * gap between them. Wizard always gets the primary style and Single page the neutral one; nothing
 * here reads the draft.
 */
private fun addLayoutChoice(scope: ComponentScope, prefix: String, spec: ComponentScope2, width: Int) {
    scope.addTextBlock(prefix + "-layout-label", "LAYOUT", width - 300, 84, 64, 18, TextStyle.Label, scope.theme.textMuted, spec.createSpec("create.layout.label"), spec.scale, 0)
    scope.createButton(prefix + "-layout-wizard", TextValue.Factory.literal("Wizard"), null, spec, "create.layout.wizard", ButtonStyle2.PrimarySmall, textSize = 12, labelId = prefix + "-layout-wizard-label", bounds = { styleLayoutWizard(width, spec, this) })
    scope.createButton(prefix + "-layout-single", TextValue.Factory.literal("Single page"), null, spec, "create.layout.single", ButtonStyle2.NeutralSmall, textSize = 12, labelId = prefix + "-layout-single-label", bounds = { styleLayoutSingle(width, spec, this) })
}

private fun addStepper(scope: ComponentScope, prefix: String, draft: CreateDraft, spec: ComponentScope2, width: Int) {
    scope.group(prefix + "-stepper") { addStepperRow(width, draft, spec, prefix, this) }
}

/**
 * The step note sits five units below the title's y of 38, and the cards start 46 below it. Cards
 * split the row between 24-unit margins: width 1000 with five loaders gives (1000 - 48 - 4 * 10) /
 * 5 = 182, and the cards start at 24, 216, 408, 600 and 792.
 */
private fun addLoaderPicker(scope: ComponentScope, prefix: String, draft: CreateDraft, spec: ComponentScope2, width: Int) {
    val loaderTitleY = 38
    scope.addTextBlock(prefix + "-loader-title", "Pick your loader and version", 24, loaderTitleY, 440, 28, TextStyle.Subtitle, scope.theme.textPrimary, spec.createSpec("create.loader.title"), spec.scale, 0)
    scope.addTextBlock(prefix + "-loader-step", "STEP 2 OF 3 - BLANK PROFILE", 374, loaderTitleY + 5, 260, 18, TextStyle.Meta, scope.theme.textMuted, spec.createSpec("create.loader.step"), spec.scale, 0)
    val loaderGap = 10
    // At most five loader cards share the row width
    val loaderCount = draft.loaders.size.coerceIn(1, 5)
    val cardWidth = ((width - 48 - loaderGap * (loaderCount - 1)) / loaderCount).coerceAtLeast(1)
    draft.loaders.take(5).forEachIndexed { index, loader ->
        val left = 24 + index * (cardWidth + loaderGap)
        // The same color is reused for the swatch fill, the description badge and the stroke of a
        // selected card.
        val loaderColor = resolveColor(loader, spec.settings.theme.accent)
        // The group id and every spec key below embed loader.key, so two loaders with the same key
        // would produce identical ids.
        scope.group(prefix + "-loader-" + loader.key) { addLoaderCard(loader, prefix, cardWidth, spec, left, loaderTitleY, loaderColor, this) }
    }
}

/**
 * Two columns, each max((width - 68) / 2, 360) wide, with a 20-unit gap. At width 1000 each field
 * is 466 wide: version at x 24, memory at x 510, and Java under version at y 396. That is 112
 * below the first row, the 88-unit field height plus 24.
 */
private fun addFieldRows(scope: ComponentScope, prefix: String, draft: CreateDraft, spec: ComponentScope2, width: Int) {
    val rowY = 284
    val fieldGap = 20
    val fieldWidth = ((width - 48 - fieldGap) / 2).coerceAtLeast(360)
    addVersionField(scope, prefix, draft, 24, rowY, fieldWidth, spec)
    addMemoryField(scope, prefix, draft, 24 + fieldWidth + fieldGap, rowY, fieldWidth, spec)
    addJavaField(scope, prefix, draft, 24, rowY + 112, fieldWidth, spec)
}

/**
 * Each field gets its own named group, and the matching body function then places its label, box
 * and texts at offsets from 0 inside it.
 */
private fun addVersionField(scope: ComponentScope, prefix: String, draft: CreateDraft, left: Int, top: Int, width: Int, spec: ComponentScope2) {
    scope.group(prefix + "-field-version") { addVersionFieldBody(prefix, width, spec, draft, left, top, this) }
}

private fun addMemoryField(scope: ComponentScope, prefix: String, draft: CreateDraft, left: Int, top: Int, width: Int, spec: ComponentScope2) {
    scope.group(prefix + "-field-memory") { addMemoryFieldBody(prefix, width, spec, draft, left, top, this) }
}

private fun addJavaField(scope: ComponentScope, prefix: String, draft: CreateDraft, left: Int, top: Int, width: Int, spec: ComponentScope2) {
    scope.group(prefix + "-field-java") { addJavaFieldBody(prefix, width, spec, draft, left, top, this) }
}

private fun addFooter(scope: ComponentScope, prefix: String, draft: CreateDraft, spec: ComponentScope2, width: Int, height: Int) {
    scope.group(prefix + "-footer") { addFooterBody(prefix, draft, spec, width, height, this) }
}

/**
 * The root paints only a transparent fill; the visible shell comes from the card rule keyed by
 * draft.id in styleShell.
 */
private fun styleRootBox(style: StyleBuilder) {
    style.fill(TextValue.Factory.literal(Color.transparent))
    style.weight(5)
}

private fun styleShell(spec: ComponentScope2, draft: CreateDraft, card: CardBuilder) {
    card.ruleComponent(spec.createSpec(draft.id, ComponentKind.Shell), ComponentKind.Shell)
}

/**
 * Sets the body's own box, panel style and card before adding, on the CONFIGURE step, the loader
 * picker and then the field rows.
 */
private fun buildBody(prefix: String, draft: CreateDraft, spec: ComponentScope2, width: Int, bodyHeight: Int, scope: ComponentScope) {
    scope.bounds { styleBodyBox(spec, width, bodyHeight, this) }
    scope.style { styleBodyText(spec, this) }
    scope.card { styleBodyCard(spec, this) }
    if (draft.step != 1) return
    addLoaderPicker(scope, prefix, draft, spec, width)
    addFieldRows(scope, prefix, draft, spec, width)
}

/**
 * Spans the full width from x 0 at y 222, which is 14 units below the stepper's bottom edge at
 * 208.
 */
private fun styleBodyBox(spec: ComponentScope2, width: Int, bodyHeight: Int, bounds: BoundsBuilder) {
    bounds.left(dimension(0, spec.scale))
    bounds.top(dimension(222, spec.scale))
    bounds.width(dimension(width, spec.scale))
    bounds.height(dimension(bodyHeight, spec.scale))
}

/**
 * Radius values are multiplied by spec.scale directly, while box coordinates go through dimension
 * with the same scale.
 */
private fun styleBodyText(spec: ComponentScope2, style: StyleBuilder) {
    style.fill(TextValue.Factory.literal(style.theme.surface))
    style.cornerRadius(20f * spec.scale)
    style.stroke(style.theme.border, 1)
    style.weight(7)
}

private fun styleBodyCard(spec: ComponentScope2, card: CardBuilder) {
    card.ruleComponent(spec.createSpec("body", ComponentKind.Card), ComponentKind.Card)
}

/**
 * Places the 48 by 44 back button at y 8 on the left edge, leaving x 48 to 60 clear before the
 * kicker text.
 */
private fun styleHeaderBox(spec: ComponentScope2, bounds: BoundsBuilder) {
    bounds.left(dimension(0, spec.scale))
    bounds.top(dimension(8, spec.scale))
    bounds.width(dimension(48, spec.scale))
    bounds.height(dimension(44, spec.scale))
}

private fun addBackButton(prefix: String, spec: ComponentScope2, keyPrefix: String, scope: ComponentScope) {
    scope.item(prefix + "-back-icon") { configureBackButton(spec, keyPrefix, this) }
}

/**
 * Here prefix holds the header's keyPrefix, not the id prefix, so the spec key comes out as
 * create.back.icon. The same asset string is passed both as the icon and as the spec's third
 * argument.
 */
private fun configureBackButton(spec: ComponentScope2, prefix: String, scope: ComponentScope) {
    scope.icon(TextValue.Factory.literal("asset.launcher.navigation.back-arrow"))
    scope.bounds { styleBackIcon(spec, this) }
    scope.style { styleBackLabel(this) }
    scope.card { styleBackIconBox(spec, prefix, this) }
}

/**
 * Centers the 22-unit icon in the 48 by 44 button: (48 - 22) / 2 = 13 and (44 - 22) / 2 = 11.
 */
private fun styleBackIcon(spec: ComponentScope2, bounds: BoundsBuilder) {
    bounds.left(dimension(13, spec.scale))
    bounds.top(dimension(11, spec.scale))
    bounds.width(dimension(22, spec.scale))
    bounds.height(dimension(22, spec.scale))
}

private fun styleBackLabel(style: StyleBuilder) {
    style.weight(13)
    style.tint(TextValue.Factory.literal(style.theme.textPrimary))
}

private fun styleBackIconBox(spec: ComponentScope2, prefix: String, card: CardBuilder) {
    card.ruleComponent(spec.createSpec("$prefix.back.icon", ComponentKind.IconButton, "asset.launcher.navigation.back-arrow"), ComponentKind.IconButton)
}

private fun styleLayoutWizard(width: Int, spec: ComponentScope2, bounds: BoundsBuilder) {
    bounds.left(dimension(width - 232, spec.scale))
    bounds.top(dimension(76, spec.scale))
    bounds.width(dimension(92, spec.scale))
    bounds.height(dimension(34, spec.scale))
}

private fun styleLayoutSingle(width: Int, spec: ComponentScope2, bounds: BoundsBuilder) {
    bounds.left(dimension(width - 132, spec.scale))
    bounds.top(dimension(76, spec.scale))
    bounds.width(dimension(124, spec.scale))
    bounds.height(dimension(34, spec.scale))
}

/**
 * Splits the row into three columns of width / 3, truncated: width 1000 gives 333, and the dots
 * sit 22 into each column at x 22, 355 and 688. The CONFIGURE detail is the only text taken from
 * the draft; the other labels and details are fixed. The draft's step is the active one.
 */
private fun addStepperRow(width: Int, draft: CreateDraft, spec: ComponentScope2, prefix: String, scope: ComponentScope) {
    scope.bounds { styleStepperBox(spec, width, this) }
    scope.style { styleStepperLabel(spec, this) }
    scope.card { styleStepperCard(spec, this) }
    val stepWidth = width / 3
    listOf(Triple("1", "SOURCE", "Blank"), Triple("2", "CONFIGURE", draft.configureDetail), Triple("3", "IDENTITY", "name + icon")).forEachIndexed { index, (number, label, detail) ->
        val active = index == draft.step
        val stepX = 22 + index * stepWidth
        scope.section(prefix + "-stepper-$number-active") { addStepperItem(index, stepWidth, spec, active, number, this) }
        scope.section(prefix + "-stepper-$number-dot") { addStepperDot(stepX, spec, index - draft.step + 1, number, this) }
        // The number starts 8 units into the 30-unit dot. Label and detail start at stepX + 44,
        // which is 14 past the dot's right edge.
        scope.addTextBlock(prefix + "-stepper-$number-index", number, stepX + 8, 24, 14, 16, TextStyle.Label, if (index <= draft.step) scope.theme.role(ColorRole2.AccentInk, 0xFF000000) else scope.theme.textMuted, spec.createSpec("create.stepper.$number.index"), spec.scale, 0)
        scope.addTextBlock(prefix + "-stepper-$number-label", label, stepX + 44, 15, 160, 18, TextStyle.Label, scope.theme.textPrimary, spec.createSpec("create.stepper.$number.label"), spec.scale, 0)
        scope.addTextBlock(prefix + "-stepper-$number-detail", detail, stepX + 44, 35, 210, 16, TextStyle.Meta, scope.theme.textMuted, spec.createSpec("create.stepper.$number.detail"), spec.scale, 0)
    }
}

/**
 * The row sits at y 140 and is 68 high, so it ends at 208, below the header texts that stop at
 * 140.
 */
private fun styleStepperBox(spec: ComponentScope2, width: Int, bounds: BoundsBuilder) {
    bounds.left(dimension(0, spec.scale))
    bounds.top(dimension(140, spec.scale))
    bounds.width(dimension(width, spec.scale))
    bounds.height(dimension(68, spec.scale))
}

private fun styleStepperLabel(spec: ComponentScope2, style: StyleBuilder) {
    style.fill(TextValue.Factory.literal(style.theme.surface))
    style.cornerRadius(16f * spec.scale)
    style.stroke(style.theme.border, 1)
    style.weight(7)
}

private fun styleStepperCard(spec: ComponentScope2, card: CardBuilder) {
    card.ruleComponent(spec.createSpec("create.stepper", ComponentKind.List), ComponentKind.List)
}

/**
 * The background covers the whole column from index * stepWidth, without the 22-unit inset used by
 * the dot, and the full 68-unit row height.
 */
private fun addStepperItem(index: Int, stepWidth: Int, spec: ComponentScope2, active: Boolean, number: String, scope: ComponentScope) {
    scope.bounds { styleStepperItemBox(index, stepWidth, spec, this) }
    scope.style { styleStepperItemBg(active, this) }
    scope.card { styleStepperItemCard(spec, number, this) }
}

private fun styleStepperItemBox(index: Int, stepWidth: Int, spec: ComponentScope2, bounds: BoundsBuilder) {
    bounds.left(dimension(index * stepWidth, spec.scale))
    bounds.top(dimension(0, spec.scale))
    bounds.width(dimension(stepWidth, spec.scale))
    bounds.height(dimension(68, spec.scale))
}

/**
 * Inactive steps get a transparent fill. The active step uses the theme's Panel role, with the
 * literal as the value handed to role alongside it.
 */
private fun styleStepperItemBg(active: Boolean, style: StyleBuilder) {
    style.fill(TextValue.Factory.literal(if (active) style.theme.role(ColorRole2.Panel, 0x332B1D06L) else Color.transparent))
    style.weight(8)
}

private fun styleStepperItemCard(spec: ComponentScope2, number: String, card: CardBuilder) {
    card.ruleComponent(spec.createSpec("create.stepper.$number.background", ComponentKind.Card), ComponentKind.Card)
}

private fun addStepperDot(stepX: Int, spec: ComponentScope2, index: Int, number: String, scope: ComponentScope) {
    scope.bounds { styleStepperDot(stepX, spec, this) }
    scope.style { styleStepperDotText(index, spec, this) }
    scope.card { styleStepperBadge(spec, number, this) }
}

private fun styleStepperDot(stepX: Int, spec: ComponentScope2, bounds: BoundsBuilder) {
    bounds.left(dimension(stepX, spec.scale))
    bounds.top(dimension(18, spec.scale))
    bounds.width(dimension(30, spec.scale))
    bounds.height(dimension(30, spec.scale))
}

/**
 * The accent here comes from spec.settings.theme, while the dim color comes from the style
 * builder's own theme.
 */
private fun styleStepperDotText(index: Int, spec: ComponentScope2, style: StyleBuilder) {
    style.fill(TextValue.Factory.literal(if (index <= 1) spec.settings.theme.accent else style.theme.dim))
    style.weight(10)
}

private fun styleStepperBadge(spec: ComponentScope2, number: String, card: CardBuilder) {
    card.ruleComponent(spec.createSpec("create.stepper.$number", ComponentKind.Badge), ComponentKind.Badge)
}

/**
 * Passes loader.node to rule and loader.selected to check before setting box, style and card.
 * Inside the 162-unit card, the swatch spans 20 to 64, the title sits at 78, the subtitle at 108
 * and the version label at 132. Texts are inset 18 on each side, hence a width of cardWidth - 36.
 */
private fun addLoaderCard(loader: LoaderOption, prefix: String, cardWidth: Int, spec: ComponentScope2, left: Int, loaderTitleY: Int, loaderColor: Color, scope: ComponentScope) {
    scope.rule(loader.node)
    scope.check(TextValue.Factory.literal(loader.selected))
    scope.bounds { styleLoaderCard(left, spec, loaderTitleY, cardWidth, this) }
    scope.style { styleLoaderText(loader, spec, loaderColor, this) }
    scope.card { styleLoaderCardBox(spec, loader, this) }
    scope.section(prefix + "-loader-" + loader.key + "-swatch") { addLoaderSwatch(cardWidth, spec, loaderColor, loader, this) }
    // The badge appears only when description is non-null. It is uppercased with Locale.ROOT,
    // starts at cardWidth - 108 and is 86 wide, so it ends 22 before the card's right edge.
    loader.description?.let { description ->
        scope.addSectionTitle(prefix + "-loader-" + loader.key + "-badge", description.uppercase(Locale.ROOT), loaderColor, spec.createSpec("create.loader.${loader.key}.badge", ComponentKind.Badge), cardWidth - 108, 16, 86, 20, scale = spec.scale)
    }
    scope.addTextBlock(prefix + "-loader-" + loader.key + "-label", loader.title, 18, 78, cardWidth - 36, 24, TextStyle.Button, scope.theme.textPrimary, spec.createSpec("create.loader.${loader.key}.label"), spec.scale, 0)
    scope.addTextBlock(prefix + "-loader-" + loader.key + "-summary", loader.subtitle, 18, 108, cardWidth - 36, 20, TextStyle.Meta, scope.theme.textSecondary, spec.createSpec("create.loader.${loader.key}.summary"), spec.scale, 0)
    scope.addTextBlock(prefix + "-loader-" + loader.key + "-version", loader.label, 18, 132, cardWidth - 36, 18, TextStyle.Meta, scope.theme.textMuted, spec.createSpec("create.loader.${loader.key}.version"), spec.scale, 0)
}

/**
 * Top is 38 + 46 = 84 inside the body, and the card ends at 246, which leaves 38 units before the
 * field rows at 284.
 */
private fun styleLoaderCard(left: Int, spec: ComponentScope2, loaderTitleY: Int, cardWidth: Int, bounds: BoundsBuilder) {
    bounds.left(dimension(left, spec.scale))
    bounds.top(dimension(loaderTitleY + 46, spec.scale))
    bounds.width(dimension(cardWidth, spec.scale))
    bounds.height(dimension(162, spec.scale))
}

/**
 * A selected card gets surfaceActive and a stroke in the loader's own color; the others get the
 * plain surface and border.
 */
private fun styleLoaderText(loader: LoaderOption, spec: ComponentScope2, loaderColor: Color, style: StyleBuilder) {
    style.fill(TextValue.Factory.literal(if (loader.selected) style.theme.surfaceActive else style.theme.surface))
    style.cornerRadius(16f * spec.scale)
    style.stroke(if (loader.selected) loaderColor else style.theme.border, 1)
    style.weight(9)
}

private fun styleLoaderCardBox(spec: ComponentScope2, loader: LoaderOption, card: CardBuilder) {
    card.ruleComponent(spec.createSpec("create.loader.${loader.key}", ComponentKind.Card), ComponentKind.Card)
}

private fun addLoaderSwatch(cardWidth: Int, spec: ComponentScope2, loaderColor: Color, loader: LoaderOption, scope: ComponentScope) {
    scope.bounds { styleLoaderSwatchBox(cardWidth, spec, this) }
    scope.style { styleSwatchFill(loaderColor, this) }
    scope.card { styleLoaderSwatchCard(spec, loader, this) }
}

/**
 * Centers the 44-unit swatch horizontally: a 182-wide card gives (182 - 44) / 2 = 69.
 */
private fun styleLoaderSwatchBox(cardWidth: Int, spec: ComponentScope2, bounds: BoundsBuilder) {
    bounds.left(dimension((cardWidth - 44) / 2, spec.scale))
    bounds.top(dimension(20, spec.scale))
    bounds.width(dimension(44, spec.scale))
    bounds.height(dimension(44, spec.scale))
}

private fun styleSwatchFill(loaderColor: Color, style: StyleBuilder) {
    style.fill(TextValue.Factory.literal(loaderColor))
    style.weight(10)
}

private fun styleLoaderSwatchCard(spec: ComponentScope2, loader: LoaderOption, card: CardBuilder) {
    card.ruleComponent(spec.createSpec("create.loader.${loader.key}.swatch", ComponentKind.Badge), ComponentKind.Badge)
}

/**
 * Lays out an 88-unit field: the label at 0, a 44-unit input box from 26 to 70, the caption and
 * value inside that band, and a detail line at 74. The value starts at width - 86 and is 72 wide,
 * so it ends 14 from the right, matching the caption's 14-unit left inset.
 */
private fun addVersionFieldBody(prefix: String, width: Int, spec: ComponentScope2, draft: CreateDraft, left: Int, top: Int, scope: ComponentScope) {
    scope.bounds { styleVersionBox(left, spec, top, width, this) }
    scope.style { styleVersionText(this) }
    scope.card { styleVersionCard(spec, this) }
    scope.addTextBlock(prefix + "-field-version-label", "MINECRAFT VERSION", 0, 0, width - 32, 18, TextStyle.Label, scope.theme.textMuted, spec.createSpec("create.field.version.label"), spec.scale, 0)
    scope.section(prefix + "-field-version-input") { addVersionInput(spec, width, this) }
    scope.addTextBlock(prefix + "-field-version-caption", "VERSION", 14, 37, 92, 18, TextStyle.Meta, scope.theme.textMuted, spec.createSpec("create.field.version.caption"), spec.scale, 0)
    scope.addTextBlock(prefix + "-field-version-value", draft.version, width - 86, 36, 72, 20, TextStyle.Body, scope.theme.textPrimary, spec.createSpec("create.field.version.value"), spec.scale, 0)
    scope.addTextBlock(prefix + "-field-version-detail", "Showing versions supported by fabric. Show snapshots", 0, 74, width - 32, 18, TextStyle.Meta, scope.theme.textMuted, spec.createSpec("create.field.version.detail"), spec.scale, 0)
}

private fun styleVersionBox(left: Int, spec: ComponentScope2, top: Int, width: Int, bounds: BoundsBuilder) {
    bounds.left(dimension(left, spec.scale))
    bounds.top(dimension(top, spec.scale))
    bounds.width(dimension(width, spec.scale))
    bounds.height(dimension(88, spec.scale))
}

private fun styleVersionText(style: StyleBuilder) {
    style.fill(TextValue.Factory.literal(Color.transparent))
    style.weight(9)
}

private fun styleVersionCard(spec: ComponentScope2, card: CardBuilder) {
    card.ruleComponent(spec.createSpec("create.field.version", ComponentKind.Card), ComponentKind.Card)
}

/**
 * The box is registered as ComponentKind.Select; the memory track below uses the same position and
 * size but the Slider kind.
 */
private fun addVersionInput(spec: ComponentScope2, width: Int, scope: ComponentScope) {
    scope.bounds { styleVersionInputBox(spec, width, this) }
    scope.style { styleVersionInputText(spec, this) }
    scope.card { styleVersionInputCard(spec, this) }
}

private fun styleVersionInputBox(spec: ComponentScope2, width: Int, bounds: BoundsBuilder) {
    bounds.left(dimension(0, spec.scale))
    bounds.top(dimension(26, spec.scale))
    bounds.width(dimension(width, spec.scale))
    bounds.height(dimension(44, spec.scale))
}

private fun styleVersionInputText(spec: ComponentScope2, style: StyleBuilder) {
    style.fill(TextValue.Factory.literal(style.theme.surface))
    style.cornerRadius(16f * spec.scale)
    style.stroke(style.theme.border, 1)
    style.weight(10)
}

private fun styleVersionInputCard(spec: ComponentScope2, card: CardBuilder) {
    card.ruleComponent(spec.createSpec("create.field.version.input", ComponentKind.Select), ComponentKind.Select)
}

/**
 * Follows the version field's 88-unit layout, but the box is a slider track with a fill section
 * added after it over the same band. draft.memory is placed at x 16, y 38, inside the track's 26
 * to 70 range.
 */
private fun addMemoryFieldBody(prefix: String, width: Int, spec: ComponentScope2, draft: CreateDraft, left: Int, top: Int, scope: ComponentScope) {
    scope.bounds { styleMemoryBox(left, spec, top, width, this) }
    scope.style { styleMemoryText(this) }
    scope.card { styleMemoryCard(spec, this) }
    scope.addTextBlock(prefix + "-field-memory-label", "MEMORY ALLOCATION", 0, 0, width - 32, 18, TextStyle.Label, scope.theme.textMuted, spec.createSpec("create.field.memory.label"), spec.scale, 0)
    scope.section(prefix + "-field-memory-track") { addMemorySlider(spec, width, this) }
    scope.section(prefix + "-field-memory-fill") { addMemoryFill(spec, width, this) }
    scope.addTextBlock(prefix + "-field-memory-value", draft.memory, 16, 38, 120, 18, TextStyle.Body, scope.theme.textPrimary, spec.createSpec("create.field.memory.value"), spec.scale, 0)
    scope.addTextBlock(prefix + "-field-memory-detail", "2 GB minimum - 16 GB max - your system has 32 GB free.", 0, 74, width - 32, 18, TextStyle.Meta, scope.theme.textMuted, spec.createSpec("create.field.memory.detail"), spec.scale, 0)
}

private fun styleMemoryBox(left: Int, spec: ComponentScope2, top: Int, width: Int, bounds: BoundsBuilder) {
    bounds.left(dimension(left, spec.scale))
    bounds.top(dimension(top, spec.scale))
    bounds.width(dimension(width, spec.scale))
    bounds.height(dimension(88, spec.scale))
}

private fun styleMemoryText(style: StyleBuilder) {
    style.fill(TextValue.Factory.literal(Color.transparent))
    style.weight(9)
}

private fun styleMemoryCard(spec: ComponentScope2, card: CardBuilder) {
    card.ruleComponent(spec.createSpec("create.field.memory", ComponentKind.Card), ComponentKind.Card)
}

private fun addMemorySlider(spec: ComponentScope2, width: Int, scope: ComponentScope) {
    scope.bounds { styleMemoryTrackBox(spec, width, this) }
    scope.style { styleMemoryTrackText(spec, this) }
    scope.card { styleMemoryTrackCard(spec, this) }
}

private fun styleMemoryTrackBox(spec: ComponentScope2, width: Int, bounds: BoundsBuilder) {
    bounds.left(dimension(0, spec.scale))
    bounds.top(dimension(26, spec.scale))
    bounds.width(dimension(width, spec.scale))
    bounds.height(dimension(44, spec.scale))
}

private fun styleMemoryTrackText(spec: ComponentScope2, style: StyleBuilder) {
    style.fill(TextValue.Factory.literal(style.theme.surface))
    style.cornerRadius(16f * spec.scale)
    style.stroke(style.theme.border, 1)
    style.weight(10)
}

private fun styleMemoryTrackCard(spec: ComponentScope2, card: CardBuilder) {
    card.ruleComponent(spec.createSpec("create.field.memory.track", ComponentKind.Slider), ComponentKind.Slider)
}

private fun addMemoryFill(spec: ComponentScope2, width: Int, scope: ComponentScope) {
    scope.bounds { styleMemoryFillBox(spec, width, this) }
    scope.style { styleMemoryFillText(spec, this) }
    scope.card { styleMemoryFillCard(spec, this) }
}

/**
 * The fill takes a fixed 35 percent of the field width, not a share derived from draft.memory.
 * Multiplying before dividing keeps integer precision: 466 * 35 / 100 = 163.
 */
private fun styleMemoryFillBox(spec: ComponentScope2, width: Int, bounds: BoundsBuilder) {
    bounds.left(dimension(0, spec.scale))
    bounds.top(dimension(26, spec.scale))
    bounds.width(dimension(width * 35 / 100, spec.scale))
    bounds.height(dimension(44, spec.scale))
}

/**
 * The fill has no stroke, and its weight of 11 is one above the track's 10.
 */
private fun styleMemoryFillText(spec: ComponentScope2, style: StyleBuilder) {
    style.fill(TextValue.Factory.literal(spec.settings.theme.accent))
    style.cornerRadius(16f * spec.scale)
    style.weight(11)
}

private fun styleMemoryFillCard(spec: ComponentScope2, card: CardBuilder) {
    card.ruleComponent(spec.createSpec("create.field.memory.fill", ComponentKind.Slider), ComponentKind.Slider)
}

/**
 * The first option is the draft's own Java version, uppercased with Locale.ROOT, followed by three
 * fixed labels. Only the first is primary-styled, and it is wider: 148 against 84. If the draft's
 * version equals a fixed label, that label appears twice; ids use the index, so they stay
 * distinct.
 */
private fun addJavaFieldBody(prefix: String, width: Int, spec: ComponentScope2, draft: CreateDraft, left: Int, top: Int, scope: ComponentScope) {
    scope.bounds { styleJavaBox(left, spec, top, width, this) }
    scope.style { styleJavaText(this) }
    scope.card { styleJavaCard(spec, this) }
    scope.addTextBlock(prefix + "-field-java-label", "JAVA VERSION", 0, 0, width - 32, 18, TextStyle.Label, scope.theme.textMuted, spec.createSpec("create.field.java.label"), spec.scale, 0)
    val javaOptions = listOf(draft.javaVersion.uppercase(Locale.ROOT), "JAVA 21", "JAVA 17", "JAVA 8")
    // Buttons are laid out left to right; the bounds lambda reads the running offset
    var buttonX = 0
    javaOptions.forEachIndexed { index, option ->
        val optionWidth = if (index == 0) 148 else 84
        scope.createButton(prefix + "-field-java-$index", TextValue.Factory.literal(option), null, spec, "create.field.java.$index", if (index == 0) ButtonStyle2.PrimarySmall else ButtonStyle2.NeutralSmall, textSize = 12, labelId = prefix + "-field-java-$index-label", bounds = { styleJavaOption(buttonX, spec, optionWidth, this) })
        buttonX += optionWidth + 8
    }
    scope.addTextBlock(prefix + "-field-java-detail", "Dawn bundles all three runtimes - no system install needed.", 0, 72, width - 32, 16, TextStyle.Meta, scope.theme.textMuted, spec.createSpec("create.field.java.detail"), spec.scale, 0)
}

private fun styleJavaBox(left: Int, spec: ComponentScope2, top: Int, width: Int, bounds: BoundsBuilder) {
    bounds.left(dimension(left, spec.scale))
    bounds.top(dimension(top, spec.scale))
    bounds.width(dimension(width, spec.scale))
    bounds.height(dimension(88, spec.scale))
}

private fun styleJavaText(style: StyleBuilder) {
    style.fill(TextValue.Factory.literal(Color.transparent))
    style.weight(9)
}

private fun styleJavaCard(spec: ComponentScope2, card: CardBuilder) {
    card.ruleComponent(spec.createSpec("create.field.java", ComponentKind.Card), ComponentKind.Card)
}

/**
 * Buttons are 36 high from y 26, ending at 62, which leaves room above the detail line at 72.
 */
private fun styleJavaOption(buttonX: Int, spec: ComponentScope2, optionWidth: Int, bounds: BoundsBuilder) {
    bounds.left(dimension(buttonX, spec.scale))
    bounds.top(dimension(26, spec.scale))
    bounds.width(dimension(optionWidth, spec.scale))
    bounds.height(dimension(36, spec.scale))
}

/**
 * The summary spans width - 300 from x 20, ending at width - 280, which is 50 units before the <
 * BACK button. < BACK and NEXT > take draft.navigation.back and draft.navigation.next as their
 * icon arguments.
 */
private fun addFooterBody(prefix: String, draft: CreateDraft, spec: ComponentScope2, width: Int, height: Int, scope: ComponentScope) {
    scope.bounds { styleFooterBox(spec, height, width, this) }
    scope.style { styleFooterText(spec, this) }
    scope.card { styleFooterCard(spec, this) }
    scope.addTextBlock(prefix + "-footer-title", "6 GB - Fabric - " + draft.version, 20, 12, 360, 22, TextStyle.Subtitle, scope.theme.textPrimary, spec.createSpec("create.footer.title"), spec.scale, 0)
    scope.addTextBlock(prefix + "-footer-summary", "0 mods - est. 120 MB", 20, 38, width - 300, 18, TextStyle.Meta, scope.theme.textSecondary, spec.createSpec("create.footer.summary"), spec.scale, 0)
    scope.createButton(prefix + "-previous", TextValue.Factory.literal("< BACK"), draft.navigation.back, spec, "create.previous", ButtonStyle2.NeutralSmall, textSize = 12, labelId = prefix + "-previous-label", bounds = { styleBackButtonBox(width, spec, this) })
    scope.createButton(prefix + "-submit", TextValue.Factory.literal("NEXT >"), draft.navigation.next, spec, "create.submit", ButtonStyle2.Primary, textSize = 12, labelId = prefix + "-submit-label", bounds = { styleSubmitBox(width, spec, this) })
}

/**
 * Anchored to the last 64 units of height; these are the same 64 that buildCreateScreen subtracts
 * when sizing the body.
 */
private fun styleFooterBox(spec: ComponentScope2, height: Int, width: Int, bounds: BoundsBuilder) {
    bounds.left(dimension(0, spec.scale))
    bounds.top(dimension(height - 64, spec.scale))
    bounds.width(dimension(width, spec.scale))
    bounds.height(dimension(64, spec.scale))
}

private fun styleFooterText(spec: ComponentScope2, style: StyleBuilder) {
    style.fill(TextValue.Factory.literal(style.theme.surface))
    style.cornerRadius(16f * spec.scale)
    style.stroke(style.theme.border, 1)
    style.weight(10)
}

private fun styleFooterCard(spec: ComponentScope2, card: CardBuilder) {
    card.ruleComponent(spec.createSpec("create.footer", ComponentKind.Card), ComponentKind.Card)
}

/**
 * < BACK spans width - 230 to width - 134 and NEXT > spans width - 122 to width - 24, leaving a
 * 12-unit gap. Both are 42 high from y 11, ending at 53 inside the 64-unit footer.
 */
private fun styleBackButtonBox(width: Int, spec: ComponentScope2, bounds: BoundsBuilder) {
    bounds.left(dimension(width - 230, spec.scale))
    bounds.top(dimension(11, spec.scale))
    bounds.width(dimension(96, spec.scale))
    bounds.height(dimension(42, spec.scale))
}

private fun styleSubmitBox(width: Int, spec: ComponentScope2, bounds: BoundsBuilder) {
    bounds.left(dimension(width - 122, spec.scale))
    bounds.top(dimension(11, spec.scale))
    bounds.width(dimension(98, spec.scale))
    bounds.height(dimension(42, spec.scale))
}
