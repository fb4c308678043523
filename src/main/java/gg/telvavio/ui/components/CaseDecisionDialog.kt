/*
 * Builds a modal decision dialog for a selected case, plus the pieces around it: a dimmed
 * full-size backdrop, a transparent icon section, small marker bounds and pill-shaped header rows.
 * Each section helper fills a ComponentScope in three steps: bounds, then style, then card. Pixel
 * values pass through dimension with a scale factor. buildDecisionDialog places its children
 * top-down at fixed offsets and shares one row position with the dropdown and note-input bounds.
 * Layers stack from the backdrop at 180, through text at 182 and controls at 183, to dropdowns at
 * 184.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentKind2
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Overflow
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme
import kotlin.jvm.internal.Ref

/**
 * Accepts a letter followed by any mix of letters, digits, underscores, dots or hyphens.
 */
private val identifierPattern = Regex("[A-Za-z][A-Za-z0-9_.-]*")

// Small 7x7 marker placed just right of the inset, below the current row.
private fun applyInsetBounds(inset: Int, scale: Float, rowY: Ref.IntRef, bounds: BoundsBuilder) {
   // For example, inset 24 and a row at 182 give x 26 and y 190 before scaling.
   bounds.x(dimension(inset + 2, scale))
   bounds.y(dimension(rowY.element + 8, scale))
   bounds.width(dimension(7, scale))
   bounds.height(dimension(7, scale))
}

private fun styleHeaderRow(scale: Float, y: Int, style: StyleBuilder) {
   style.background(TextValue.Factory.literal(style.palette.textSecondary))
   // Large radius gives a pill shape.
   style.cornerRadius(scale * 999.0F)
   // The y argument serves as the base layer, so the row draws one level above it.
   style.zIndex(y + 1)
}

private fun addDotIcon(style: ComponentProps, id: String, node: CardBuilder) {
   // Child style paths are namespaced under the id, so id "row" yields "row.dot".
   node.applyTo(style.withPathPrefix("${id}.dot"))
}

private fun buildIconSection(
   x: Int,
   scale: Float,
   y: Int,
   width: Int,
   height: Int,
   layer: Int,
   style: ComponentProps,
   node: ComponentScope
) {
   // Converts the unscaled geometry, then sets the layer, then applies the caller's props.
   node.bounds { iconSectionBounds(x, scale, y, width, height, this) }
   node.style { iconSectionStyle(layer, this) }
   node.card { iconSectionCard(style, this) }
}

private fun iconSectionBounds(x: Int, scale: Float, y: Int, width: Int, height: Int, bounds: BoundsBuilder) {
   bounds.x(dimension(x, scale))
   bounds.y(dimension(y, scale))
   bounds.width(dimension(width, scale))
   bounds.height(dimension(height, scale))
}

private fun iconSectionStyle(layer: Int, style: StyleBuilder) {
   // A transparent background lets only the card content show, at whatever layer the caller
   // passes.
   style.background(TextValue.Factory.literal(Color.transparent))
   style.zIndex(layer)
}

private fun iconSectionCard(style: ComponentProps, node: CardBuilder) {
   node.applyTo(style)
}

// Full-size backdrop behind the dialog; clicking it cancels.
internal fun buildCardSection(
   state: ConfirmationState,
   scale: Float,
   width: Int,
   sizeScale: Float,
   cardY: Int,
   style: ComponentProps,
   node: ComponentScope
) {
   // A click anywhere on the backdrop runs the dialog's cancel action, the same one used by the
   // close and cancel buttons.
   node.onClick(state.cancelAction)
   node.bounds { cardSectionBounds(scale, width, sizeScale, cardY, this) }
   node.style { cardSectionStyle(this) }
   node.card { cardSectionCard(style, this) }
}

private fun cardSectionBounds(scale: Float, width: Int, sizeScale: Float, cardY: Int, bounds: BoundsBuilder) {
   // The origin is scaled by scale, while width and height use sizeScale, so the backdrop's extent
   // can scale separately from its position.
   bounds.x(dimension(0, scale))
   bounds.y(dimension(0, scale))
   bounds.width(dimension(width, sizeScale))
   bounds.height(dimension(cardY, sizeScale))
}

