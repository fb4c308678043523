/*
 * Builds a social dock overlay panel in a ComponentScope, with a compact form when the profile is
 * enabled and a larger form otherwise. addSocialDockEntry creates the outer panel and hands off to
 * the head, avatar/name and body builders. It passes each one a layer number that the builder
 * raises by one or two, so later pieces stack above earlier ones. Every element id is the same
 * prefix plus a fixed suffix, and card props come from withPath on the shared props. Sizes are in
 * unscaled units and go through dimension with the scale factor.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.ButtonIcon
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentKind2
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Stage
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import gg.telvavio.ui.components.TextInputConfig as TextFieldSpec

/**
 * Adds the social dock panel. [pattern] is accepted but not used by this layout.
 */
fun ComponentScope.addSocialDockEntry(
    prefix: String,
    profile: ComponentSpec8,
    pattern: String = "intro-diagonal-pattern",
    props: ComponentProps = ComponentProps(ComponentKind2.Overlay, Stage.SocialDock, ComponentKind.SocialDock),
    width: Int = if (profile.isEnabled) 220 else 300,
    height: Int = if (profile.isEnabled) 44 else 360,
    scale: Float = 1f,
    theme: Theme = Theme.default,
    layer: Int = 75,
    content: BoundsBuilder.() -> Unit = {},
) {
    addPanel(prefix) {
        // The caller's content lambda supplies the panel bounds; the default empty lambda adds
        // nothing.
        setBounds(content)
        setStyle { styleSocialDockTitle(theme, scale, layer) }
        setCard { applyDockPanelStyle(props) }
        // The width and height defaults follow isEnabled: 220 by 44 when enabled, 300 by 360
        // otherwise. Explicit arguments override that pairing. Children start at layer+1 or
        // layer+2 so they draw over the panel's own zIndex.
        if (!profile.isEnabled) {
            // A child's depth adds to the panel's: layer 0 puts the shadows one below it, under its fill.
            addFloatingShadows(prefix, width, height, 0, scale)
            layoutSocialPanelContent(prefix, profile, props, width, height, scale, theme, layer + 2)
        } else {
            addSquareBottom(prefix, width, height, theme, scale, layer + 1)
            addSocialDockHead(prefix, profile, props, width, scale, theme, layer + 2)
            // Never true in this branch, so the body is not added here.
            if (!profile.isEnabled) {
                addSocialDockBody(prefix, profile, props, width, height, scale, theme, layer + 2)
            }
        }
    }
}

private fun ComponentScope.addSocialDockHead(
    prefix: String,
    profile: ComponentSpec8,
    props: ComponentProps,
    width: Int,
    scale: Float,
    theme: Theme,
    layer: Int,
) {
    // 44 matches the compact panel height; 50 matches the body's top offset in addSocialDockBody.
    val headHeight = if (profile.isEnabled) 44 else 50
    val padding = noVariant(theme.layout.variant)
    // The enabled form subtracts padding for both top and bottom, the other form only once. For
    // example, with padding 8: 44 - 16 = 28.
    val headInner = headHeight - if (profile.isEnabled) padding * 2 else padding
    val inner = width - padding * 2
    val buttonSize = ButtonSize.Small.height
    // Centres the button vertically. With headInner 28 and a 24-unit button, the top is (28 - 24)
    // / 2 = 2.
    val buttonTop = (headInner - buttonSize) / 2
    val closeX = inner - 10 - buttonSize
    val nameX = 54
    // Example with width 220, padding 8 and a 24-unit button: inner 204, closeX 204 - 10 - 24 =
    // 170, nameWidth 170 - 54 - 8 = 108. A narrow panel still gets at least 60.
    val nameWidth = (closeX - nameX - 8).coerceAtLeast(60)
    // Built before addSection and invoked inside it, so the avatar, name and close button become
    // children of the head section.
    val headContent: ComponentScope.() -> Unit = {
        addAvatarOrName(prefix, profile, theme, props, layer, nameX, nameWidth, scale, closeX, buttonTop, buttonSize)
    }

    addSection(prefix + "-head") {
        // Clicking the head fires the expand action when enabled and the collapse action
        // otherwise.
        onClick(
            if (profile.isEnabled) {
                profile.style.expand
            } else {
                profile.style.collapse
            },
        )
        setBounds {
            left(dimension(padding, scale))
            top(dimension(padding, scale))
            width(dimension(inner, scale))
            height(dimension(headInner, scale))
        }
        setStyle {
            fill(TextValue.literal(theme.palette.surface))
            radius(16f * scale)
            zIndex(layer)
        }
        // The head's card is registered with ComponentKind.Button, so the whole section carries
        // the click.
        setCard { applyHeadStyle(props, prefix) }
        headContent()
    }
}

