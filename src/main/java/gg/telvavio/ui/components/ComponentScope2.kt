/*
 * Models a nested component scope: a dot-joined path plus default kind, variant, icon and style
 * that derived scopes and props inherit. withLayer extends the path and may override those
 * defaults. asContent and asOverlay switch the kind and extend the path only for a non-blank
 * suffix. createSpec turns the scope into ComponentProps whose id is the scoped path and whose
 * label is the scope's id. Scale and theme are carried through every copy.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.ComponentKind2
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.Stage
import gg.telvavio.ui.Theme

/**
 * When no path is given, it starts out equal to id.
 */
data class ComponentScope2(
    val id: String? = null,
    val path: String? = id,
    val kind: ComponentKind2? = null,
    val variant: Stage? = null,
    val icon: String? = null,
    val style: Any? = null,
    val scale: Float = 1f,
    val theme: Theme = Theme.default,
) {

    init {
        // copy also runs this check, so every derived scope must keep a positive scale.
        require(scale > 0f) { "Component scope scale must be positive." }
    }

    fun createSpec(
        suffix: String? = null,
        size: ComponentKind? = null,
        subtitle: String? = null,
        layout: Icon2? = null,
        kind: ComponentKind2? = this.kind,
        variant: Stage? = this.variant,
        icon: String? = this.icon,
        style: Any? = this.style,
    ): ComponentProps {
        // Size, subtitle and layout are not taken from the scope and stay null unless passed.
        return ComponentProps(
            layer = kind,
            variant = variant,
            widget = size,
            id = scopedPath(suffix),
            label = id,
            icon = icon,
            subtitle = subtitle,
            style = style,
            layout = layout,
        )
    }

    /**
     * createSpec under its callers' named forms: the child's name as key or owner (an id replaces
     * the whole path), its widget kind as kind or description, its layer as role or
     * backgroundKind, its variant as stage, and its icon under the names its callers give it.
     */
    fun createSpec(
        key: String? = null,
        kind: ComponentKind? = null,
        icon: String? = this.icon,
        owner: String? = key,
        id: String? = scopedPath(owner),
        description: ComponentKind? = kind,
        role: ComponentKind2? = this.kind,
        backgroundKind: ComponentKind2? = role,
        stage: Stage? = variant,
        src: String? = icon,
        iconName: String? = src,
        iconGlyph: String? = iconName,
        imageUrl: String? = iconGlyph,
        defaultStyleClass: String? = imageUrl,
    ): ComponentProps =
        createSpec(null, description, kind = backgroundKind, variant = stage, icon = defaultStyleClass).copy(id = id)

    /**
     * The call form `copy(path, widget[, icon])`: the props of the node at [path] (which replaces
     * this scope's path) with the widget kind [kind], in this scope's layer, variant and style.
     */
    fun copy(path: String? = this.path, kind: ComponentKind? = null, icon: String? = this.icon): ComponentProps =
        ComponentProps(layer = this.kind, variant = variant, widget = kind, id = path, label = id, icon = icon, style = style)

    /** The theme under the callers' name `settings`. */
    val settings: Theme get() = theme

    /**
     * Only the path grows and id is unchanged: path "menu" with suffix "row" becomes "menu.row".
     */
    fun withLayer(
        suffix: String,
        kind: ComponentKind2? = this.kind,
        variant: Stage? = this.variant,
        icon: String? = this.icon,
        style: Any? = this.style,
    ): ComponentScope2 =
        copy(
            path = scopedPath(suffix),
            kind = kind,
            variant = variant,
            icon = icon,
            style = style,
        )

    /**
     * A null or blank suffix leaves the path as it is and changes only kind, variant, icon and
     * style.
     */
    fun asContent(
        suffix: String? = null,
        variant: Stage = Stage.ContentStage,
        icon: String? = this.icon,
        style: Any? = this.style,
    ): ComponentScope2 = suffix?.takeIf { it.isNotBlank() }
        ?.let { withLayer(it, ComponentKind2.Content, variant, icon, style) }
        ?: copy(kind = ComponentKind2.Content, variant = variant, icon = icon, style = style)

    fun asOverlay(
        suffix: String? = null,
        variant: Stage = Stage.Overlay,
        icon: String? = this.icon,
        style: Any? = this.style,
    ): ComponentScope2 = suffix?.takeIf { it.isNotBlank() }
        ?.let { withLayer(it, ComponentKind2.Overlay, variant, icon, style) }
        ?: copy(kind = ComponentKind2.Overlay, variant = variant, icon = icon, style = style)

    fun withTheme(theme: Theme): ComponentScope2 = copy(theme = theme)

    // Joins this scope's path and the suffix with a dot; a blank part is left out.
    fun scopedPath(suffix: String?): String? =
        when {
            // For example, a null path with suffix "x" gives "x". A blank suffix returns the path,
            // even when that path is null.
            suffix.isNullOrBlank() -> path
            path.isNullOrBlank() -> suffix
            else -> "$path.$suffix"
        }
}
