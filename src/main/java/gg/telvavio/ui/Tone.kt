/*
 * Tone constants with no behavior attached here. Declaration order fixes each ordinal and the
 * order of entries.
 */
package gg.telvavio.ui

enum class Tone {
    Primary,
    Gold,
    PrimarySmall,
    Mcpvp,
    McpvpSmall,
    Default,
    Neutral,
    NeutralSmall,
    Info,
    Aternos,
    AternosNav,
    Green01,
    Success,
    Warning,
    Purple,
    Pink,
    AccountActive,
    AccountAvailable,
    Danger,
    Nav,
    NavPrimary,
    NavStore,
    NavDanger,
    NavMcpvpDanger,
    NavSuccess,
}

/** [Tone] under the names its other callers use: button styles and button kinds. */
typealias ButtonStyle2 = Tone
typealias ButtonKind = Tone