private fun ComponentScope.addAvatarOrName(
    prefix: String,
    profile: ComponentSpec8,
    theme: Theme,
    props: ComponentProps,
    layer: Int,
    nameX: Int,
    nameWidth: Int,
    scale: Float,
    closeX: Int,
    closeTop: Int,
    buttonSize: Int,
) {
    // The avatar sits at a fixed 14,12 with size 24 and does not depend on nameX.
    addIcon(prefix + "-avatar") {
        setImage(TextValue.literal(profile.avatar))
        setBounds {
            left(dimension(14, scale))
            top(dimension(12, scale))
            width(dimension(24, scale))
            height(dimension(24, scale))
        }
        setStyle {
            tint(TextValue.literal(palette.textPrimary))
            zIndex(layer + 1)
        }
        setCard { applyAvatarStyle(props, prefix, profile) }
    }

    val nameInput = profile.nameInput
    // The editable name appears only for a disabled profile with a non-null nameInput. Any other
    // case, including a null nameInput, falls back to the static label.
    if (!profile.isEnabled && nameInput != null) {
        addTextInput(
            prefix + "-name-input",
            styleSocialDockBody(nameInput, theme),
            withPath(props, prefix + "-name-input", ComponentKind.Input),
            theme,
            layer + 2,
        ) {
            left(dimension(nameX, scale))
            top(dimension(7, scale))
            width(dimension(nameWidth, scale))
            height(dimension(34, scale))
        }
    } else {
        // The label shares the avatar's row: top 12 and height 24.
        addLabel(
            prefix + "-name",
            profile.name,
            nameX,
            12,
            nameWidth,
            24,
            withPath(props, prefix + "-name"),
            scale,
            layer + 1,
            TextStyle.Subtitle,
            palette.textPrimary,
        )
    }

    // Icon-only close button with empty text. Its bounds set no height and rely on the
    // ButtonSize.Small argument beside them.
    addActionButton(
        prefix + "-close",
        TextValue.literal(""),
        profile.style.close,
        ButtonStyle2.NeutralSmall,
        size = ButtonSize.Small,
        icon = ButtonIcon.Asset("asset.launcher.ui.close"),
        scale = scale,
        theme = theme,
        props = withPath(props, prefix + "-close", ComponentKind.Button),
        layer = layer + 2,
        bounds = {
            left(dimension(closeX, scale))
            top(dimension(closeTop, scale))
            width(dimension(buttonSize, scale))
        },
    )
}

