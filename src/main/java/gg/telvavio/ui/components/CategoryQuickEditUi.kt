/*
 * Draws a category quick-edit control: a transparent clickable row that is always present and,
 * only while the action is editing, a modal overlay panel anchored to that row. The panel holds a
 * title, a dropdown of the action's options, and cancel and save buttons. All positions are
 * unscaled units passed through dip(scale), with the panel's children placed relative to the
 * panel's own top-left corner.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Alignment2
import gg.telvavio.ui.BoundsBuilder
import gg.telvavio.ui.ButtonStyle2
import gg.telvavio.ui.CardBuilder
import gg.telvavio.ui.Color
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentKind2
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.StyleBuilder
import gg.telvavio.ui.TextStyle
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Theme

fun renderCategoryQuickEdit(
    hit: ComponentScope,
    prefix: String,
    edit: MessageAction,
    x: Int,
    y: Int,
    width: Int,
    scale: Float,
    ui: Theme,
    style: ComponentProps,
) {
    // This id is also the anchor that buildContextMenu attaches the overlay to, so the row and the
    // panel must share the same prefix.
    val editId = "$prefix-category-quick-edit"
    hit.element(editId) { e -> buildQuickEditContent(edit, x, scale, y, width, style, e) }
    // Returning here means no overlay is registered at all while not editing, rather than a hidden
    // one.
    if (!edit.editing) return

    // Child bounds are hardcoded against these sizes: 12-unit side insets give a content width of
    // 288 - 24 = 264, and the buttons end at 82 + 34 = 116, leaving 16 units below them in the
    // 132-unit panel.
    val editorWidth = 288
    val editorHeight = 132
    hit.overlay("$prefix-category-quick-edit-editor") { builder ->
        buildEditor(
            prefix = prefix,
            edit = edit,
            editorWidth = editorWidth,
            style = style,
            scale = scale,
            ui = ui,
            anchorX = x,
            anchorY = y,
            editorHeight = editorHeight,
            editId = editId,
            scope = builder,
        )
    }
}

private fun buildQuickEditContent(
    edit: MessageAction,
    x: Int,
    scale: Float,
    y: Int,
    width: Int,
    style: ComponentProps,
    scope: ComponentScope,
) {
    // Clicking the row only runs openAction; this code never sets editing itself.
    scope.onClick(edit.openAction)
    scope.bounds { b -> setQuickEditBounds(x, scale, y, width, b) }
    scope.style { b -> applyTransparentLayer(b) }
    scope.card { s -> applyEditButtonStyle(style, s) }
}

/**
 * The row is always 30 units tall, so the panel's 36-unit offset leaves a 6-unit gap below it.
 */
private fun setQuickEditBounds(x: Int, scale: Float, y: Int, width: Int, b: BoundsBuilder) {
    b.x(x.dip(scale))
    b.y(y.dip(scale))
    b.width(width.dip(scale))
    b.height(30.dip(scale))
}

private fun applyTransparentLayer(b: StyleBuilder) {
    b.background(TextValue.literal(Color.transparent))
    // Layer 30 keeps the row beneath the editor panel (80) and its dropdown (100).
    b.zIndex(30)
}

private fun applyEditButtonStyle(style: ComponentProps, s: CardBuilder) {
    s.applyTo(style, ComponentKind.Button)
}

