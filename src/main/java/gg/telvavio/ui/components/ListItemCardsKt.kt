/*
 * Builds one list item card as a component group: it derives layout from the card's width and
 * height, then adds the background, the icon, a right-anchored badge row, the name and subtitle,
 * and a chevron only when the model has an action. All positions are worked out in unscaled
 * logical units and converted through the scope's scale at each dimension call, so the arithmetic
 * does not depend on resolution. The badge row is drawn before the text because the position it
 * returns decides how wide the name and subtitle may be. Children use baseZ + 1 so they stack
 * above the card's own background.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BorderStyle
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Color
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Alignment2

/**
 * Renders one list item card: icon, badges, name, subtitle and, when the item has an action, a chevron.
 *
 * @param key stable render key
 * @param model data shown in the card
 * @param scope parent scope; supplies the scale and the theme
 * @param width card width in logical coordinates
 * @param height card height in logical coordinates
 * @param baseZ z-index of the card; its children are drawn one level above
 * @param build extra bounds applied to the card
 */
internal fun ComponentScope.addCard(
    key: String,
    model: ListItemModel,
    scope: ComponentScope2,
    width: Int,
    height: Int = 96,
    baseZ: Int = 10,
    build: BoundsBuilder.() -> Unit = {}
) {
    val px = scope.scale
    val theme = scope.theme
    val card = scope.withLayer("world.${IdFormatter.format(model.key, "world")}")
    // The icon fills the height minus a 16 margin top and bottom; with the default height 96 it is
    // 64 square, and text starts at 16 + 64 + 16 = 96.
    val iconSize = height - 32
    val textLeft = 16 + iconSize + 16
    // With width 400 the chevron sits at x 360, and text ends at 344 when there is an action, else
    // at 384.
    val chevronX = width - 16 - 24
    // Text stops before the chevron when one is shown
    val rightEdge = if (model.action != null) chevronX - 16 else width - 16
    group(key) {
        action(model.action)
        active(TextValue.literal(model.active))
        bounds {
            width(dimension(width, px)); height(dimension(height, px))
            build()
        }
        style {
            // Active cards get the outline tint and a 2-wide primary stroke; inactive ones get the
            // surface tint and a 1-wide accent stroke.
            tint(TextValue.literal(if (model.active) palette.outline else palette.surface)); stroke(if (model.active) theme.colors.primary else palette.accent, if (model.active) 2 else 1)
            radius(12f * px)
            if (model.action != null) shadow(palette.shadowTint, 0.05f, 0.08f)
            zIndex(baseZ)
        }
        card {
            applyTo(card.copy(kind = ComponentKind.List), ComponentKind.List)
            // Only a null cloud is dropped; the other four fields are non-null strings and always
            // appear.
            accessibilityLabel(listOfNotNull(model.title, model.subtitle, model.behaviour, model.resources, model.cloud).joinToString(", "))
            hasChevron(model.action != null)
        }
        addIcon(
            this,
            "$key-icon",
            model.icon,
            initials(model.title),
            card.copy("icon", ComponentKind.Card, model.icon),
            iconSize,
            iconSize,
            px,
            theme,
            tint = palette.iconTint,
            textStyle = TextStyle.Title,
            labelY = (iconSize - 32) / 2,
            labelHeight = 32,
            inset = 0,
            baseZ = baseZ + 1,
            fit = ImageFit.Cover,
            circular = false,
            cornerRadius = 10f,
            bounds = { left(dimension(16, px)); top(dimension(16, px)); width(dimension(iconSize, px)); height(dimension(iconSize, px)) }
        )
        val badgeColors = listOf(palette.surface, palette.outline)
        val badges = listOfNotNull(
            createColorSet("behaviour", model.behaviour, palette.behaviourTint, badgeColors),
            createColorSet("resources", model.resources, palette.resourceTint, badgeColors),
            model.cloud?.takeIf { it.isNotBlank() }?.let { createColorSet("cloud", it, palette.mutedTint, badgeColors) }
        )
        val badgeSection = createSection("badges", badges, px)
        // Badges are laid out from the right edge; the name gets the room left of them
        val nameWidth = (drawSection(this, "$key-badges", badgeSection, card, rightEdge, height / 2, rightEdge - textLeft - 160 - 16, baseZ + 1) - 16 - textLeft).coerceAtLeast(1)
        val subtitleHeight = lineHeight(24, px)
        // For height 96 the name spans y 18 to 48 and the subtitle starts at 50, so the two lines
        // sit just above and below the centre.
        addTextBlock(this, key = "$key-name", text = model.title, left = textLeft, top = height / 2 - 30, width = nameWidth, height = 30, style = TextStyle.Subtitle, neutral = palette.titleTint, parent = card.copy("name"), px = px, baseZ = baseZ + 1, baseOverflow = Overflow.Truncate, baseAlignment = Alignment2.Center, lineSpacing = titleLineSpacing(px))
        addTextBlock(this, key = "$key-subtitle", text = model.subtitle, left = textLeft, top = height / 2 + 2, width = nameWidth, height = subtitleHeight, style = TextStyle.Body, neutral = palette.subtitleTint, parent = card.copy("subtitle"), px = px, baseZ = baseZ + 1, baseOverflow = Overflow.Truncate, baseAlignment = Alignment2.Center, lineSpacing = bodyLineSpacing(px))
        if (model.action != null) subcomponent("$key-chevron") {
            icon(TextValue.literal("asset.launcher.ui.chevron-right"))
            // Centred vertically: (96 - 24) / 2 = 36.
            bounds { left(dimension(chevronX, px)); top(dimension((height - 24) / 2, px)); width(dimension(24, px)); height(dimension(24, px)) }
            style { fit(ImageFit.Contain); tint(TextValue.literal(Color.transparent)); zIndex(baseZ + 1) }
            card { applyTo(card.copy("chevron", icon = "asset.launcher.ui.chevron-right")); setInteractive(false); border(BorderStyle(palette.mutedTint, palette.mutedTint)) }
        }
    }
}
