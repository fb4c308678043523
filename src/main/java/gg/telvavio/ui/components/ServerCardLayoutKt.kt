/*
 * Builds server cards: it adds a panel to a component tree, styles it from an ActionConfig and a
 * card style, and stacks an image and text rows inside it. drawServerCard picks one of three
 * paths. With no config.colors it draws a gradient frame keyed by config.label. With colors and a
 * style variant it takes drawCardContent and drawCardBody. Otherwise it takes drawCardLayout and
 * drawLayoutPanel. Each path first works out its colours, alphas and a vertically centred start y,
 * then adds the panel and places children top to bottom from that y. All sizes are unscaled units
 * passed through scaled with the style's scale.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment
import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ColorCache
import gg.telvavio.ui.ColorRole2
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.ComponentState
import gg.telvavio.ui.Orientation
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.PixelMap
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import gg.telvavio.ui.ColorMath
import gg.telvavio.ui.ThemeColors

/**
 * Fills all six ColorSet slots by position from theme roles; both text slots use textOnAccent.
 */
fun buildDangerScheme(theme: Theme): ColorSet {
   return ColorSet(theme.color(ColorRole2.Danger, 4289217548L), theme.color(ColorRole2.DawnAccent, 4294944829L), theme.color(ColorRole2.Gems, 4294951019L), theme.color(ColorRole2.Gems, 4294951019L), theme.textOnAccent, theme.textOnAccent);
}

/**
 * Only the surface slot is given by position; the slots it leaves out take ColorSet's defaults.
 * drawCardContent compares card colours against this result for both the current and the default
 * theme, so changing it changes which cards get the accent look.
 */
fun buildDefaultScheme(theme: Theme): ColorSet {
   return ColorSet(theme.surface, pressed = theme.outline, focused = theme.outline, disabled = theme.textDefault, selected = theme.textMuted);
}

fun buildWarningScheme(theme: Theme): ColorSet {
   return ColorSet(theme.color(ColorRole2.Danger, 4285487659L), theme.color(ColorRole2.AccentDawnHover, 4291208552L), theme.color(ColorRole2.Gems, 4293447313L), theme.color(ColorRole2.Gems, 4294958730L), theme.textOnAccent, theme.textOnAccent);
}

fun buildAccentScheme(theme: Theme): ColorSet {
   return ColorSet(theme.color(ColorRole2.Danger, 4286658574L), theme.color(ColorRole2.AccentDawn, 4294212128L), theme.color(ColorRole2.AccentDawnHover, 4294944346L), theme.color(ColorRole2.Gems, 4294950516L), theme.textOnAccent, theme.textOnAccent);
}

fun buildInfoScheme(theme: Theme): ColorSet {
   return ColorSet(theme.color(ColorRole2.Teal, 4279647096L), theme.color(ColorRole2.Info, 4281759960L), theme.color(ColorRole2.Info, 4286953983L), theme.color(ColorRole2.Purple, 4290041087L), theme.textOnAccent, theme.textOnAccent);
}

fun dangerScheme(): ColorSet {
   return buildDangerScheme(Theme.default);
}

fun defaultScheme(): ColorSet {
   return buildDefaultScheme(Theme.default);
}

/**
 * Each of these calls builds a new ColorSet from Theme.default.
 */
fun warningScheme(): ColorSet {
   return buildWarningScheme(Theme.default);
}

fun accentScheme(): ColorSet {
   return buildAccentScheme(Theme.default);
}

fun infoScheme(): ColorSet {
   return buildInfoScheme(Theme.default);
}

/**
 * Entry point for every server card. It resolves the style, then hands off either to the
 * scheme-based layout, when config.colors is set, or to the label-keyed gradient frame below.
 */
