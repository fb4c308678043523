/*
 * The model an instance page's header (InstanceHeader's addInstanceHeader and headerHeight) is
 * drawn from: the instance's history (name, kind, version, art,
 * play time, the pack that manages it), its actions (play, open folder, export, overflow, icon
 * well), its share status and sharer, its host row, its launch state with progress, its extra
 * navigation rows, and the badges (InfoRow) the header lays out under the banner. Each row of
 * the header's info stack is a caption over a value; the field names are the header's.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Color
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.Tone

/**
 * One instance as its header shows it. [modsValue], [lastPlayedValue], [managedValue] and
 * [packVersionValue] are the captions of the mods, last-played, managed and pack-version rows
 * (their values come from [history] and its pack); [icons] adds one row per navigation entry.
 */
data class InstanceEntry(
    val history: InstanceHistory,
    val actions: InstanceActions,
    val modsValue: String,
    val lastPlayedValue: String,
    val managedValue: String = "",
    val packVersionValue: String = "",
    val status: ShareStatus? = null,
    val host: HostEntry? = null,
    val launch: LaunchState? = null,
    val icons: List<NavItem3> = emptyList(),
    val description: String? = null,
    val optimizedLabel: String = "",
)

/**
 * What the instance is and has been: its [name], profile [kind] (a " profile" suffix is dropped
 * for the badge), game [version] and [build], art and icon asset keys, the values of the mods
 * and play-time rows with the last-played value, an optional sandbox note and the managing
 * [pack].
 */
data class InstanceHistory(
    val name: String,
    val kind: String,
    val version: String,
    val build: String,
    val modsLabel: String,
    val playtimeValue: String,
    val playtimeLabel: String,
    val lastPlayedLabel: String,
    val optimized: Boolean = false,
    val sandboxed: String? = null,
    val primaryArt: String? = null,
    val fallbackArt: String? = null,
    val iconKey: String? = null,
    val pack: PackSummary? = null,
)

/**
 * The header's actions. Each side button is a label and an action: [openFolder] labels the
 * open-folder button that fires [openFolderAction], [export] labels the export button that
 * fires [exportAction] (the header reads them in that order). [play] is the play action when no
 * launch state is given; [overflowIcon] the gear's action, [overflowTooltip] its tooltip and
 * [iconWell] the icon's action.
 */
data class InstanceActions(
    val play: Icon2? = null,
    val openFolder: String? = null,
    val openFolderAction: Icon2? = null,
    val export: String? = null,
    val exportAction: Icon2? = null,
    val overflowIcon: Icon2? = null,
    val overflowTooltip: String? = null,
    val iconWell: Icon2? = null,
)

/** Whether the instance is shared with the user, the badge saying so, and who shared it. */
data class ShareStatus(
    val isShared: Boolean,
    val sharedBadgeText: String = "",
    val sharedBy: SharedBy? = null,
    val sharedByCaption: String? = null,
)

/** The sharer: [name], an avatar asset, and the action its row fires. */
data class SharedBy(val name: String, val avatar: String? = null, val icon: Icon2? = null)

/**
 * The play button's state while the instance launches or runs: its label ([id]), the [action]
 * it fires, its [style] (Danger shows stop), an optional [progress], a description and whether
 * it is [enabled] (null: enabled).
 */
data class LaunchState(
    val id: String? = null,
    val action: Icon2? = null,
    val style: Tone? = null,
    val progress: LaunchProgress? = null,
    val description: String? = null,
    val enabled: Boolean? = null,
)

/** How far a launch or install has got, 0..1. */
data class LaunchProgress(val state: Float)

/**
 * The pack that manages an instance: its [title] (the managed row's value), [description] (the
 * pack-version row's value) with an optional [style] after it, shown in the accent when
 * [tooltip] is set; [badge] is the managed row's action and [shortcut] its tooltip.
 */
data class PackSummary(
    val title: String,
    val description: String,
    val style: String? = null,
    val tooltip: Boolean = false,
    val badge: Icon2? = null,
    val shortcut: String? = null,
)

/**
 * One badge under the header's banner: its [key], [label], fill [color] and border colour
 * ([style]), the badge's props and its label's.
 */
data class InfoRow(
    val key: String,
    val label: String,
    val color: Color,
    val style: Color,
    val badgeStyle: ComponentProps,
    val labelStyle: ComponentProps,
)
