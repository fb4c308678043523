/*
 * The names the status alert (StatusAlertComponents) imports from gg.telvavio.ui: the action a
 * control fires (Action, the same Icon2 the components keep in their action slots) and the role a
 * node plays for assistive tools (Role, the widget kind its card is applied as).
 */
package gg.telvavio.ui

/** An action a control fires: the [Icon2] whose key the shell dispatches. */
typealias Action = Icon2

/** The role a node plays (card, badge, button): its [Widget] kind. */
typealias Role = Widget