fun drawServerCard(
   receiver: ComponentScope,
   name: String,
   config: ActionConfig,
   cardStyle: ComponentScope2,
   overrideLabel: String?,
   width: Int,
   height: Int,
   layer: Int,
   block: (BoundsBuilder) -> Unit
) {
   val scale = cardStyle.scale;
   // A non-null overrideLabel replaces the style through withLayer. The scale was read from the
   // unreplaced style first, so it never comes from the override.
   val resolvedStyle = overrideLabel?.let { cardStyle.withLayer(it) } ?: cardStyle;
   val colors = config.colors;
   // Cards that carry their own ColorSet skip the label-based gradient entirely.
   if (colors != null) {
      drawCardLayout(receiver, name, config, colors, resolvedStyle, scale, width, height, layer, block);
      return;
   }
   val palette = cardStyle.settings.palette;
   val hasTooltip = config.tooltip != null;
   // Only the exact strings "mcpvp" and "aternos" are matched; any other label, including null,
   // gets the theme accent. This colour is used only for the tooltip glow rings.
   val accentColor = when (config.label) {
      "mcpvp" -> receiver.theme.dangerAccent
      "aternos" -> receiver.theme.color(ColorRole2.Info, 4282090230L)
      else -> receiver.theme.accent
   };
   val baseWidth = 44;
   // The factor times baseWidth gives the unclamped width of the wordmark or title.
   val labelFactor = when (config.label) {
      "mcpvp" -> 3.6228917F
      "aternos" -> 4.7073665F
      else -> 2.7017543F
   };
   // The width is capped at the card width minus 40, and that cap is never below 1. Example: label
   // "mcpvp", width 300 gives 44 × 3.6228917 ≈ 159.4, under the cap of 260. Width 100 caps it at
   // 60, and width 30 gives (−10 → 1) = 1.
   val maxWidth = (baseWidth * labelFactor).coerceAtMost((width - 40).coerceAtLeast(1).toFloat());
   receiver.addPanel(name) { panel ->
      drawCardFrame(panel, config, hasTooltip, name, width, height, scale, layer, accentColor, maxWidth, palette, resolvedStyle, block, baseWidth);
   };
}

/**
 * Works out the colours, alphas and vertical stack for a scheme-coloured card, then builds it with
 * drawLayoutPanel. Styles with a variant go to drawCardContent instead.
 */
private fun drawCardLayout(
   receiver: ComponentScope,
   name: String,
   config: ActionConfig,
   colors: ColorSet,
   cardStyle: ComponentScope2,
   scale: Float,
   width: Int,
   height: Int,
   layer: Int,
   block: (BoundsBuilder) -> Unit
) {
   // The card is clickable and enabled only when it is visible and has an icon.
   val hasIcon = config.isVisible && config.icon != null;
   val isLoader = config.kind == CardKind.Loader;
   if (cardStyle.variant != null) {
      drawCardContent(
         receiver, name, config, colors, cardStyle, scale, width, height, layer, block, hasIcon, isLoader
      );
      return;
   }
   // False only for loader cards that are not both iconed and loading. Every non-loader card keeps
   // the ColorSet's gradient and text colours.
   val useLoaderFlag = if (isLoader && (!hasIcon || !config.isLoading)) false else true;
   // This is the border colour, and loading wins over the loader state. An idle loader with an
   // icon moves 45% of the way from the scheme base toward the theme outline.
   val primary = when {
      config.isLoading -> colors.focused
      isLoader && hasIcon -> blendColors(colors.pressed, receiver.theme.outline, 0.45F)
      isLoader -> receiver.theme.outline
      else -> colors.pressed
   };
   // Used as the border width multiplier, so a loading card gets a border three units wide.
   val glowCount = if (config.isLoading) 3 else 1;
   // Because useLoaderFlag is true for all non-loader cards, the blend branches here can be
   // reached only by loader cards.
   val secondary = when {
      useLoaderFlag -> colors.gradientStart
      isLoader && hasIcon -> blendColors(colors.gradientStart, receiver.theme.surface, 0.45F)
      else -> receiver.theme.surface
   };
   val tertiary = when {
      useLoaderFlag -> colors.gradientEnd
      isLoader && hasIcon -> blendColors(colors.gradientEnd, receiver.theme.surface, 0.45F)
      else -> receiver.theme.surface
   };
   val quaternary = when {
      // Becomes the title colour and, in drawLayoutPanel, the shadow colour as well.
      useLoaderFlag -> receiver.theme.resolve(colors.titleColor)
      hasIcon -> receiver.theme.textStrong
      else -> receiver.theme.textMuted
   };
   val quinary = when {
      useLoaderFlag -> receiver.theme.resolve(colors.captionColor)
      hasIcon -> receiver.theme.textMuted
      else -> receiver.theme.textFaint
   };
   // Content alpha for the wordmark or logo. The image is hidden without an icon and dimmed to
   // 0.58 on an idle loader.
   val titleAlpha = if (!hasIcon) 0.0F else (if (isLoader && !config.isLoading) 0.58F else 1.0F);
   // Alpha for the whole panel, which fades iconless cards.
   val bodyAlpha = if (!hasIcon) 0.48F else 1.0F;
   val hasText = config.isEnabled && !config.text.isBlank();
   // The title takes 34 units alone, or 28 when a caption shares the space.
   val textHeight = if (hasText)
      (if (config.caption.isBlank()) 34 else 28)
   else
      0;
   val captionHeight = if (config.caption.isBlank()) null else 18;
   val captionSize = captionHeight ?: 0;
   // This is only a 1/0 flag telling whether any text row exists.
   val rowGap = if (hasText || captionSize > 0) 1 else 0;
   // Space between the image and the text: 8 after a wordmark, 12 after a logo, and 0 when there
   // is no text row.
   val gap = if (rowGap != 0) (if (config.testTag != null) 8 else (if (config.hint != null) 12 else 0)) else 0;
   // Total stack height: wordmark 49 or logo 42, then the gap, the title, and the caption with 4
   // units of spacing when a title precedes it. Example: wordmark, title and caption give 49 + 8 +
   // 28 + 4 + 18 = 107.
   val topGap = (if (config.testTag != null) 49 else (if (config.hint != null) 42 else 0)) + gap + (
      textHeight + (if (captionSize > 0) (if (hasText) 4 else 0) + captionSize else 0)
   );
   // This is a y value, passed as startY. Example: height 180 and stack 107 give (73 / 2) = 36. A
   // stack taller than the card still starts at 18.
   val startX = ((height - topGap) / 2).coerceAtLeast(18);
   receiver.addPanel(name) { panel ->
      drawLayoutPanel(
         panel, config, hasIcon, name, width, height, scale, layer, primary, startX, hasText, cardStyle,
         textHeight, quaternary, captionSize, quinary, block, secondary, tertiary, glowCount, bodyAlpha, gap, titleAlpha
      );
   };
}

