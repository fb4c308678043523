/*
 * Region constants with no behavior attached here. Declaration order fixes each ordinal.
 */
package gg.telvavio.ui

enum class UiRegion {
    TitleBar,
    TopNav,
    WorkspaceBrand,
    WindowControls,
    AccountCluster,
    RightRail,
    SocialDock,
    GameReturn,
    PrototypeTools,
    Inspector,
    ContentStage,
    ProfileSpine,
    Overlay,
}

/** [UiRegion] under the name its other callers use. */
typealias Stage = UiRegion
