/*
 * Holds the settings for a multi-step flow: the cards to show, heading and title text, navigation
 * labels and visibility, and optional icons. Most fields have defaults, such as three visible
 * steps.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon

data class WizardConfig(
    val items: List<CardSpec>,
    val heading: String,
    val leading: Icon?,
    val dismissible: Boolean,
    val subtitle: String? = null,
    val title: String,
    val expanded: Boolean = false,
    val columns: Int = 0,
    val selectedIndex: Int? = null,
    val header: Icon? = null,
    val footer: Icon? = null,
    val backLabel: String = "Back",
    val nextLabel: String = "Next",
    val navigationVisible: Boolean = true,
    val linear: Boolean = false,
    val visibleSteps: Int = 3,
)