/**
 * Variant styles get flat colours: accent fill and border for custom schemes on non-loader cards,
 * and surface-based colours otherwise. It then builds the card with drawCardBody.
 */
private fun drawCardContent(
   receiver: ComponentScope,
   name: String,
   config: ActionConfig,
   colors: ColorSet,
   cardStyle: ComponentScope2,
   scale: Float,
   width: Int,
   height: Int,
   layer: Int,
   block: (BoundsBuilder) -> Unit,
   hasIcon: Boolean,
   isLoader: Boolean
) {
   val baseColor = receiver.theme.accent;
   // Custom colour sets (anything but the default scheme) on non-loader cards take the accent look.
   val useAccent = colors != buildDefaultScheme(receiver.theme)
      && colors != buildDefaultScheme(Theme.default)
      && !isLoader;
   val secondaryColor = receiver.theme.surface;
   // Fill colour. A loading card that is not accented gets surface blended 22% toward the accent.
   val primary = when {
      useAccent -> baseColor
      config.isLoading -> blendColors(secondaryColor, baseColor, 0.22F)
      else -> secondaryColor
   };
   // Accented or loading cards get an accent border; all others get the outline.
   val secondary = if (useAccent || config.isLoading) baseColor else receiver.theme.outline;
   val tertiary = when {
      useAccent -> receiver.theme.textOnAccent
      !hasIcon && isLoader -> receiver.theme.textMuted
      else -> receiver.theme.textDefault
   };
   val quaternary = if (useAccent) receiver.theme.textOnAccent else receiver.theme.textMuted;
   val hasText = config.isEnabled && !config.text.isBlank();
   val textHeight = if (hasText)
      (if (config.caption.isBlank()) 34 else 28)
   else
      0;
   val captionHeight = if (config.caption.isBlank()) null else 18;
   val captionSize = captionHeight ?: 0;
   val hasRows = hasText || captionSize > 0;
   // testTag takes priority over hint, so at most one image is drawn.
   val imagePath = config.testTag ?: config.hint;
   val hasWordmark = config.testTag != null;
   // A wordmark is 132×49 and a logo 42×42. With no image the height is 0 and the width is never
   // used.
   val imageWidth = if (hasWordmark) 132 else 42;
   val imageHeight = if (hasWordmark) 49 else (if (imagePath != null) 42 else 0);
   val gap = if (hasRows && imagePath != null) (if (hasWordmark) 8 else 12) else 0;
   // Example: logo plus a title with no caption gives 42 + 12 + 34 = 88. With height 160 the stack
   // starts at (72 / 2) = 36.
   val totalHeight = imageHeight + gap + (
      textHeight + (if (captionSize > 0) (if (hasText) 4 else 0) + captionSize else 0)
   );
   val startX = ((height - totalHeight) / 2).coerceAtLeast(18);
   // An iconless loader is drawn at 0.48 panel alpha and its image is hidden.
   val inactive = !hasIcon && isLoader;
   receiver.addPanel(name) { panel ->
      drawCardBody(
         panel, config, hasIcon, name, width, height, scale, layer, baseColor, startX, imagePath, hasText, cardStyle,
         textHeight, tertiary, captionSize, quaternary, block, primary, secondary, inactive, imageWidth, imageHeight,
         gap, hasWordmark
      );
   };
}

