/*
 * Holds the labels, tooltips, actions and folder entries for one account; addAccountRows reads the
 * labels, tooltips and folders to build the rows.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2 as UiAction

public data class AccountRowModel(
    override val label: String,
    val icon: AccountIcon,
    val title: String,
    val readOnlyLabel: String,
    val readWriteLabel: String,
    val leftAction: UiAction?,
    val rightAction: UiAction?,
    val loadingText: String,
    val copyTooltip: String,
    val removeTooltip: String,
    val folders: List<Appearance>,
    val enabled: Boolean,
) : Labelled
