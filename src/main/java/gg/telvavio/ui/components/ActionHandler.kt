/*
 * The action handle some models type as ActionHandler: the same Icon2 the components keep in
 * their action slots and fire on click.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

/** An action a model carries: the [Icon2] whose key the shell dispatches. */
typealias ActionHandler = Icon2