/**
 * Builds the label-keyed gradient card. The tooltip flag decides the active state, border
 * thickness and glow, and cards without it get a dark shade over the whole card.
 */
private fun drawCardFrame(
   frame: ComponentScope,
   config: ActionConfig,
   hasTooltip: Boolean,
   name: String,
   width: Int,
   height: Int,
   scale: Float,
   layer: Int,
   accent: Color,
   maxWidth: Float,
   palette: gg.telvavio.ui.ThemeColors2,
   cardStyle: ComponentScope2,
   block: (BoundsBuilder) -> Unit,
   baseWidth: Int
) {
   // The icon handler is attached only when the card is visible; otherwise the click is cleared.
   frame.onClick(if (config.isVisible) config.icon else null);
   frame.enabled(TextValue.literal(config.isVisible));
   frame.active(TextValue.literal(config.isLoading || hasTooltip));
   // block runs after the default size is set, so the caller can position the card or resize it.
   frame.bounds { bounds ->
      bounds.width(scaled(width, scale));
      bounds.height(scaled(height, scale));
      block(bounds);
   };
   // Gradient ends follow the same label matching as the accent in drawServerCard.
   frame.style { style ->
      val gradientStart = when (config.label) {
         "mcpvp" -> style.theme.color(ColorRole2.Danger, 4286912554L)
         "aternos" -> style.theme.color(ColorRole2.Teal, 4279583884L)
         else -> style.theme.color(ColorRole2.Danger, 4289217548L)
      };
      val gradientEnd = when (config.label) {
         "mcpvp" -> style.theme.color(ColorRole2.DangerBright, 4293086024L)
         "aternos" -> style.theme.color(ColorRole2.Info, 4282555634L)
         else -> style.theme.color(ColorRole2.DawnAccent, 4294944829L)
      };
      style.gradient(gradientStart, gradientEnd, Orientation.Horizontal);
      // With a tooltip the border takes a label-specific colour and is 3 units wide; otherwise it
      // is muted and 1 unit wide.
      val borderColor = if (hasTooltip) {
         when (config.label) {
            "mcpvp" -> style.theme.color(ColorRole2.Pink, 4294940310L)
            "aternos" -> style.theme.color(ColorRole2.Info, 4287743999L)
            else -> style.theme.color(ColorRole2.Gems, 4294951019L)
         }
      } else {
         style.theme.outlineMuted
      };
      style.border(borderColor, if (hasTooltip) 3 else 1);
      style.cornerRadius(12.0F * scale);
      style.shadow(palette.ink, 0.06F, 0.12F);
      style.clip(true);
      style.layer(layer);
   };
   frame.accessibility { card ->
      card.applySemantics(cardStyle.semantics(kind = ComponentKind.Card), ComponentKind.Card);
      card.label(config.text);
   };
   // Pixel cells sit just above the panel background, and the glow and the title or wordmark sit
   // one layer higher.
   drawPixelLayers(frame, name, width, height, scale, layer + 1);
   if (hasTooltip) {
      drawActiveGlow(frame, name, width, height, scale, layer + 2, accent, 12.0F);
   }

   // A wordmark is centred in the card, maxWidth wide and baseWidth (44) tall. Example: width 300
   // and maxWidth 159.4 give x ≈ 70.3.
   if (config.testTag != null) {
      frame.addImage(name + "-wordmark") { wordmark ->
         wordmark.source(TextValue.literal(config.testTag));
         wordmark.bounds { bounds ->
            bounds.x(scaled((width - maxWidth) / 2, scale));
            bounds.y(scaled((height - baseWidth) / 2, scale));
            bounds.width(scaled(maxWidth, scale));
            bounds.height(scaled(baseWidth, scale));
         };
         wordmark.style { style ->
            style.fit(ImageFit.Contain);
            style.layer(layer + 2);
         };
         wordmark.accessibility { card ->
            card.applySemantics(cardStyle.semantics("wordmark", source = config.testTag));
            card.focusable(false);
         };
      };
   } else {
      // Without a wordmark, the title is a single truncated row at (20, 20), maxWidth wide and 28
      // tall.
      frame.addTextBlock(
         name + "-title",
         config.text,
         20,
         20,
         maxWidth.toInt(),
         28,
         TextStyle.Subtitle,
         palette.ink,
         cardStyle.semantics("title"),
         scale,
         layer + 2,
         overflow = Overflow.Truncate
      );
   }

   // The shade covers the whole card at the same layer as the pixel cells. The wordmark or title
   // at layer + 2 stays above it.
   if (!hasTooltip) {
      frame.addFrame(name + "-inactive-shade") { shade ->
         shade.bounds { bounds ->
            bounds.width(scaled(width, scale));
            bounds.height(scaled(height, scale));
         };
         shade.style { style ->
            style.fill(TextValue.literal(style.theme.color(ColorRole2.ScrimHalf, 1996488704L)));
            style.layer(layer + 1);
         };
      };
   }
}