private fun ComponentScope.addSocialDockBody(
    prefix: String,
    profile: ComponentSpec8,
    props: ComponentProps,
    width: Int,
    height: Int,
    scale: Float,
    theme: Theme,
    layer: Int,
) {
    val bodyPadding = containerVariant(theme.layout.variant)
    // 50 leaves room for the head. Example with height 360 and bodyPadding 12: bodyHeight 298,
    // messageTop 298 - 54 = 244. The coercions keep both from going below 1 and 0 on small
    // heights.
    val bodyHeight = (height - 50 - bodyPadding).coerceAtLeast(1)
    val messageTop = (bodyHeight - 16 - 38).coerceAtLeast(0)

    addSection(prefix + "-body") {
        setBounds {
            left(dimension(bodyPadding, scale))
            top(dimension(50, scale))
            width(dimension(width - bodyPadding * 2, scale))
            height(dimension(bodyHeight, scale))
        }
        setStyle {
            fill(TextValue.literal(theme.palette.surface))
            zIndex(layer)
        }
        setCard { applyBodyStyle(props, prefix) }

        // The recipient picker is added only when recipients is non-null, at a fixed 126-unit
        // height near the top.
        profile.recipients?.let {
            addRecipientPicker(
                prefix + "-recipients",
                it,
                withPath(props, prefix + "-recipients", ComponentKind.Input),
                width - 28,
                scale,
                theme,
                layer + 1,
            ) {
                // 14 - bodyPadding added to the section's own left of bodyPadding gives 14 from
                // the panel edge.
                left(dimension(14 - bodyPadding, scale))
                top(dimension(12, scale))
                width(dimension(width - 28, scale))
                height(dimension(126, scale))
            }
        }

        // The message field sits 16 units above the body's bottom edge and is skipped when message
        // is null.
        profile.message?.let {
            addTextInput(
                prefix + "-message",
                styleSocialDockTopBody(it, theme),
                withPath(props, prefix + "-message", ComponentKind.Input),
                theme,
                layer + 1,
            ) {
                left(dimension(14 - bodyPadding, scale))
                top(dimension(messageTop, scale))
                // width - 76 ends 10 units short of the send button, which starts at width - 52 in
                // the same panel terms.
                width(dimension(width - 76, scale))
                height(dimension(38, scale))
            }
        }

        addButton(prefix + "-send") {
            setText(TextValue.literal(""))
            setButtonStyle(ButtonStyle2.NeutralSmall)
            onClick(profile.style.send)
            setBounds {
                left(dimension(width - 52 - bodyPadding, scale))
                // The +38 and -38 cancel, so the button top equals messageTop and it lines up with
                // the 38-high message field.
                top(dimension(messageTop + 38 - 38, scale))
                width(dimension(38, scale))
                height(dimension(38, scale))
            }
            setStyle {
                tint(TextValue.literal(Color.transparent))
                zIndex(layer + 1)
            }
            setCard { applySendButtonStyle(props, prefix) }
            // A 22-unit icon at offset 8 centres inside the 38-unit button: 8 + 22 + 8 = 38.
            addIcon(prefix + "-send-icon") {
                setImage(TextValue.literal("asset.launcher.navigation.arrow-right"))
                setBounds {
                    left(dimension(8, scale))
                    top(dimension(8, scale))
                    width(dimension(22, scale))
                    height(dimension(22, scale))
                }
                setStyle {
                    tint(TextValue.literal(palette.textPrimary))
                    zIndex(layer + 2)
                }
                setCard {
                    // The icon's card records the same asset key that setImage uses.
                    props(withPath(props, prefix + "-send-icon", asset = "asset.launcher.navigation.arrow-right"))
                }
            }
        }
    }
}

/**
 * The outer panel style is the surface fill, a 20-unit radius scaled, and a 1-unit outline border
 * at the panel's layer.
 */
private fun StyleBuilder.styleSocialDockTitle(theme: Theme, scale: Float, layer: Int) {
    fill(
        TextValue.literal(theme.palette.surface),
    )
    radius(
        20f * scale,
    )
    border(
        theme.palette.outline,
        1,
    )
    zIndex(layer)
}

/**
 * Returns a copy of the field spec with the Body text style; the input spec itself is not
 * modified.
 */
private fun styleSocialDockBody(input: TextFieldSpec, theme: Theme): TextFieldSpec =
    input.copy(text = input.text, textStyle = TextStyle.Body)

/**
 * Builds on the body style, then makes the field top-aligned and multiline with at least two lines
 * for the message box.
 */
private fun styleSocialDockTopBody(input: TextFieldSpec, theme: Theme): TextFieldSpec =
    styleSocialDockBody(input, theme).copy(verticalAlignment = Alignment2.Top, multiline = true, minLines = 2)

private fun CardBuilder.applyDockPanelStyle(props: ComponentProps) {
    props(props, ComponentKind.SocialDock)
}

/**
 * Each card helper attaches props under a prefix-derived path. The head and send button register
 * as Button, the body as Card.
 */
private fun CardBuilder.applyHeadStyle(props: ComponentProps, prefix: String) {
    props(withPath(props, prefix + "-head", ComponentKind.Button), ComponentKind.Button)
}

private fun CardBuilder.applyAvatarStyle(props: ComponentProps, prefix: String, profile: ComponentSpec8) {
    props(withPath(props, prefix + "-avatar", asset = profile.avatar))
}

private fun CardBuilder.applyBodyStyle(props: ComponentProps, prefix: String) {
    props(withPath(props, prefix + "-body", ComponentKind.Card), ComponentKind.Card)
}

private fun CardBuilder.applySendButtonStyle(props: ComponentProps, prefix: String) {
    props(withPath(props, prefix + "-send", ComponentKind.Button), ComponentKind.Button)
}
