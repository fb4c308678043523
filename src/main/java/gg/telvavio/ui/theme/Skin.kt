/*
 * Bundles everything one skin needs, with per-role container and button styles kept in lists
 * indexed by enum ordinal. The init block checks the list lengths, so role lookups stay in range.
 * matchesPersisted reuses data-class equality after copying over name and key.
 */
package gg.telvavio.ui.theme

/** One skin: palette, text style, per-role containers and buttons. */
data class Skin(
    val name: String,
    val variant: ColorScheme,
    val key: String,
    val palette: Palette,
    val text: BoxStyle,
    private val containers: List<ContainerStyle>,
    private val buttons: List<ButtonSpec>,
    val iconSet: ElementStyle,
    val motion: Motion,
    val sizing: Sizing,
    /** Effects: hover lift and animations. */
    val spacing: BoolOverrides,
    /** Scrollbar sprites: thumb and track. */
    val roles: LayerPair,
    val frame: Brush?
) {
    init {
        // Each list needs exactly one entry per enum constant, in declaration order. A wrong
        // length throws IllegalArgumentException at construction.
        require(containers.size == SurfaceKind.entries.size) { "Every container role must resolve." }
        require(buttons.size == TokenSource.entries.size) { "Every button role must resolve." }
    }

    fun container(role: SurfaceKind): ContainerStyle = containers[role.ordinal]

    fun getContainer(role: SurfaceKind): ContainerStyle = container(role)

    fun getButton(role: TokenSource): ButtonSpec = button(role)

    /** The colour scheme the skin is based on. */
    val base: ColorScheme get() = variant

    /** The page background. */
    val background: ElementStyle get() = iconSet

    /** The icon pack and tints. */
    val icons: Motion get() = motion

    /** The logo fill, or null for the default logo. */
    fun frame(): Brush? = frame

    /** True when the default container has no corner radius. */
    val isCollapsed: Boolean
        get() = container(SurfaceKind.Default).radius <= 0f

    /** True when any container or button state uses a named-color brush as background. */
    val hasCustomContent: Boolean
        get() = containers.any { it.background is Brush.NamedColorBrush } ||
            buttons.any { role ->
                listOf(role.normal, role.hovered, role.pressed, role.disabled)
                    .any { it.background is Brush.NamedColorBrush }
            }

    /**
     * Index is the role's ordinal, so reordering TokenSource changes which button spec each role
     * gets.
     */
    fun button(role: TokenSource): ButtonSpec = buttons[role.ordinal]

    /** Equal to [other] in everything except name and key. */
    fun matchesPersisted(other: Skin): Boolean =
        copy(name = other.name, key = other.key) == other
}