/**
 * Adds the scheme-coloured panel and stacks the image, title and caption from startY. Here accent
 * is the border colour and titleColor the title colour, both worked out by drawCardLayout.
 */
private fun drawLayoutPanel(
   panel: ComponentScope,
   config: ActionConfig,
   hasIcon: Boolean,
   name: String,
   width: Int,
   height: Int,
   scale: Float,
   layer: Int,
   accent: Color,
   startY: Int,
   hasText: Boolean,
   cardStyle: ComponentScope2,
   textHeight: Int,
   titleColor: Color,
   captionSize: Int,
   captionColor: Color,
   block: (BoundsBuilder) -> Unit,
   gradientStart: Color,
   gradientEnd: Color,
   glowCount: Int,
   bodyAlpha: Float,
   gap: Int,
   titleAlpha: Float
) {
   panel.onClick(if (hasIcon) config.icon else null);
   panel.enabled(TextValue.literal(hasIcon));
   panel.active(TextValue.literal(config.isLoading));
   // The Selected state is set only while loading and is cleared otherwise.
   panel.state(if (config.isLoading) ComponentState.Selected else null);
   panel.bounds { bounds ->
      bounds.width(scaled(width, scale));
      bounds.height(scaled(height, scale));
      block(bounds);
   };
   // When both gradient ends are the same, a plain fill is used instead of a gradient.
   panel.style { style ->
      if (gradientStart == gradientEnd) {
         style.fill(TextValue.literal(gradientStart));
      } else {
         style.gradient(gradientStart, gradientEnd, Orientation.Horizontal);
      }
      style.border(accent, glowCount * scale);
      // The shadow takes the title colour, not a fixed ink.
      style.shadow(titleColor, 0.06F, 0.12F);
      style.alpha(TextValue.literal(bodyAlpha));
      style.cornerRadius(16.0F * scale);
      style.clip(true);
      style.layer(layer);
   };
   panel.accessibility { card ->
      card.applySemantics(cardStyle.semantics(kind = ComponentKind.Card), ComponentKind.Card);
      card.label(config.text);
   };
   drawPixelLayers(panel, name, width, height, scale, layer + 1);
   // While loading, the glow rings reuse the border colour.
   if (config.isLoading) {
      drawActiveGlow(panel, name, width, height, scale, layer + 2, accent, 16.0F);
   }

   // Captured by the bounds lambdas below, which read it when they run.
   var cursorY = startY;
   val wordmark = config.testTag;
   // A wordmark and a logo are never both drawn; testTag wins.
   if (wordmark != null) {
      panel.addImage(name + "-wordmark") { image ->
         image.source(TextValue.literal(wordmark));
         image.bounds { bounds ->
            bounds.x(scaled((width - 132) / 2, scale));
            bounds.y(scaled(cursorY, scale));
            bounds.width(scaled(132, scale));
            bounds.height(scaled(49, scale));
         };
         image.style { style ->
            style.fit(ImageFit.Contain);
            style.contentAlpha(TextValue.literal(titleAlpha));
            style.layer(layer + 3);
         };
         image.accessibility { card ->
            card.applySemantics(cardStyle.semantics("wordmark", source = wordmark));
            card.focusable(false);
         };
      };
      // Moves the cursor past the image and its gap, so the text rows start below it.
      cursorY += 49 + gap;
   } else {
      val logo = config.hint;
      if (logo != null) {
         // The logo is clipped to config.logoRadius when one is set. The callback's x and y are
         // already relative to whichever scope the logo ends up in.
         shadeOrLogoPlate(panel, name, config.logoRadius, (width - 42) / 2, cursorY, 42, 42, scale, layer + 3) { scope, x, y ->
            scope.addImage(name + "-logo") { image ->
               image.source(TextValue.literal(logo));
               image.bounds { bounds ->
                  bounds.x(scaled(x, scale));
                  bounds.y(scaled(y, scale));
                  bounds.width(scaled(42, scale));
                  bounds.height(scaled(42, scale));
               };
               image.style { style ->
                  style.fit(ImageFit.Contain);
                  style.contentAlpha(TextValue.literal(titleAlpha));
                  style.layer(layer + 3);
               };
               image.accessibility { card ->
                  card.applySemantics(cardStyle.semantics("logo", source = logo));
                  card.focusable(false);
               };
            };
         };
         cursorY += 42 + gap;
      }
   }

   if (hasText) {
      // The title is inset 18 units on each side, and its width never falls below 1. Text shrinks
      // to fit the row height.
      panel.addTextBlock(
         name + "-title",
         config.text,
         18,
         cursorY,
         (width - 36).coerceAtLeast(1),
         textHeight,
         TextStyle.Title,
         titleColor,
         cardStyle.semantics("title"),
         scale,
         layer + 3,
         Alignment.Center,
         Overflow.ShrinkToFit,
         verticalAlignment = Alignment2.Center
      );
      cursorY += textHeight;
   }
   if (captionSize > 0) {
      // The caption sits 4 units below a title, or directly at the cursor when there is no title.
      panel.addTextBlock(
         name + "-tagline",
         config.caption,
         18,
         cursorY + (if (hasText) 4 else 0),
         (width - 36).coerceAtLeast(1),
         captionSize,
         TextStyle.Meta,
         captionColor,
         cardStyle.semantics("tagline"),
         scale,
         layer + 3,
         Alignment.Center,
         Overflow.ShrinkToFit,
         verticalAlignment = Alignment2.Center
      );
   }
}

