/*
 * Builds parts of case cards and of a result dialog by adding nodes to a ComponentScope. Each part
 * is positioned in unscaled units that pass through dimension(value, scale), so one layout serves
 * every scale. The feedback dialog stacks its pieces by layer: header style 150, status circle
 * 151, status icon and texts 152, close and submit buttons 154. Buttons therefore sit above any
 * text that overlaps them. The result box, avatar row and nav item each wrap a single builder call
 * in a named group, node or item so their children share that id.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon
import gg.telvavio.ui.ImageFit
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue

object CaseCards {
    /**
     * Identifiers must start with an ASCII letter, then letters, digits, underscore, dot or
     * hyphen. For example, "case.v2-a" matches and "2case" does not.
     */
    val identifierPattern = Regex("[A-Za-z][A-Za-z0-9_.-]*")

    /**
     * Lays out a fixed 66-high error card with a 14-unit inset on both sides. The description
     * stops early to leave room for the retry label, which runs from x+width-88 for 74 units and
     * so also ends 14 units from the right edge. With width 300 the description covers x+14 to
     * x+194 and the retry label covers x+212 to x+286.
     */
    private fun addErrorContent(
        available: ComponentScope,
        id: String,
        info: LabeledValue3,
        retryIcon: Icon?,
        props: ComponentProps,
        x: Int,
        y: Int,
        width: Int,
        scale: Float,
        zIndex: Int,
        theme: Theme,
    ) {
        // The tinted surface colour is passed as addResultBox's textColor, replacing the
        // typography default.
        addResultBox(available, id, x, y, width, 66, props, scale, zIndex, theme, withAlpha(available.palette.surfaceColor, 24))
        available.addTextBlock(
            "$id-title",
            info.label,
            x + 14,
            y + 10,
            width - 28,
            20,
            TextStyle.Subtitle,
            available.palette.primaryText,
            props.part("title"),
            scale,
            zIndex + 1,
            overflow = Overflow.Truncate,
        )
        available.addTextBlock(
            "$id-description",
            info.value,
            x + 14,
            y + 32,
            width - 120,
            22,
            TextStyle.Body,
            available.palette.secondaryText,
            props.part("description"),
            scale,
            zIndex + 1,
            overflow = Overflow.Truncate,
        )
        // The retry label needs both an icon and a hint; if either is null the card shows only the
        // title and description.
        if (retryIcon != null && info.hint != null) {
            available.addLabelledText(
                "$id-retry",
                info.hint,
                x + width - 88,
                y + 30,
                74,
                22,
                TextStyle.Meta,
                available.palette.accentColor,
                props.part("retry", ComponentKind.Button),
                scale,
                zIndex + 1,
                trailingIcon = retryIcon,
            )
        }
    }

    /**
     * All content comes from addIconCard inside a group named nodeId, so the box's children are
     * grouped under that id. textColor falls back to the theme's default typography colour.
     */
    fun addResultBox(
        available: ComponentScope,
        nodeId: String,
        x: Int,
        y: Int,
        contentWidth: Int,
        contentHeight: Int,
        props: ComponentProps,
        scale: Float,
        zIndex: Int,
        theme: Theme,
        textColor: Color = theme.typography.defaultColor,
    ) {
        available.group(nodeId) {
            addIconCard(x, scale, y, contentWidth, contentHeight, textColor, theme, zIndex, props, this)
        }
    }

    /**
     * The name text starts 48 units right of x, leaving that strip for the avatar node. Compact
     * rows move the name down 8 units, otherwise it moves up 3. A non-null headingScale switches
     * the name to Title style with height 24 instead of 20.
     */
    private fun addAvatarAndName(
        available: ComponentScope,
        nodeId: String,
        name: String,
        avatar: String?,
        props: ComponentProps,
        x: Int,
        y: Int,
        width: Int,
        scale: Float,
        zIndex: Int,
        theme: Theme,
        compact: Boolean = false,
        headingScale: Float? = null,
        trailingIcon: Icon? = null,
    ) {
        val palette = theme.colors
        // Blank or missing avatars fall back to the default user asset.
        val avatarSource = avatar?.takeIf(String::isNotBlank) ?: "asset.launcher.social.user-square"
        // This is also true when the caller passes the default asset id explicitly, not only for
        // blank or null avatars.
        val fallback = avatarSource == "asset.launcher.social.user-square"
        available.node("$nodeId-avatar") {
            addTaggedRow(avatarSource, trailingIcon, x, scale, y, fallback, palette, zIndex, props, this)
        }
        available.addTextBlock(
            "$nodeId-name",
            name,
            x + 48,
            y + if (compact) 8 else -3,
            width - 48,
            if (headingScale != null) 24 else 20,
            if (headingScale != null) TextStyle.Title else TextStyle.Body,
            palette.primaryText,
            props.part("name"),
            scale,
            zIndex,
            overflow = Overflow.Truncate,
            trailingIcon = trailingIcon,
            accentColor = palette.accentColor.takeIf { trailingIcon != null },
            headingScale = headingScale,
        )
    }

    /**
     * Wraps addNavItem in an item named nodeId and forwards that id and the optional navId to it.
     */
    private fun addAvatarButton(
        available: ComponentScope,
        nodeId: String,
        label: String,
        labelIcon: Icon?,
        x: Int,
        y: Int,
        props: ComponentProps,
        scale: Float,
        zIndex: Int,
        theme: Theme,
        navId: String? = null,
    ) {
        available.item(nodeId) {
            addNavItem(navId, labelIcon, x, scale, y, theme, zIndex, nodeId, props, label, this)
        }
    }

    // Fills a result dialog: close button, status badge, the three texts and the submit button.
    private fun addFeedbackSection(
        id: String,
        props: ComponentProps,
        details: String,
        statusIcon: Icon,
        scale: Float,
        theme: Theme,
        result: DialogHeader,
        width: Int,
        top: Int,
        titleHeight: Int,
        descriptionHeight: Int,
        followUpHeight: Int,
        buttonHeight: Int,
        statusSize: (BoundsBuilder) -> Unit,
        scope: ComponentScope,
    ) {
        // The bounds get the given width and buttonHeight, both scaled, then the statusSize
        // callback runs last and may override them.
        scope.bounds {
            dimensions(width, scale, buttonHeight, statusSize, this)
        }
        scope.style {
            closeLabelHeader(theme, scale, this)
        }
        // The card takes the component props and the status icon.
        scope.card {
            applyAction(props, statusIcon, this)
        }
        // The close button has an empty label and shows details as its tooltip. closeQuadFieldIcon
        // fixes its position and width.
        scope.addButton(
            "$id-close",
            TextValue.Factory.literal(""),
            statusIcon,
            ButtonStyle2.Nav,
            size = ButtonSize.Small,
            icon = IconSource.Asset("asset.launcher.ui.close", size = 20, padding = 5),
            width = 30,
            scale = scale,
            theme = theme,
            props = props.part("close", ComponentKind.IconButton).copy(tooltip = details),
            zIndex = 154,
            style = closeQuadFieldIcon(width, scale),
        )
        scope.group("$id-status-circle") {
            closeQuadFieldIconAltText(width, scale, this)
        }
        scope.node("$id-status-icon") {
            addStatusIcon(result, width, scale, theme, this)
        }
        // The title sits at a fixed y of 120, and the top parameter is used as its block height.
        // All three texts start at x 24 and span width-48, so they are centered with equal
        // margins.
        scope.addTextBlock(
            "$id-feedback-title",
            result.title,
            24,
            120,
            width - 48,
            top,
            TextStyle.Title,
            scope.palette.primaryText,
            props.part("result.title"),
            scale,
            152,
            Alignment.Center,
            textAlignment = Alignment2.Center,
            lineHeight = 30f,
            headingScale = 22f,
        )
        scope.addTextBlock(
            "$id-feedback-description",
            result.description,
            24,
            titleHeight,
            width - 48,
            descriptionHeight,
            TextStyle.Body,
            scope.palette.secondaryText,
            props.part("result.description"),
            scale,
            152,
            Alignment.Center,
            textAlignment = Alignment2.Center,
            lineHeight = 22f,
            headingScale = 14f,
        )
        // The follow-up text begins 2 units below the description's span. With titleHeight 160 and
        // descriptionHeight 44 it starts at y 206.
        scope.addTextBlock(
            "$id-feedback-follow-up",
            result.followUp,
            24,
            titleHeight + descriptionHeight + 2,
            width - 48,
            followUpHeight,
            TextStyle.Body,
            scope.palette.secondaryText,
            props.part("result.follow-up"),
            scale,
            152,
            Alignment.Center,
            textAlignment = Alignment2.Center,
            lineHeight = 22f,
            headingScale = 14f,
        )
        // The style callback sets the button's left, top and width after the width argument is
        // given.
        scope.addButton(
            "$id-submit",
            TextValue.Factory.literal(result.buttonLabel),
            result.buttonIcon,
            ButtonStyle2.Primary,
            width = 40,
            scale = scale,
            theme = theme,
            props = props.part("submit", ComponentKind.Button),
            zIndex = 154,
            style = dawnPrimaryAltTextColorScale(width, scale, buttonHeight),
        )
    }

    /**
     * size is called after width and height are set, so the caller's callback has the final say on
     * any bound it touches.
     */
    private fun dimensions(
        width: Int,
        scale: Float,
        statusSize: Int,
        size: (BoundsBuilder) -> Unit,
        builder: BoundsBuilder,
    ) {
        builder.width(dimension(width, scale))
        builder.height(dimension(statusSize, scale))
        size(builder)
    }

    /**
     * The dialog header uses the theme's title text at 20 scaled units on layer 150, under the
     * status circle and icon.
     */
    private fun closeLabelHeader(
        theme: Theme,
        scale: Float,
        builder: StyleBuilder,
    ) {
        builder.text(TextValue.Factory.literal(theme.typography.titleText))
        builder.size(scale * 20f)
        builder.colorAlpha(theme.typography.strokeColor, 1)
        builder.layer(150)
    }

    private fun applyAction(
        props: ComponentProps,
        statusIcon: Icon,
        builder: CardBuilder,
    ) {
        builder.applyTo(props)
        builder.icon(statusIcon)
    }

    /**
     * The close button ends 19 units short of the right edge. With width 400 its left is 351, its
     * top 15 and its width 30.
     */
    private fun closeQuadFieldIcon(
        width: Int,
        scale: Float,
    ): (BoundsBuilder) -> Unit {
        return { bounds ->
            bounds.left(dimension(width - 49, scale))
            bounds.top(dimension(15, scale))
            bounds.width(dimension(30, scale))
        }
    }

    /**
     * A 64-square circle is centered horizontally at top 36. Integer division floors odd widths:
     * 400 and 401 both give left 168.
     */
    private fun closeQuadFieldIconAltText(
        width: Int,
        scale: Float,
        group: ComponentScope,
    ) {
        group.bounds {
            left(dimension((width - 64) / 2, scale))
            top(dimension(36, scale))
            width(dimension(64, scale))
            height(dimension(64, scale))
        }
        group.style {
            text(TextValue.Factory.literal(palette.statusBackground))
            size(scale * 32f)
            layer(151)
        }
    }

    /**
     * The 32-square icon shares the circle's center: both have a vertical center of 68 (36+32 and
     * 52+16), and at width 400 the lefts are 184 and 168+16. Odd widths can be off by a unit. Its
     * card is disabled.
     */
    private fun addStatusIcon(
        result: DialogHeader,
        width: Int,
        scale: Float,
        theme: Theme,
        icon: ComponentScope,
    ) {
        icon.text(TextValue.Factory.literal(result.statusText))
        icon.bounds {
            left(dimension((width - 32) / 2, scale))
            top(dimension(52, scale))
            width(dimension(32, scale))
            height(dimension(32, scale))
        }
        icon.style {
            fit(ImageFit.Contain)
            altText(TextValue.Factory.literal(theme.brand.brandName))
            layer(152)
        }
        icon.card {
            enabled(false)
        }
    }

    // Centers the 240-wide submit button 72 units above the bottom edge.
    private fun dawnPrimaryAltTextColorScale(
        width: Int,
        scale: Float,
        height: Int,
    ): (BoundsBuilder) -> Unit {
        // With width 400 and height 300, the button's left is 80 and its top is 228, before
        // scaling.
        return { bounds ->
            bounds.left(dimension((width - 240) / 2, scale))
            bounds.top(dimension(height - 72, scale))
            bounds.width(dimension(240, scale))
        }
    }
}
