/*
 * Enumerates the named layout regions; ordinals follow declaration order, so inserting or
 * reordering entries changes each later entry's ordinal and any ordinal-based ordering.
 */
package gg.telvavio.ui

enum class LayoutSection {
    ShellChrome,
    WorkspaceNavigation,
    AccountCluster,
    SocialDock,
    GameReturn,
    RefPicker,
    Hero,
    KeyArt,
    SegmentedTabs,
    PrimaryAction,
    Popover,
    FeedList,
    List,
    StatTiles,
    PartnerTargets,
    ProfileSpine,
    ProfileCards,
    Search,
    Filters,
    Catalog,
    DetailPanel,
    Modal,
    SettingsRows,
    Chat,
    ContextMenu,
    RightRail,
    Leaderboard,
    Queue,
    TradingListings,
    StoreProducts,
    CosmeticsGrid,
    CreatorDirectory
}
