/*
 * Builds a fixed-width profile card inside a ComponentScope and estimates how tall it will be. The
 * card holds an avatar or placeholder, a name row, a rank badge, a presence dot with status text,
 * a stats row, profile and friend buttons, an optional action button, and moderation notes and
 * buttons. profileCard places every child at absolute offsets in unscaled units and converts them
 * with dp(scale). Two running vertical cursors, statY and then cursorY, let each optional section
 * push the later ones down. measureProfileHeight adds up fixed amounts for the same optional
 * sections, so it has to change whenever those offsets change. Every button goes through
 * buildSmallButton, and addOptionalIcon is a separate helper that draws nothing when no icon is
 * given.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ButtonIcon
import gg.telvavio.ui.Tone as ButtonStyle
import gg.telvavio.ui.Color
import gg.telvavio.ui.ColorRole
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2 as Icon
import gg.telvavio.ui.components.ProfileImageSource as ImageSource
import gg.telvavio.ui.ComponentKind2 as Layer
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.Stage
import gg.telvavio.ui.TextAlign
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme

/**
 * Background colour for the avatar frame. The Shell role and a fixed ARGB value are passed to
 * theme.color, and only the avatar group in profileCard calls this.
 */
private fun shellColor(theme: Theme): Color {
    return theme.color(ColorRole.Shell, 0xFF2E2E2E)
}

/**
 * Colour of the presence dot when profile.online is false.
 */
private fun fallbackColor(theme: Theme): Color {
    return theme.defaultColor
}

/**
 * Adds 64 for the header and 12 and 40 for the button row, plus 16 at the bottom, with more for
 * each optional section that is present. For example, a profile with members and an action but no
 * moderation gives 64+56+12+40+48+16 = 236, and a bare profile gives 132. Each amount matches an
 * offset in profileCard: stats add 56 to statY, the action row adds 48, a moderation note adds 26
 * and the moderation buttons add 48.
 */
public fun measureProfileHeight(profile: ProfileData): Int {
    val moderation = profile.moderation
    return 64 +
        (if (profile.members.isNotEmpty()) 56 else 0) +
        12 +
        40 +
        (if (profile.action != null) 48 else 0) +
        (if (moderation != null) {
            (if (moderation.note.isNotBlank()) 26 else 0) + (if (moderation.primaryAction != null) 48 else 0)
        } else {
            0
        }) +
        16
}

/**
 * The card is always 320 units wide before scaling, and every child key starts with key. Depth is
 * layered from the depth parameter: the base for the card and buttons (the buttons add one inside
 * buildSmallButton), depth+1 for panels, depth+2 for content drawn on top of them, and depth+20
 * for tooltips so they sit above the whole card.
 */
