/*
 * Maps widget kinds to surface kinds and tones to token sources, and tells Play keys by their
 * suffix. The three functions share no state and can be called in any order.
 */
package gg.telvavio.ui.theme

import gg.telvavio.ui.Tone
import gg.telvavio.ui.WidgetKind

/** Maps widget kinds and tones onto theme surface kinds and token sources. */
object StyleMapper {
  /** Surface kind for a widget kind, or null when none fits. */
  fun mapComponent(kind: WidgetKind): SurfaceKind? = when (kind) {
    // Several widget kinds share one surface, and any kind not listed reaches the else branch and
    // gets null, so callers must handle a missing surface.
    WidgetKind.Card, WidgetKind.Stat -> SurfaceKind.Card
    WidgetKind.Surface, WidgetKind.ChatWindow, WidgetKind.SlotStrip -> SurfaceKind.Panel
    WidgetKind.List, WidgetKind.FilterRail, WidgetKind.SettingRow -> SurfaceKind.ListRow
    WidgetKind.Modal -> SurfaceKind.Modal
    WidgetKind.ActionPopover, WidgetKind.ContextMenu -> SurfaceKind.Popover
    WidgetKind.Tooltip -> SurfaceKind.Tooltip
    WidgetKind.SocialDock -> SurfaceKind.Sidebar
    WidgetKind.Input, WidgetKind.SearchBox, WidgetKind.SelectBox -> SurfaceKind.Input
    WidgetKind.Chip -> SurfaceKind.Chip
    WidgetKind.Badge, WidgetKind.CurrencyPill -> SurfaceKind.Badge
    else -> null
  }

  /**
   * Theme token for a Tone — total `when`, so every Tone must be classified here.
   *
   * [play] switches primary-like and success tones to the Play token; [selected] picks the
   * selected tab token for nav tones.
   */
  fun mapVariant(tone: Tone, selected: Boolean = false, play: Boolean = false): TokenSource = when (tone) {
    // Play reroutes only primary-like and success tones, and only nav tones read selected; danger,
    // secondary and neutral tones ignore both flags.
    Tone.Primary, Tone.PrimarySmall, Tone.Gold, Tone.Warning, Tone.Mcpvp, Tone.McpvpSmall ->
      if (play) TokenSource.Play else TokenSource.Primary
    Tone.Success, Tone.Green01 -> if (play) TokenSource.Play else TokenSource.Success
    Tone.Danger -> TokenSource.Danger
    Tone.Info, Tone.Aternos, Tone.AternosNav, Tone.Purple, Tone.Pink -> TokenSource.Secondary
    Tone.Default, Tone.Neutral, Tone.NeutralSmall, Tone.AccountActive, Tone.AccountAvailable -> TokenSource.Neutral
    Tone.Nav, Tone.NavPrimary, Tone.NavStore, Tone.NavDanger, Tone.NavMcpvpDanger, Tone.NavSuccess ->
      if (selected) TokenSource.TabSelected else TokenSource.Tab
  }

  /** True for Play keys: `play`, or ending in `-play`, `.play`, `-play-button` or `-launch-button` (case-insensitive). */
  fun isPlayLabel(label: String): Boolean {
    // Locale.ROOT keeps lowercasing independent of the device locale, so "Lobby.PLAY" becomes
    // "lobby.play" and matches the ".play" suffix.
    val key = label.lowercase(java.util.Locale.ROOT)
    // "display" does not match: it ends in "play" but not in "-play" or ".play".
    return key == "play" || key.endsWith("-play") || key.endsWith(".play") ||
      key.endsWith("-play-button") || key.endsWith("-launch-button")
  }
}
