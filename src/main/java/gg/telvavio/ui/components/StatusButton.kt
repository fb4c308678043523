/*
 * Draws a status button for a list item. badgeStyle and isInstalled choose the button's look from
 * the label text. showStatusButton then takes one of two paths, depending on its progress
 * argument. With no usable progress, it draws the styled button and an optional tooltip anchored
 * to the button's key. With a finite progress value, it draws a success-styled button whose inner
 * scope gets a progress bar from progressSection. Z indexes for the tooltip and the bar are
 * offsets from the caller's nextZIndex.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.Rect
import gg.telvavio.ui.ScalarValue
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.px

/**
 * Button style for a status label: an "installed" label gets a neutral style
 * (the larger one for Large and XLarge buttons), any other label the green style.
 */
fun badgeStyle(label: String?, size: ButtonSize): ButtonStyle2 = when {
    // The installed check comes before any size test. Large and XLarge get the regular neutral
    // style, and every other size gets the small one. Because this when is used as an expression
    // over the enum, a new ButtonSize value will not compile until it is given a branch here.
    isInstalled(label) -> when (size) {
        ButtonSize.Large -> ButtonStyle2.Neutral
        ButtonSize.XLarge -> ButtonStyle2.Neutral
        ButtonSize.Medium -> ButtonStyle2.NeutralSmall
        ButtonSize.Normal -> ButtonStyle2.NeutralSmall
        ButtonSize.Nav -> ButtonStyle2.NeutralSmall
        ButtonSize.Row -> ButtonStyle2.NeutralSmall
        ButtonSize.Small -> ButtonStyle2.NeutralSmall
    }
    else -> ButtonStyle2.Green01
}

/**
 * Surrounding whitespace and case are ignored, so " Installed " matches. A null label gives null
 * before the comparison, and null == true is false.
 */
fun isInstalled(label: String?): Boolean =
    label?.trim()?.equals("installed", ignoreCase = true) == true

fun ComponentScope.showStatusButton(
    key: String,
    label: String,
    icon: Icon2?,
    progress: Float?,
    shimmerEnabled: ScalarValue<Boolean> = ScalarValue.literal(true),
    size: ButtonSize,
    itemHeight1: Float,
    themeContext: ThemeContext,
    manifestContext: ManifestContext,
    nextZIndex: Int,
    accessibilityLabel: String? = null,
    referenceButtonStyleOverride: ButtonStyle2? = null,
    variant: ButtonVariant? = null,
    tooltipMessage: String? = null,
    itemRect: Rect? = null,
    screenWidthDp: Int = 1000,
    useRawAccessibilityLabel: Boolean = false,
    pendingInstallFeedback: Boolean = false,
    onClick: (BoundsBuilder) -> Unit,
): Unit {
    // Non-finite progress counts as none; negative means indeterminate (-1), anything else is clamped to 0..1.
    val normalizedProgress = progress?.let { p ->
        when { !p.isFinite() -> null; p < 0f -> -1f; else -> p.coerceIn(0f, 1f) }
    }

    // --- No progress: status button, plus an optional tooltip ---
    if (normalizedProgress == null) {
        // A NaN or infinite progress also ends up in this branch, because normalization turns it
        // into null.
        val buttonStyle = badgeStyle(label, size)
        // Pending install feedback always turns the shimmer off, whatever the caller passed.
        val effectiveShimmer = if (pendingInstallFeedback) ScalarValue.literal(false) else shimmerEnabled
        // The button is always built at ButtonSize.Row and 120 dp wide. The size argument only
        // affects the style that badgeStyle picks.
        buildButtonContent(
            key = key,
            label = ScalarValue.literal(label),
            icon = icon,
            buttonStyle = buttonStyle,
            shimmerEnabled = effectiveShimmer,
            size = ButtonSize.Row,
            variant = variant,
            enableHoverEffects = true,
            itemHeight1 = itemHeight1,
            themeContext = themeContext,
            manifestContext = manifestContext,
            nextZIndex = nextZIndex,
            accessibilityLabel = accessibilityLabel,
            widthDp = 120,
            onClick = onClick,
        )

        val safeTooltipText = tooltipMessage
        // A null, empty or whitespace-only message draws no tooltip.
        if (safeTooltipText != null && safeTooltipText.isNotBlank()) {
            // Without an item rect, the tooltip anchors to a 1×1 rect at the origin.
            val anchorRect = itemRect ?: Rect(0, 0, 1, 1)
            // The tooltip key comes from the button key, so "save" becomes "save-tooltip". Its z
            // index, nextZIndex + 24, sits above the progress bar's + 2.
            showTooltip(
                key = "$key-tooltip",
                text = safeTooltipText,
                anchorKey = key,
                anchorRect = anchorRect,
                timing = TooltipTiming(0, screenWidthDp),
                textSpec = TextSpec(TextStyle.Body, color = currentTheme().textColor()),
                layout = TooltipLayout(208, 360, gap = 22),
                tooltipStyle = manifestContext.withPathPrefix("tooltip", ComponentKind.Tooltip),
                scale = itemHeight1,
                themeContext = themeContext,
                zIndex = nextZIndex + 24,
                useRawAccessibilityLabel = useRawAccessibilityLabel,
            )
        }
        // This early return keeps the progress branch from drawing a second button under the same
        // key.
        return
    }

    // --- Progress: success-styled button with a progress bar ---
    val progressLabel = ScalarValue.literal(label)
    // Here the label is not checked for "installed". The style is always Success, and no icon or
    // variant is passed.
    val progressButtonStyle = ButtonStyle2.Success
    // This false value is passed as shimmerEnabled, so a button showing progress never shimmers.
    val compact = ScalarValue.literal(false)
    // Past the early return, normalizedProgress is known to be non-null, so the lambda can pass it
    // as a plain Float. For example, 1.5 arrives as 1.0 and -0.3 arrives as -1.
    buildButtonContent(
        key = key,
        label = progressLabel,
        icon = null,
        buttonStyle = progressButtonStyle,
        shimmerEnabled = compact,
        size = ButtonSize.Row,
        enableHoverEffects = true,
        itemHeight1 = itemHeight1,
        themeContext = themeContext,
        manifestContext = manifestContext,
        nextZIndex = nextZIndex,
        accessibilityLabel = accessibilityLabel,
        widthDp = 120,
        onClick = onClick,
        progressRenderer = { innerScope ->
            progressSection(key, normalizedProgress, itemHeight1, nextZIndex, manifestContext, innerScope)
        },
    )
}

// Progress bar node drawn inside the button, styled as a ProgressBar below the button's layer.
private fun progressSection(key: String, normalizedProgress: Float, itemHeight1: Float, nextZIndex: Int, manifestContext: ManifestContext, innerScope: ComponentScope) {
    // The bar's key is built from the button's key, which keeps it distinct for each button.
    innerScope.child("$key-progress") { node ->
        node.progress(ScalarValue.literal(normalizedProgress))
        node.bounds { bounds ->
            bounds.left(scaled(8, itemHeight1))
            bounds.right(scaled(34, itemHeight1))
            // The top offset grows with itemHeight1: at 1.5 it is px(24.0f).
            bounds.top(px(16.0f * itemHeight1))
            bounds.height(scaled(3, itemHeight1))
        }
        node.layer { layer ->
            layer.zIndex(nextZIndex + 2)
        }
        // The look comes from the manifest under the "progress" path prefix, not from the button's
        // style.
        node.style { style ->
            style.styleReference(manifestContext.withPathPrefix("progress", ComponentKind.ProgressBar), ComponentKind.ProgressBar)
        }
    }
}