public fun profileCard(
    scope: ComponentScope,
    key: String,
    profile: ProfileData,
    style: ComponentProps = ComponentProps(Layer.Overlay, Stage.Overlay, ComponentKind.ContextMenu),
    scale: Float = 1f,
    themeContextOverride: ThemeContext = ThemeContext.default,
    depth: Int = 160,
    bounds: BoundsBuilder.() -> Unit = {},
) {
    val width = 320
    val padding = 16
    // 320 - 2*16 = 288, the width shared by full-width rows, the stats and the button rows.
    val contentWidth = width - padding * 2
    // The surface colour comes from themeContextOverride, while subtleColor and the other colours
    // come from scope.theme. Passing a different context therefore changes only the card surface
    // and what the buttons receive.
    val surfaceColor = themeContextOverride.theme.surface
    val subtleColor = scope.theme.subtle

    scope.container(key) {
        image(ImageSource.url(profile.avatarUrl, false))
        // The caller's bounds builder is the only thing that places the card as a whole. All
        // offsets below are relative to it.
        bounds(bounds)
        style {
            color(TextValue.literal(surfaceColor))
            // The card shows the name as its text, so color(…) is the text's: the surface fills it.
            background(TextValue.literal(surfaceColor))
            stroke(theme.accent, 1)
            radius(14.0f * scale)
            this.depth = depth
        }
        card {
            // The card metadata uses the caller's props with layout replaced by profile.layout.
            applyTo(style.copy(layout = profile.layout), ComponentKind.ContextMenu)
            text(profile.name)
        }

        // This key is the prefix for both the pending placeholder and the image. The image's
        // reveal animation is looked up by the placeholder's key, which links the two.
        val avatarKey = "$key-head"
        group(avatarKey) {
            bounds {
                left(padding.dp(scale))
                top(16.dp(scale))
                width(48.dp(scale))
                height(48.dp(scale))
            }
            style {
                color(TextValue.literal(shellColor(theme)))
                radius(10.0f * scale)
                bold = true
                this.depth = depth + 1
            }
            card {
                applyTo(style.withPathPrefix("head", ComponentKind.Card), ComponentKind.Card)
            }

            // While the handle is pending, only the placeholder is drawn, and return@group skips
            // the image node. Exactly one of the two ends up in the group.
            if (isPendingIdentity(profile.handle)) {
                drawAvatarPlaceholder(
                    s = this,
                    id = "$avatarKey-pending",
                    info = style.withPathPrefix("head"),
                    left = 0,
                    top = 0,
                    size = 48,
                    cornerRadius = 10.0f,
                    scale = scale,
                    z = depth + 2,
                )
                // This returns from the group lambda only, so profileCard goes on to lay out the
                // name row and everything after it.
                return@group
            }

            // The image fills the 48x48 group from its origin, and its label is the handle.
            imageNode("$avatarKey-image") {
                label(TextValue.literal(profile.handle))
                bounds {
                    left(0.dp(scale))
                    top(0.dp(scale))
                    width(48.dp(scale))
                    height(48.dp(scale))
                }
                style {
                    fit(ImageFit.Stretch)
                    radius(10.0f * scale)
                    this.depth = depth + 2
                }
                card {
                    applyTo(style.withPathPrefix("head.image", ComponentKind.Card, profile.handle))
                    reveal(revealAnimationFor("$avatarKey-pending"))
                }
            }
        }

        // 16 padding + 48 avatar + 12 gap = 76, so the name row starts to the right of the avatar.
        val rowLeft = padding + 48 + 12
        val rowTop = 18
        val rowHeight = 26

        // 320 - 76 - 16 = 228 units, which runs the name to the inner right edge.
        val nameWidth = width - rowLeft - padding
        // A blank or pending name is drawn as a 24-high placeholder bar in the same slot as the
        // text block, so the layout below does not move.
        if (isBlankPending(profile.name, profile.handle)) {
            drawNamePlaceholder(
                s = this,
                id = "$key-name-pending",
                info = style.withPathPrefix("name"),
                left = rowLeft,
                top = rowTop,
                right = nameWidth,
                rowHeight = 24,
                fontSize = 18.0f,
                scale = scale,
                z = depth + 2,
            )
        } else {
            // The title shrinks to fit the 228-unit slot. The rank badge and subtitle go to the
            // text block, with showBadge true only when a badge exists.
            addTextBlock(
                key = "$key-name",
                text = profile.name,
                left = rowLeft,
                top = rowTop,
                w = nameWidth,
                h = 24,
                style = TextStyle.Title,
                color = theme.textPrimary,
                baseStyle = style.withPathPrefix("name"),
                scale = scale,
                depth = depth + 2,
                overflow = Overflow.ShrinkToFit,
                alignment = Alignment.Center,
                badge = profile.rank.badge,
                subtitle = profile.rank.subtitle,
                showBadge = profile.rank.badge != null,
            )
        }

        // Captured by the bounds builders below, which read its current value
        var cursorX = rowLeft
        // The rank badge sits on the second line at 18 + 26 + 1 = 45, starting at cursorX.
        val rankText = profile.rank.label
        if (rankText != null) {
            // The badge width comes from profile.rank.badgeWidth with 16 passed in, the same value
            // as the badge height.
            val w = profile.rank.badgeWidth(16)
            imageNode("$key-rank") {
                label(TextValue.literal(rankText))
                bounds {
                    left(cursorX.dp(scale))
                    top((rowTop + rowHeight + 1).dp(scale))
                    width(w.dp(scale))
                    height(16.dp(scale))
                }
                style {
                    fit(ImageFit.Contain)
                    this.depth = depth + 2
                }
                card {
                    applyTo(
                        style.withPathPrefix("rank", ComponentKind.Badge, rankText),
                        ComponentKind.Badge,
                    )
                    if (profile.rank.note.isNotBlank()) {
                        text(profile.rank.note)
                    }
                }
            }
            // Moves the cursor past the badge and an 8-unit gap. For example, a 40-wide badge
            // takes cursorX from 76 to 124.
            cursorX += w + 8
        }

        // The presence dot appears only when online is known. Status text is drawn only inside
        // this branch, so a null online also hides the status.
        val onlineNow = profile.online
        if (onlineNow != null) {
            group("$key-presence") {
                bounds {
                    left(cursorX.dp(scale))
                    top((rowTop + rowHeight + 5).dp(scale))
                    width(8.dp(scale))
                    height(8.dp(scale))
                }
                style {
                    // Online uses theme.onAccent, and offline uses the fallback colour. The 4-unit
                    // radius on an 8x8 box makes the dot round.
                    color(TextValue.literal(if (onlineNow) theme.onAccent else fallbackColor(theme)))
                    radius(4.0f * scale)
                    this.depth = depth + 2
                }
                card {
                    applyTo(
                        style.withPathPrefix("presence", ComponentKind.Badge),
                        ComponentKind.Badge,
                    )
                }
            }
            if (profile.statusText.isNotBlank()) {
                text("$key-status") {
                    value(TextValue.literal(profile.statusText))
                    bounds {
                        // Status text starts 14 units after cursorX (8 for the dot, 6 for a gap).
                        // Its width runs to the right padding and is clamped to at least 1. With
                        // cursorX 124 the text is at 138 and is 166 wide.
                        left((cursorX + 8 + 6).dp(scale))
                        top((rowTop + rowHeight).dp(scale))
                        width((width - padding - cursorX - 8 - 6).coerceAtLeast(1).dp(scale))
                        height(18.dp(scale))
                    }
                    style {
                        color(TextValue.literal(theme.textSecondary))
                        this.depth = depth + 2
                    }
                    card {
                        applyTo(
                            style.withPathPrefix("status"),
                            textStyle = TextStyle.Meta,
                        )
                        horizontal(TextAlign.Start)
                        vertical(Alignment.Center)
                        overflow(Overflow.ShrinkToFit)
                    }
                }
            }
        }

        // Top of the stats row; moves down below the stats once they are laid out
        var statY = 76
        // Stats split the content width evenly with 8-unit gaps, and their presence adds 56 to
        // statY. That matches the 56 in measureProfileHeight.
        if (profile.members.isNotEmpty()) {
            val stats = profile.members
            // Integer division drops the remainder. With 3 stats, (288 - 16) / 3 = 90, so the
            // cells start at 16, 114 and 212, and a few units are left unused at the right edge.
            val itemWidth = (contentWidth - 8 * (stats.size - 1)) / stats.size
            stats.forEachIndexed { index, stat ->
                val x = padding + index * (itemWidth + 8)
                // Every child key is built from stat.key, so two stats with the same key produce
                // identical keys.
                group("$key-stat-${stat.key}") {
                    bounds {
                        left(x.dp(scale))
                        top(statY.dp(scale))
                        width(itemWidth.dp(scale))
                        height(44.dp(scale))
                    }
                    style {
                        color(TextValue.literal(subtleColor))
                        radius(10.0f * scale)
                        this.depth = depth + 1
                    }
                    card {
                        applyTo(
                            style.withPathPrefix("stat.${stat.key}", ComponentKind.Card),
                            ComponentKind.Card,
                        )
                        // The card text joins value and label and trims the result, so an empty
                        // value or label leaves no stray space.
                        text((stat.value + " " + stat.label).trim())
                    }

                    // A loading stat shows an accent skeleton bar instead of the value. The label
                    // below is drawn either way.
                    if (stat.loading) {
                        group("$key-stat-${stat.key}-skeleton") {
                            bounds {
                                // The 28-wide bar is centred in the cell. For a 90-wide cell it
                                // starts at (90 - 28) / 2 = 31.
                                left(((itemWidth - 28) / 2).dp(scale))
                                top(8.dp(scale))
                                width(28.dp(scale))
                                height(14.dp(scale))
                            }
                            style {
                                color(TextValue.literal(theme.accent))
                                radius(7.0f * scale)
                                this.depth = depth + 2
                            }
                            card {
                                applyTo(
                                    style.withPathPrefix("stat.${stat.key}.skeleton", ComponentKind.Card),
                                    ComponentKind.Card,
                                )
                            }
                        }
                    } else {
                        text("$key-stat-${stat.key}-value") {
                            value(TextValue.literal(stat.value))
                            bounds {
                                left(0.dp(scale))
                                top(4.dp(scale))
                                width(itemWidth.dp(scale))
                                height(20.dp(scale))
                            }
                            style {
                                color(TextValue.literal(theme.textPrimary))
                                this.depth = depth + 2
                            }
                            card {
                                applyTo(
                                    style.withPathPrefix("stat.${stat.key}.value"),
                                    textStyle = TextStyle.Subtitle,
                                )
                                horizontal(TextAlign.Center)
                                vertical(Alignment.Center)
                                overflow(Overflow.Truncate)
                                size(18.0f * scale)
                            }
                        }
                    }
                    text("$key-stat-${stat.key}-label") {
                        value(TextValue.literal(stat.label))
                        bounds {
                            left(2.dp(scale))
                            top(24.dp(scale))
                            width((itemWidth - 4).dp(scale))
                            height(16.dp(scale))
                        }
                        style {
                            color(TextValue.literal(theme.textSecondary))
                            this.depth = depth + 2
                        }
                        card {
                            applyTo(
                                style.withPathPrefix("stat.${stat.key}.label"),
                                textStyle = TextStyle.Meta,
                            )
                            horizontal(TextAlign.Center)
                            vertical(Alignment.Center)
                            overflow(Overflow.Truncate)
                            size(14.0f * scale)
                        }
                    }
                }
            }
            // Pushes the button row below the stats: 76 + 56 = 132.
            statY += 56
        }

        val primary = profile.profileLabel
        val friend = profile.friendInfo
        val buttonGap = 8
        // With a friend button the row splits into two halves, (288 - 8) / 2 = 140 each, and the
        // friend button starts at 16 + 140 + 8 = 164. Without one, the profile button takes all
        // 288 units.
        val primaryWidth = if (friend != null) (contentWidth - buttonGap) / 2 else contentWidth
        buildSmallButton(
            scope = this,
            key = "$key-profile",
            text = primary,
            label = "asset.launcher.navigation.arrow-right",
            icon = profile.profileIcon,
            style = ButtonStyle.Neutral,
            x = padding,
            y = statY,
            width = primaryWidth,
            theme = style.withPathPrefix("profile", ComponentKind.Button),
            scale = scale,
            themeContext = themeContextOverride,
            depth = depth,
        )

        if (friend != null) {
            // Maps the friend state to a button style and a leading label asset. Pending and
            // UnfriendArmed have no label, and UnfriendArmed is the only danger style.
            val (friendStyle, friendLabel) = when (friend.status) {
                FriendState.None -> ButtonStyle.Success to "asset.launcher.input.plus"
                FriendState.Incoming -> ButtonStyle.Success to "asset.launcher.ui.check"
                FriendState.Pending -> ButtonStyle.Neutral to null
                FriendState.Friends -> ButtonStyle.Neutral to "asset.launcher.ui.check"
                FriendState.UnfriendArmed -> ButtonStyle.Danger to null
            }
            buildSmallButton(
                scope = this,
                key = "$key-friend",
                text = friend.name,
                label = friendLabel,
                icon = friend.badge.takeIf { friend.status != FriendState.Pending },
                style = friendStyle,
                x = padding + primaryWidth + buttonGap,
                y = statY,
                width = primaryWidth,
                theme = style.withPathPrefix("friend.${friend.status.name.lowercase()}", ComponentKind.Button),
                scale = scale,
                themeContext = themeContextOverride,
                depth = depth,
            )
        }

        // The next row starts below the 40-high button row plus an 8-unit gap, for example 132 +
        // 48 = 180 when stats are present.
        var cursorY = statY + 40 + 8
        profile.action?.let { action ->
            val actionY = cursorY
            cursorY += 48
            buildSmallButton(
                scope = this,
                key = "$key-action-${action.label}",
                text = action.href,
                label = null,
                icon = action.badge,
                style = ButtonStyle.Neutral,
                x = padding,
                y = actionY,
                width = contentWidth,
                theme = style.withPathPrefix("action.${action.label}", ComponentKind.Button),
                scale = scale,
                themeContext = themeContextOverride,
                depth = depth,
            )
            // A tooltip is added only for a button without a badge and only when the tooltip text
            // is not blank. It is anchored to the button's own 40-high bounds, and its placement
            // uses the full card width.
            if (action.badge == null) {
                action.tooltip?.takeIf { it.isNotBlank() }?.let { tooltip ->
                    showTooltip(
                        key = "$key-action-${action.label}-tooltip",
                        text = TextValue.literal(tooltip),
                        targetKey = "$key-action-${action.label}",
                        anchorBounds = Bounds(padding, actionY, contentWidth, 40),
                        placement = TooltipPlacement(0, width),
                        baseComponentStyle = style.withPathPrefix("action.${action.label}.tooltip", ComponentKind.Tooltip),
                        scale = scale,
                        themeContext = themeContextOverride,
                        depth = depth + 20,
                    )
                }
            }
        }

        profile.moderation?.let { moderation ->
            if (moderation.note.isNotBlank()) {
                // The note takes a full-width line at the current cursor and is truncated rather
                // than wrapped.
                text("$key-moderation-note") {
                    value(TextValue.literal(moderation.note))
                    bounds {
                        left(padding.dp(scale))
                        top(cursorY.dp(scale))
                        width(contentWidth.dp(scale))
                        height(18.dp(scale))
                    }
                    style {
                        color(TextValue.literal(theme.noteText))
                        this.depth = depth + 2
                    }
                    card {
                        applyTo(
                            style.withPathPrefix("moderation.note"),
                            textStyle = TextStyle.Meta,
                        )
                        horizontal(TextAlign.Start)
                        vertical(Alignment.Center)
                        overflow(Overflow.Truncate)
                    }
                }
                // 18 for the note line plus an 8-unit gap before the buttons.
                cursorY += 26
            }
            val primaryAction = moderation.primaryAction
            // The secondary action is considered only when a primary action exists. listOfNotNull
            // gives one or two buttons, 288 or 140 units wide.
            if (primaryAction != null) {
                val actions = listOfNotNull(primaryAction, moderation.secondaryAction)
                val gap = 8
                val itemWidth = (contentWidth - gap * (actions.size - 1)) / actions.size
                actions.forEachIndexed { index, action ->
                    val x = padding + index * (itemWidth + gap)
                    buildSmallButton(
                        scope = this,
                        key = "$key-moderation-${action.label}",
                        text = action.href,
                        label = null,
                        icon = action.badge,
                        style = if (moderation.danger) ButtonStyle.Danger else ButtonStyle.Neutral,
                        x = x,
                        y = cursorY,
                        width = itemWidth,
                        theme = style.withPathPrefix("moderation.${action.label}", ComponentKind.Button),
                        scale = scale,
                        themeContext = themeContextOverride,
                        depth = depth,
                    )
                    // Same rule as the action tooltip: the button has no badge and the text is not
                    // blank. The anchor uses this button's own x and width.
                    if (action.badge == null) {
                        action.tooltip?.takeIf { it.isNotBlank() }?.let { tooltip ->
                            showTooltip(
                                key = "$key-moderation-${action.label}-tooltip",
                                text = TextValue.literal(tooltip),
                                targetKey = "$key-moderation-${action.label}",
                                anchorBounds = Bounds(x, cursorY, itemWidth, 40),
                                placement = TooltipPlacement(0, width),
                                baseComponentStyle = style.withPathPrefix(
                                    "moderation.${action.label}.tooltip",
                                    ComponentKind.Tooltip,
                                ),
                                scale = scale,
                                themeContext = themeContextOverride,
                                depth = depth + 20,
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Puts every card button into one shape: small size, fixed height 40, depth raised by one, and an
 * icon size of 21 scaled. The text parameter becomes the visible label, and the label asset name
 * becomes a ButtonIcon.Asset. The bounds set only left, top and width, because the height is passed
 * separately.
 */
private fun buildSmallButton(
    scope: ComponentScope,
    key: String,
    text: String,
    label: String?,
    icon: Icon?,
    style: ButtonStyle,
    x: Int,
    y: Int,
    width: Int,
    theme: ComponentProps,
    scale: Float,
    themeContext: ThemeContext,
    depth: Int,
) {
    scope.buildButtonContent(
        key = key,
        label = TextValue.literal(text),
        iconRef = icon,
        buttonStyle = style,
        iconSource = TextValue.literal(icon != null),
        size = ButtonSize.Small,
        icon = label?.let { ButtonIcon.Asset(it) },
        height = 40,
        usesTextLabel = true,
        scale = scale,
        themeContext = themeContext,
        theme = theme,
        depth = depth + 1,
        labelKey = "$key-label",
        iconSize = 21.0f * scale,
        bounds = {
            left(x.dp(scale))
            top(y.dp(scale))
            width(width.dp(scale))
        },
    )
}

/**
 * Returns without drawing anything when icon is null. Width and height are clamped to at least 1,
 * the background is transparent with a light shadow, and depth is used as given with no offset.
 */
public fun addOptionalIcon(
    scope: ComponentScope,
    key: String,
    icon: Icon?,
    x: Int,
    y: Int,
    w: Int,
    h: Int,
    scale: Float,
    depth: Int,
    style: ComponentProps,
    label: String,
) {
    val iconRef = icon ?: return
    scope.group(key) {
        icon(iconRef)
        bounds {
            left(x.dp(scale))
            top(y.dp(scale))
            width(w.coerceAtLeast(1).dp(scale))
            height(h.coerceAtLeast(1).dp(scale))
        }
        style {
            color(TextValue.literal(Color.transparent))
            radius(6.0f * scale)
            shadow(theme.shadowColor, 0.06f, 0.10f)
            this.depth = depth
        }
        card {
            applyTo(style, ComponentKind.Button)
            // A blank label adds no card text.
            if (label.isNotBlank()) {
                text(label)
            }
        }
    }
}