/**
 * Adds the variant-styled panel with a flat fill, then an optional contrast plate, the image, the
 * title and the caption. Unlike the other paths, it draws no pixel cells.
 */
private fun drawCardBody(
   panel: ComponentScope,
   config: ActionConfig,
   hasIcon: Boolean,
   name: String,
   width: Int,
   height: Int,
   scale: Float,
   layer: Int,
   accent: Color,
   startY: Int,
   imagePath: String?,
   hasText: Boolean,
   cardStyle: ComponentScope2,
   textHeight: Int,
   titleColor: Color,
   captionSize: Int,
   captionColor: Color,
   block: (BoundsBuilder) -> Unit,
   fill: Color,
   border: Color,
   inactive: Boolean,
   imageWidth: Int,
   imageHeight: Int,
   gap: Int,
   hasWordmark: Boolean
) {
   panel.onClick(if (hasIcon) config.icon else null);
   panel.enabled(TextValue.literal(hasIcon));
   panel.active(TextValue.literal(config.isLoading));
   panel.state(if (config.isLoading) ComponentState.Selected else null);
   panel.bounds { bounds ->
      bounds.width(scaled(width, scale));
      bounds.height(scaled(height, scale));
      block(bounds);
   };
   panel.style { style ->
      style.fill(TextValue.literal(fill));
      // The border is 3 units while loading and 1 otherwise, and both are scaled.
      style.border(border, (if (config.isLoading) 3 else 1) * scale);
      style.shadow(titleColor, 0.06F, 0.12F);
      style.alpha(TextValue.literal(if (inactive) 0.48F else 1.0F));
      style.cornerRadius(16.0F * scale);
      style.clip(true);
      style.layer(layer);
   };
   panel.accessibility { card ->
      card.applySemantics(cardStyle.semantics(kind = ComponentKind.Card), ComponentKind.Card);
      card.label(config.text);
   };
   if (config.isLoading) {
      drawActiveGlow(panel, name, width, height, scale, layer + 2, accent, 16.0F);
   }

   // Captured by the bounds lambdas below, which read it when they run.
   var cursorY = startY;
   if (imagePath != null) {
      // The image is centred horizontally in the card.
      val imageX = (width - imageWidth) / 2;
      // A plate is drawn behind the image only when the image lacks contrast with the card fill.
      val plateColor = pickContrastColor(panel, imagePath, fill);
      if (plateColor != null) {
         // The plate extends 6 units past the image on every side and sits at layer + 3, below the
         // image at layer + 4.
         panel.addFrame(name + "-logo-plate") { plate ->
            plate.bounds { bounds ->
               bounds.x(scaled(imageX - 6, scale));
               bounds.y(scaled(cursorY - 6, scale));
               bounds.width(scaled(imageWidth + 12, scale));
               bounds.height(scaled(imageHeight + 12, scale));
            };
            plate.style { style ->
               style.fill(TextValue.literal(plateColor));
               style.cornerRadius(10.0F * scale);
               style.layer(layer + 3);
            };
         };
      }
      // A wordmark is never clipped. A logo is clipped only when config.logoRadius is set.
      shadeOrLogoPlate(
         panel,
         name,
         if (!hasWordmark) config.logoRadius else null,
         imageX,
         cursorY,
         imageWidth,
         imageHeight,
         scale,
         layer + 4
      ) { scope, x, y ->
         scope.addImage(if (hasWordmark) name + "-wordmark" else name + "-logo") { image ->
            image.source(TextValue.literal(imagePath));
            image.bounds { bounds ->
               bounds.x(scaled(x, scale));
               bounds.y(scaled(y, scale));
               bounds.width(scaled(imageWidth, scale));
               bounds.height(scaled(imageHeight, scale));
            };
            image.style { style ->
               style.fit(ImageFit.Contain);
               // An inactive card keeps the image in the tree but makes it fully transparent.
               style.contentAlpha(TextValue.literal(if (inactive) 0.0F else 1.0F));
               style.layer(layer + 4);
            };
            image.accessibility { card ->
               card.applySemantics(cardStyle.semantics(if (hasWordmark) "wordmark" else "logo", source = imagePath));
               card.focusable(false);
            };
         };
      };
      // Moves the cursor past the image and gap so the title starts below the image.
      cursorY += imageHeight + gap;
   }

   if (hasText) {
      panel.addTextBlock(
         name + "-title",
         config.text,
         18,
         cursorY,
         (width - 36).coerceAtLeast(1),
         textHeight,
         TextStyle.Title,
         titleColor,
         cardStyle.semantics("title"),
         scale,
         layer + 4,
         Alignment.Center,
         Overflow.ShrinkToFit,
         verticalAlignment = Alignment2.Center
      );
      cursorY += textHeight;
   }
   if (captionSize > 0) {
      panel.addTextBlock(
         name + "-tagline",
         config.caption,
         18,
         cursorY + (if (hasText) 4 else 0),
         (width - 36).coerceAtLeast(1),
         captionSize,
         TextStyle.Meta,
         captionColor,
         cardStyle.semantics("tagline"),
         scale,
         layer + 4,
         Alignment.Center,
         Overflow.ShrinkToFit,
         verticalAlignment = Alignment2.Center
      );
   }
}

