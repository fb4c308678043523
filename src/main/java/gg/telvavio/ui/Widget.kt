/*
 * Enumerates widget types; declaration order fixes each constant's ordinal.
 */
package gg.telvavio.ui

enum class Widget {
    Shell, Navigation, Button, IconButton, SegmentedTab, Badge, Card, List, Input, Search,
    Select, Toggle, Slider, Scrollbar, ProgressBar, WindowControls, Modal, Tooltip,
    ContextMenu, SocialDock, ProfileCard, MarketplaceItem, DetailPanel, Queue,
    Leaderboard, RefPicker,
}

/** [Widget] under the name its other callers use. */
typealias ComponentKind = Widget
