/*
 * Names the colour roles that widgets ask a Theme2 for. The entries are the roles the callers
 * name; Theme2 maps most of them onto one of its colour slots, and the rest (Teal, Purple, Pink,
 * NewsChipNew, NewsChipNewText) have no slot and keep the caller's literal until a theme sets them.
 * ColorRole2 is the same enum under the second name some callers import.
 */
package gg.telvavio.ui

/** A colour role a widget reads from a [Theme2]. */
enum class ColorRole {
    // Surfaces
    SurfaceBase,
    SurfaceNavigation,
    SurfaceCard,
    SurfaceRaised,
    Shell,
    Panel,
    ListRow,
    WorkbenchHeader,
    WorkbenchInset,
    WorkbenchStroke,
    StatPanel,

    // Text
    TextPrimary,
    TextStrong,
    TextBright,
    TextSecondary,
    TextMuted,
    TextMeta,
    TextOnAccent,
    ButtonText,
    InputPlaceholder,
    SelectChevron,
    Link,

    // Accents
    AccentDawn,
    AccentDawnHover,
    AccentDawnPress,
    DawnAccent,
    AccentInk,
    InteractiveAccent,
    McpvpAccent,

    // Semantic
    Success,
    SuccessHover,
    SuccessPress,
    Danger,
    DangerHover,
    DangerBright,
    Info,
    Teal,
    Purple,
    Pink,
    Topaz,

    // Gems and news chips
    Gems,
    GemsPillFill,
    GemsPillText,
    NewsChipDawn,
    NewsChipDawnText,
    NewsChipMcpvp,
    NewsChipMcpvpText,
    NewsChipNew,
    NewsChipNewText,

    // Scrims, scrollbars and rules
    ScrimHalf,
    ModalScrim,
    ScrollbarThumb,
    BorderStrong,
    BorderHairline,
    RuleStrong,
    TagOutline,
}

/** The second name callers use for [ColorRole]. */
typealias ColorRole2 = ColorRole