/**
 * Interpolates each ARGB channel, alpha included, separately after clamping the fraction to 0..1.
 */
private fun blendColors(from: Color, to: Color, fraction: Float): Color {
   val t = fraction.coerceIn(0.0F, 1.0F);
   return Color(
      blendChannel(from, to, t, 24).toLong() shl 24
         or (blendChannel(from, to, t, 16).toLong() shl 16)
         or (blendChannel(from, to, t, 8).toLong() shl 8)
         or blendChannel(from, to, t, 0).toLong()
   );
}

private fun blendChannel(from: Color, to: Color, fraction: Float, shift: Int): Int {
   val start = (from.value shr shift and 0xffL).toInt();
   val end = (to.value shr shift and 0xffL).toInt();
   // Truncates toward zero. Example: a channel going from 0 to 255 at 0.45 gives 114.75, which
   // becomes 114.
   return (start + (end - start) * fraction).toInt().coerceIn(0, 255);
}

/**
 * Returns null when the image has no cached average colour or already contrasts with the
 * background. Otherwise it returns a plate colour that always comes from the candidate list or
 * black/white.
 */
private fun pickContrastColor(receiver: ComponentScope, imageName: String, badgeBackground: Color): Color? {
   val averageColor = ColorCache.averageColor(imageName) ?: return null;
   // The image's own alpha is ignored; only its opaque average is compared.
   val opaque = Color(averageColor.value or 0xff000000L);
   if (hasEnoughContrast(opaque, badgeBackground)) {
      return null;
   }
   val scheme = receiver.theme.scheme;
   // Candidates are tried in this order, each with its alpha forced to opaque.
   val candidates = listOf(
      scheme.surface,
      scheme.primary,
      scheme.secondary,
      scheme.background,
      Color.White,
      Color.Black
   ).map { Color(it.value or 0xff000000L) };
   // When no candidate reaches the threshold, whichever of white or black gives the higher ratio
   // is used, so this branch never returns null.
   return candidates.firstOrNull { hasEnoughContrast(opaque, it) }
      ?: listOf(Color.White, Color.Black).maxBy { ColorMath.contrastRatio(opaque, it) };
}

