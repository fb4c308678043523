/*
 * Classifies UI nodes for window handling, and every test first needs the node visible, enabled
 * and above zero opacity. A modal overlay then needs the Modal kind, a Panel or Card shown as a
 * Modal widget, or any dialog.
 */
package gg.telvavio.ui

/**
 * A modal overlay: visible, enabled and not fully transparent, and either of the modal kind, a floating
 * kind shown as a modal widget, or one with a dialog set.
 */
internal val UiNode.isModalOverlay: Boolean
  get() =
    visible &&
      enabled &&
      opacity > 0f &&
      (spec.kind == WidgetKind.Modal ||
        presentation.widget == Widget.Modal && spec.kind.isFloatingKind ||
        presentation.dialog != null)

/** Panels and cards are the floating kinds. */
private val WidgetKind.isFloatingKind: Boolean
  get() = this == WidgetKind.Panel || this == WidgetKind.Card

/** A visible, enabled, not fully transparent chat window. */
private val UiNode.isChatWindowOpen: Boolean
  get() = visible && enabled && opacity > 0f && spec.kind == WidgetKind.ChatWindow

/**
 * Returns the same result as isChatWindowOpen.
 */
internal val UiNode.isChatWindow: Boolean
  get() = isChatWindowOpen
