/*
 * Names the surface roles with string keys, and fromKey maps a key back to its role.
 */
package gg.telvavio.ui.theme

/** Closed surface-role names. */
public enum class SurfaceKind(public val key: String) {
    Default("default"),
    Panel("panel"),
    Card("card"),
    ListRow("listRow"),
    Modal("modal"),
    Popover("popover"),
    Tooltip("tooltip"),
    Sidebar("sidebar"),
    TopBar("topBar"),
    Input("input"),
    Chip("chip"),
    Badge("badge"),
    NewsCard("newsCard"),
    HeroCard("heroCard");

    public companion object {
        /**
         * Null for an unknown key or one with different letter case.
         */
        public fun fromKey(key: String): SurfaceKind? = entries.firstOrNull { it.key == key }
    }
}