/**
 * A contrast ratio of at least 3.0 counts as enough. The background's alpha is ignored.
 */
private fun hasEnoughContrast(foreground: Color, background: Color): Boolean {
   val opaqueBackground = Color(background.value or 0xff000000L);
   return ColorMath.contrastRatio(foreground, opaqueBackground) >= 3.0;
}

/**
 * Adds one frame per PixelMap cell, named by its index, all on the same layer. Example: width 300
 * and cell.x 25 give x = 75.
 */
private fun drawPixelLayers(
   receiver: ComponentScope,
   name: String,
   width: Int,
   height: Int,
   scale: Float,
   layer: Int
) {
   PixelMap.cells.forEachIndexed { index, cell ->
      receiver.addFrame(name + "-pixel-" + index) { pixel ->
         // Cell positions and sizes are percentages of the card.
         pixel.bounds { bounds ->
            bounds.x(scaled(width * cell.x / 100, scale));
            bounds.y(scaled(height * cell.y / 100, scale));
            bounds.width(scaled(width * cell.width / 100, scale));
            bounds.height(scaled(height * cell.height / 100, scale));
         };
         pixel.style { style ->
            style.fill(TextValue.literal(cell.color(style.theme)));
            style.layer(layer);
         };
      };
   };
}

/**
 * Draws 8 concentric transparent rings with 2-unit borders, each inset 1 unit more than the one
 * outside it.
 */
private fun drawActiveGlow(
   receiver: ComponentScope,
   name: String,
   width: Int,
   height: Int,
   scale: Float,
   layer: Int,
   accent: Color,
   radius: Float
) {
   repeat(8) { index ->
      receiver.addFrame(name + "-active-glow-" + index) { glow ->
         glow.bounds { bounds ->
            bounds.x(scaled(index, scale));
            bounds.y(scaled(index, scale));
            // Each ring loses 2 units of width and height, one from each side.
            bounds.width(scaled(width - index * 2, scale));
            bounds.height(scaled(height - index * 2, scale));
         };
         glow.style { style ->
            style.fill(TextValue.literal(Color.Transparent));
            // Each inner ring is more transparent than the one outside it.
            style.border(Color((accent.value and 0xffffffL) or ((80L - index * 9L) shl 24)), 2.0F * scale);
            // Corner radius drops by 1 per ring and never goes below 0.
            style.cornerRadius((radius - index).coerceAtLeast(0.0F) * scale);
            style.layer(layer);
         };
      };
   };
}

/**
 * With a null radius it calls draw directly on receiver at (x, y). Otherwise it adds a rounded
 * clip frame at that spot and calls draw inside it at (0, 0).
 */
private fun shadeOrLogoPlate(
   receiver: ComponentScope,
   name: String,
   radius: Float?,
   x: Int,
   y: Int,
   width: Int,
   height: Int,
   scale: Float,
   layer: Int,
   draw: (ComponentScope, Int, Int) -> Unit
) {
   if (radius == null) {
      draw(receiver, x, y);
      return;
   }
   // Draws inside a rounded clipping frame; the content is placed at the frame's origin.
   receiver.addFrame(name + "-logo-clip") { clip ->
      clip.bounds { bounds ->
         bounds.x(scaled(x, scale));
         bounds.y(scaled(y, scale));
         bounds.width(scaled(width, scale));
         bounds.height(scaled(height, scale));
      };
      clip.style { style ->
         style.cornerRadius(radius * scale);
         style.clip(true);
         style.layer(layer);
      };
      draw(clip, 0, 0);
   };
}
