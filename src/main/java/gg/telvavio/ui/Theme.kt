/*
 * Each unset spec defaults to a related one, so passing only surface reskins every surface role,
 * and setting modal also covers popover and tooltip. These fallbacks apply only when the
 * constructor runs. copy keeps the current values instead, so copy(surface = x) leaves card and
 * the rest unchanged.
 */
package gg.telvavio.ui

/**
 * Surface specs per [WidgetKind] (lists pick a separate spec when selected),
 * plus state sprites for the two [AlertChannel]s.
 */
data class SkinTextures(
    val surface: NineSliceSpec = ButtonTextures.greyBoxTexture(),
    val card: NineSliceSpec = surface,
    val list: NineSliceSpec = surface,
    val listSelected: NineSliceSpec = list,
    val stat: NineSliceSpec = card,
    val modal: NineSliceSpec = surface,
    val popover: NineSliceSpec = modal,
    val tooltip: NineSliceSpec = popover,
    val socialDock: NineSliceSpec = surface,
    val slotStrip: NineSliceSpec = list,
    val discord: StateSprites = ButtonTextures.discordStyleOf(),
    val alert: StateSprites = ButtonTextures.alertStyleOf(),
) {
    /**
     * Selection changes the result only for List, FilterRail and SettingRow; ChatWindow and every
     * unlisted kind get surface.
     */
    fun resolve(kind: WidgetKind, selected: Boolean): NineSliceSpec = when (kind) {
        WidgetKind.Surface -> surface
        WidgetKind.Card -> card
        WidgetKind.List, WidgetKind.FilterRail, WidgetKind.SettingRow ->
            if (selected) listSelected else list
        WidgetKind.Stat -> stat
        WidgetKind.Modal -> modal
        WidgetKind.ContextMenu, WidgetKind.ActionPopover -> popover
        WidgetKind.Tooltip -> tooltip
        WidgetKind.SocialDock -> socialDock
        WidgetKind.SlotStrip -> slotStrip
        WidgetKind.ChatWindow -> surface
        else -> surface
    }

    /**
     * Picks the channel's sprite set and leaves the choice of state to its forState.
     */
    fun resolveState(channel: AlertChannel, state: InteractionState): NineSliceSpec = when (channel) {
        AlertChannel.Discord -> discord.forState(state)
        AlertChannel.Alert -> alert.forState(state)
    }
}