private fun cardSectionStyle(style: StyleBuilder) {
   style.background(TextValue.Factory.literal(Color(2566914048L)))
   // Layer 180 keeps the backdrop below every dialog child, which use layers 182 to 184; both are
   // lifted by CONFIRMATION_LIFT over the popup's deeper list and evidence texts.
   style.zIndex(180 + CONFIRMATION_LIFT)
}

private fun cardSectionCard(style: ComponentProps, node: CardBuilder) {
   node.applyTo(style)
}

internal fun buildDecisionDialog(
   id: String,
   dialog: ConfirmationState,
   width: Int,
   style: ComponentProps,
   scale: Float,
   theme: Theme,
   selectedCase: CaseModel,
   showApplication: Boolean,
   dropdownIndex: Int,
   height: Int,
   boundsScale: Float,
   margin: Int,
   outerWidth: Int,
   node: ComponentScope
) {
   node.bounds { dialogBounds(height, boundsScale, margin, width, scale, outerWidth, this) }
   node.style { dialogStyle(theme, scale, this) }
   node.card { dialogCard(style, dialog, this) }
   // The title width stops 90 short of the right edge, which leaves room for the close button
   // placed at width - 52.
   node.addTextBlock(
      id + "-title",
      dialog.title,
      24,
      20,
      width - 90,
      30,
      TextStyle.Title,
      node.palette.textPrimary,
      style.withPathPrefix("title"),
      scale,
      182,
      fontSize = 24.0F
   )
   // The !! throws if cancelAction is null, so every dialog passed here must have a cancel action.
   CaseCards.addAvatarButton(node,
      id + "-close",
      dialog.cancelLabel,
      dialog.cancelAction!!,
      width - 52,
      20,
      style.withPathPrefix("close", ComponentKind.IconButton),
      scale,
      183,
      theme,
      "asset.launcher.ui.close"
   )
   node.addTextBlock(
      id + "-description",
      dialog.description,
      24,
      58,
      width - 48,
      42,
      TextStyle.Body,
      node.palette.textSecondary,
      style.withPathPrefix("description"),
      scale,
      182,
      lineHeight = 20.0F
   )
   val identityY = 100
   // The identity box spans y 100 to 164; the name row sits at 114 and the meta line at 136 inside
   // it.
   CaseCards.addResultBox(node,
      id + "-identity-box", 24, identityY, width - 48, 64, style.withPathPrefix("identity.box", ComponentKind.Card), scale, 182, theme, node.palette.cardBackground
   )
   CaseCards.addAvatarAndName(node,
      id + "-identity",
      selectedCase.displayName.ifBlank { selectedCase.username },
      selectedCase.avatarUrl,
      style.withPathPrefix("identity", ComponentKind.Card),
      38,
      identityY + 14,
      width - 76,
      scale,
      183,
      theme,
      headingScale = 16.0F
   )
   node.addTextBlock(
      id + "-identity-meta",
      selectedCase.subtitle,
      86,
      identityY + 36,
      width - 110,
      18,
      TextStyle.Meta,
      node.palette.textSecondary,
      style.withPathPrefix("identity.meta"),
      scale,
      183,
      overflow = Overflow.Truncate,
      fontSize = 12.0F
   )
   // Vertical position of the next row; read again by the dropdown and input bounds.
   val rowY = Ref.IntRef()
   // The first row starts 18 below the identity box's bottom edge at 164.
   rowY.element = 182
   if (showApplication) {
      val hasScope = dialog.scopeOptions.isNotEmpty()
      val hasDuration = dialog.durationOptions.isNotEmpty()
      // With both lists present, scope gets 252 and duration starts at x 286 with width 270; with
      // only one present, it spans the full width - 48.
      val sideBySide = hasScope && hasDuration
      val scopeX = if (sideBySide) 252 else width - 48
      val durationX = if (sideBySide) 286 else 24
      val dropdownWidth = if (sideBySide) 270 else width - 48
      if (hasScope) {
         node.addTextBlock(
            id + "-scope-label",
            dialog.scopeLabel,
            24,
            rowY.element,
            scopeX,
            20,
            TextStyle.Subtitle,
            node.palette.textPrimary,
            style.withPathPrefix("scope.label"),
            scale,
            182,
            fontSize = 14.0F
         )
         // The shown value is the label of the first option marked selected, and the list opens
         // only when openDropdown equals this dropdown's key. A missing entry in dropdownStates
         // falls back to a fresh OptionalPair.
         node.addSelectDropdown(
            id + "-scope",
            SelectBox(
               "ban-scope",
               value = TextValue.Factory.literal(dialog.scopeOptions.firstOrNull { it.selected }?.label ?: ""),
               options = dialog.scopeOptions.map { SelectOption3(it.id, it.label, it.description, it.selected, it.enabled) },
               expanded = TextValue.Factory.literal(dialog.openDropdown == "scope"),
               state = dialog.dropdownStates["scope"] ?: OptionalPair()
            ),
            style.withPathPrefix("scope", ComponentKind.Select),
            scopeX,
            38,
            scale = scale,
            theme = theme,
            layer = 184,
            placement = ComponentKind2.Modal
         ) { scopeDropdownBounds(scale, rowY, scopeX, this) }
      }

      // Duration takes the right-hand slot when paired with scope and otherwise starts at x 24.
      if (hasDuration) {
         node.addTextBlock(
            id + "-duration-label",
            dialog.durationLabel,
            durationX,
            rowY.element,
            dropdownWidth,
            20,
            TextStyle.Subtitle,
            node.palette.textPrimary,
            style.withPathPrefix("duration.label"),
            scale,
            182,
            fontSize = 14.0F
         )
         node.addSelectDropdown(
            id + "-duration",
            SelectBox(
               "ban-duration",
               value = TextValue.Factory.literal(dialog.durationOptions.firstOrNull { it.selected }?.label ?: ""),
               options = dialog.durationOptions.map { SelectOption3(it.id, it.label, it.description, it.selected, it.enabled) },
               expanded = TextValue.Factory.literal(dialog.openDropdown == "duration"),
               state = dialog.dropdownStates["duration"] ?: OptionalPair()
            ),
            style.withPathPrefix("duration", ComponentKind.Select),
            dropdownWidth,
            38,
            scale = scale,
            theme = theme,
            layer = 184,
            placement = ComponentKind2.Modal
         ) { durationDropdownBounds(durationX, scale, rowY, dropdownWidth, this) }
      }

      // The row advances by 86 even when neither scope nor duration was added, so the layout below
      // stays fixed.
      rowY.element += 86
      if (dialog.contentOptions.isNotEmpty()) {
         node.addTextBlock(
            id + "-content-label",
            dialog.contentLabel,
            24,
            rowY.element,
            width - 48,
            20,
            TextStyle.Subtitle,
            node.palette.textPrimary,
            style.withPathPrefix("content.label"),
            scale,
            182,
            fontSize = 14.0F
         )
         // The content dropdown always spans the full inner width, width - 48.
         node.addSelectDropdown(
            id + "-content",
            SelectBox(
               "ban-content",
               value = TextValue.Factory.literal(dialog.contentOptions.firstOrNull { it.selected }?.label ?: ""),
               options = dialog.contentOptions.map { SelectOption3(it.id, it.label, it.description, it.selected, it.enabled) },
               expanded = TextValue.Factory.literal(dialog.openDropdown == "content"),
               state = dialog.dropdownStates["content"] ?: OptionalPair()
            ),
            style.withPathPrefix("content", ComponentKind.Select),
            width - 48,
            38,
            scale = scale,
            theme = theme,
            layer = 184,
            placement = ComponentKind2.Modal
         ) { contentDropdownBounds(scale, rowY, width, this) }
      }

      // This step also runs when contentOptions is empty, so with showApplication the note row
      // always begins at 182 + 86 + 86 = 354.
      rowY.element += 86
   }

   node.addTextBlock(
      id + "-note-label",
      dialog.noteLabel,
      24,
      rowY.element,
      width - 48,
      20,
      TextStyle.Subtitle,
      node.palette.textPrimary,
      style.withPathPrefix("note.label"),
      scale,
      182,
      fontSize = 14.0F
   )
   // The note id drops a trailing "-confirmation" from the dialog id, so "case-confirmation"
   // becomes "case-decision-note", and any other id is used unchanged.
   node.addInputField(
      id.removeSuffix("-confirmation") + "-decision-note",
      TextInputConfig(
         "note",
         dialog.noteText,
         dialog.noteHint,
         TextValue.Factory.literal(dialog.noteEnabled),
         slots = ComponentSlots2(dialog.noteInputAction, dialog.noteSubmitAction),
         multiline = true,
         maxLines = 3
      ),
      style.withPathPrefix("note", ComponentKind.Input),
      theme,
      183
   ) { noteInputBounds(scale, rowY, width, this) }
   // These heights match the last text row: with showApplication the progress line sits at 354 +
   // 160 = 514, and without it at 182 + 160 = 342, just under 344.
   val bodyHeight = if (showApplication) 514 else 344
   // dropdownIndex pushes the divider and buttons further down beyond the fixed body height.
   val buttonRowY = bodyHeight + dropdownIndex
   // Hint, status and progress sit at fixed offsets of 116, 138 and 160 below the note label, so
   // each keeps its place even when an earlier one is missing.
   node.addTextBlock(
      id + "-note-hint",
      dialog.noteHint,
      24,
      rowY.element + 116,
      width - 48,
      20,
      TextStyle.Meta,
      node.palette.textSecondary,
      style.withPathPrefix("note.hint"),
      scale,
      182,
      overflow = Overflow.Truncate
   )
   // Status is drawn only when non-blank, in the success color when statusSucceeded is set and the
   // error color otherwise.
   dialog.statusText.takeIf { it.isNotBlank() }?.let { status ->
      node.addTextBlock(
         id + "-status",
         status,
         24,
         rowY.element + 138,
         width - 48,
         20,
         TextStyle.Meta,
         if (dialog.statusSucceeded) node.palette.successText else node.palette.errorText,
         style.withPathPrefix("status"),
         scale,
         182,
         overflow = Overflow.Truncate
      )
   }

   dialog.progressText.takeIf { it.isNotBlank() }?.let { progress ->
      node.addTextBlock(
         id + "-progress",
         progress,
         24,
         rowY.element + 160,
         width - 48,
         20,
         TextStyle.Meta,
         node.palette.textSecondary,
         style.withPathPrefix("progress"),
         scale,
         182,
         overflow = Overflow.Truncate
      )
   }

   // The divider is built at buttonRowY, and the buttons sit 18 below it.
   node.child(id + "-divider") { buildDivider(scale, buttonRowY, width, theme, this) }
   // This uses the same suffix trimming as the note id, so all decision buttons share one root,
   // such as "case-decision-retry".
   val decisionRoot = id.removeSuffix("-confirmation") + "-decision"
   // Cancel is at x 24 with width 150 and is always enabled.
   node.addDecisionButton(
      decisionRoot + "-confirm-cancel",
      dialog.cancelLabel,
      dialog.cancelAction!!,
      24,
      buttonRowY + 18,
      150,
      ButtonStyle2.Neutral,
      style.withPathPrefix("cancel", ComponentKind.Button),
      scale,
      183,
      theme,
      true
   )
   // A pending retry replaces the apply button.
   if (dialog.retryAction != null) {
      // Retry takes the apply button's slot at x 344 with width 212 and uses the Warning style. It
      // is enabled only when retryEnabled is set.
      node.addDecisionButton(
         decisionRoot + "-retry",
         dialog.retryLabel,
         dialog.retryAction,
         344,
         buttonRowY + 18,
         212,
         ButtonStyle2.Warning,
         style.withPathPrefix("retry", ComponentKind.Button),
         scale,
         183,
         theme,
         dialog.retryEnabled
      )
   } else {
      // The !! on confirmAction is reached only when no retry is pending, so confirmAction must be
      // non-null in that case.
      node.addDecisionButton(
         decisionRoot + "-confirm-apply",
         dialog.confirmLabel,
         dialog.confirmAction!!,
         344,
         buttonRowY + 18,
         212,
         dialog.confirmStyle,
         style.withPathPrefix("confirm", ComponentKind.Button),
         scale,
         183,
         theme,
         dialog.confirmEnabled,
         dialog.confirmHint
      )
   }
}
