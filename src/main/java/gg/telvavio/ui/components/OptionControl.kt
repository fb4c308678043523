/*
 * The custom control an option row may show in place of its base widget (OptionEntry's
 * customWidget, the option row's control). No file reads a member of it, so it declares none.
 */
package gg.telvavio.ui.components

/** A custom control an option row shows in place of its base widget. */
interface OptionControl
