/*
 * Lists the widget types a node spec can declare; NodeIndex checks Skeleton and ProgressBar to
 * choose placeholder animations.
 */
package gg.telvavio.ui

enum class WidgetKind {
    Panel, Surface, Row, Column, Stack, Grid, Scroll, Inset, Anchor, Circle,
    Text, Button, IconButton, Image, SlotStrip, TabStrip, List, Input, SearchBox,
    SelectBox, Checkbox, Toggle, Slider, ProgressBar, Badge, Chip, CurrencyPill,
    InstallButton, Avatar, Divider, Stat, Card, FilterRail, ViewToggle, SettingRow,
    Modal, ActionPopover, ChatWindow, SocialDock, ContextMenu, Scrollbar, Tooltip,
    Skeleton,
}

/** [WidgetKind] under the name its other callers use. */
typealias ElementType = WidgetKind
