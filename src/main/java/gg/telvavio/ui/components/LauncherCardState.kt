/*
 * What one launcher profile card (CardRenderer's renderCard) shows: the profile's texts and icons,
 * its launch status with the progress, and the actions of its click, icon, play/stop, launch
 * another and open controls.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

/**
 * One profile card. [primaryAction] is the play (Ready) or stop (Running) action, [stopIcon] the
 * stop action offered while Launching or Installing; [progress] is 0..1 or null.
 */
data class LauncherCardState(
    val key: String,
    val title: String,
    val meta: String,
    val status: LaunchStatus,
    val defaultIcon: String,
    val metaSecondary: String? = null,
    val iconOverride: String? = null,
    val loaderIcon: String? = null,
    val backdropKey: String? = null,
    val sandboxedText: String? = null,
    val isDawnOptimized: Boolean = false,
    val dawnOptimizedTooltip: String? = null,
    val isPinned: Boolean = false,
    val isSelected: Boolean = false,
    val isShrinkable: Boolean = false,
    val statusText: String? = null,
    val progress: Float? = null,
    val clickAction: Icon2? = null,
    val openAction: Icon2? = null,
    val iconAction: Icon2? = null,
    val primaryAction: Icon2? = null,
    val stopIcon: Icon2? = null,
    val launchAnotherIcon: Icon2? = null,
    val playLabel: String = "Play",
    val stopLabel: String = "Stop",
    val launchAnotherLabel: String = "",
    val playTooltip: String = "",
    val stopTooltip: String = "",
    val openTooltip: String = "",
    val launchAnotherTooltip: String = "",
    val playIcon: String = "asset.launcher.play.icon",
    val openIconKey: String = "asset.launcher.open.icon",
)