private fun buildEditor(
    prefix: String,
    edit: MessageAction,
    editorWidth: Int,
    style: ComponentProps,
    scale: Float,
    ui: Theme,
    anchorX: Int,
    anchorY: Int,
    editorHeight: Int,
    editId: String,
    scope: ComponentScope,
) {
    // The overlay exists only while editing, so it is made visible unconditionally.
    scope.visible(TextValue.literal(true))
    scope.bounds { b -> setBoxBounds(anchorX, scale, anchorY, editorWidth, editorHeight, b) }
    scope.style { b -> applyEditorPanelStyle(ui, scale, b) }
    scope.card { s -> buildContextMenu(style, edit, editId, s) }
    scope.addStyledText(
        "$prefix-category-quick-edit-title",
        edit.title, 12, 7, editorWidth - 24, 22, TextStyle.Button,
        scope.palette.titleColor(),
        style.withPathPrefix("editor.title"),
        scale, 13,
        alignment2 = Alignment2.Center,
    )
    // Falls back to an empty label when no option's value equals selectedValue; if several options
    // match, the first one's label wins.
    val selectedLabel = edit.options.firstOrNull { option -> option.value == edit.selectedValue }?.label.orEmpty()
    // Options are marked selected by the same equality test, so a duplicated value marks every
    // copy as selected. The select's own id is built from edit.id, not prefix.
    scope.addSelectDropdown(
        id = "$prefix-category-quick-edit-select",
        select = Select(
            id = "community.staff.quickEdit.select.${edit.id}",
            header = null,
            label = TextValue.literal(selectedLabel),
            options = edit.options.map { option ->
                LabeledOption(option.value, option.label, option.hint, option.value == edit.selectedValue)
            },
            placeholder = TextValue.literal(edit.placeholder),
            visibleRows = 5,
            callbacks = SelectCallbacks(edit.onSelect, edit.onOpenChange),
        ),
        style = style.withPathPrefix("editor.select", size = ComponentKind.Select).copy(layer = ComponentKind2.Overlay),
        width = editorWidth - 24,
        height = 34,
        scale = scale,
        theme = ui,
        zIndex = 100,
        setBounds = { b: BoundsBuilder -> setSelectBounds(scale, editorWidth, b) },
    )
    // Cancel and save each take 128 of the 264 content units, with an 8-unit gap between them: 12
    // to 140, then 148 to 276.
    scope.buildButtonContent(
        id = "$prefix-category-quick-edit-cancel",
        title = TextValue.literal(edit.cancelLabel),
        icon = edit.cancel,
        frameStyle = ButtonStyle2.NeutralSmall,
        scale = scale,
        ui = ui,
        style = style.withPathPrefix("editor.cancel", ComponentKind.Button),
        minWidth = 85,
        setBounds = { b -> setCancelBounds(scale, b) },
    )
    // Save is disabled exactly when edit.save is null; cancel has no such check.
    scope.buildButtonContent(
        id = "$prefix-category-quick-edit-save",
        title = TextValue.literal(edit.saveLabel),
        icon = edit.save,
        frameStyle = ButtonStyle2.PrimarySmall,
        enabled = TextValue.literal(edit.save != null),
        scale = scale,
        ui = ui,
        style = style.withPathPrefix("editor.save", ComponentKind.Button),
        minWidth = 85,
        setBounds = { b -> setSaveBounds(scale, b) },
    )
}

// The editor panel opens 36 units below the quick-edit row.
private fun setBoxBounds(
    anchorX: Int,
    scale: Float,
    anchorY: Int,
    editorWidth: Int,
    editorHeight: Int,
    b: BoundsBuilder,
) {
    b.x(anchorX.dip(scale))
    b.y((anchorY + 36).dip(scale))
    b.width(editorWidth.dip(scale))
    b.height(editorHeight.dip(scale))
}

private fun applyEditorPanelStyle(ui: Theme, scale: Float, b: StyleBuilder) {
    b.background(TextValue.literal(ui.colors.panel))
    // The corner radius is scaled as a plain float multiplication rather than through dip.
    b.radius(16f * scale)
    b.zIndex(80)
    // The select's menu (100) hangs below the panel, so the panel does not clip its children.
    b.clip(false)
}

private fun buildContextMenu(
    style: ComponentProps,
    edit: MessageAction,
    editId: String,
    s: CardBuilder,
) {
    // edit.cancel is passed as the menu's close handler, so closing the panel and pressing cancel
    // share one action.
    s.applyTo(
        style.withPathPrefix("editor", ComponentKind.ContextMenu)
            .copy(layer = ComponentKind2.Overlay, close = edit.cancel),
        ComponentKind.ContextMenu,
    )
    // Anchoring to editId ties the panel to the quick-edit row registered in
    // renderCategoryQuickEdit.
    s.anchor(editId)
    s.modal(true)
}

private fun setSelectBounds(scale: Float, editorWidth: Int, b: BoundsBuilder) {
    b.x(12.dip(scale))
    // The select starts at 34, just below the title, which spans 7 to 29; it ends at 68, leaving
    // 14 units before the buttons.
    b.y(34.dip(scale))
    b.width((editorWidth - 24).dip(scale))
    b.height(34.dip(scale))
}

private fun setCancelBounds(scale: Float, b: BoundsBuilder) {
    b.x(12.dip(scale))
    b.y(82.dip(scale))
    b.width(128.dip(scale))
    b.height(34.dip(scale))
}

private fun setSaveBounds(scale: Float, b: BoundsBuilder) {
    // This x of 148 is fixed rather than derived from editorWidth, so resizing the panel does not
    // move the save button.
    b.x(148.dip(scale))
    b.y(82.dip(scale))
    b.width(128.dip(scale))
    b.height(34.dip(scale))
}
