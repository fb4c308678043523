/*
 * Holds the settings for one dropdown entry as an immutable data class, with a secondary
 * constructor that fills most fields from defaults and takes the icons as one HeaderFooter value.
 * Only label, description, leadingIcon, style, enabled and action can be read from outside. The
 * private fields still count in the generated equals, hashCode and copy.
 */
package gg.telvavio.ui.components

/**
 * The primary constructor takes leadingIcon and trailingIcon directly. A call that passes
 * headerFooter resolves to the secondary constructor instead.
 */
data class DropdownEntrySpec(
    private val id: String,
    val label: String,
    private val key: String,
    private val tooltip: String?,
    private val collapsible: Boolean,
    private val secondaryText: String?,
    val description: String?,
    private val hint: String?,
    private val badge: String?,
    val leadingIcon: gg.telvavio.ui.Icon2?,
    private val trailingIcon: gg.telvavio.ui.Icon2?,
    private val title: String,
    private val subtitle: String,
    private val ariaLabel: String,
    private val href: String,
    private val target: String,
    private val rel: String,
    private val testId: String,
    private val size: gg.telvavio.ui.ButtonStyle2?,
    val style: gg.telvavio.ui.ButtonStyle2?,
    val enabled: Boolean,
    private val emphasis: gg.telvavio.ui.ButtonStyle2?,
    private val focusable: Boolean,
    private val statusText: String?,
    private val statusLabel: String?,
    private val menuLabel: String?,
    private val statusId: String?,
    val action: ProgressState?,
    private val panel: CheckboxGroup?,
    private val popup: StatusLabel?,
    private val titleStyle: gg.telvavio.ui.TextStyle,
    private val metaStyle: gg.telvavio.ui.TextStyle,
) {
    /**
     * The defaults form two chains. Title comes from id, and subtitle and ariaLabel come from
     * title. Target also comes from id, and rel and testId come from target. With id "save", the
     * entry gets subtitle "save-status", ariaLabel "save-menu", rel "save.status" and testId
     * "save.menu". Overriding title or target moves only its own chain. The header of headerFooter
     * becomes leadingIcon and its footer becomes trailingIcon.
     */
    constructor(
        id: String,
        label: String,
        key: String,
        tooltip: String? = null,
        collapsible: Boolean = true,
        secondaryText: String? = null,
        description: String? = null,
        hint: String? = null,
        badge: String? = null,
        headerFooter: HeaderFooter,
        title: String = id,
        subtitle: String = "$title-status",
        ariaLabel: String = "$title-menu",
        href: String = "V",
        target: String = id,
        rel: String = "$target.status",
        testId: String = "$target.menu",
        size: gg.telvavio.ui.ButtonStyle2? = null,
        style: gg.telvavio.ui.ButtonStyle2? = null,
        enabled: Boolean = true,
        emphasis: gg.telvavio.ui.ButtonStyle2? = gg.telvavio.ui.ButtonStyle2.Primary,
        focusable: Boolean = false,
        statusText: String? = null,
        statusLabel: String? = null,
        menuLabel: String? = null,
        statusId: String? = "asset.launcher.theme.dawn-ui.icon.dropdown-menu-solid",
        action: ProgressState? = null,
        panel: CheckboxGroup? = null,
        popup: StatusLabel? = null,
        titleStyle: gg.telvavio.ui.TextStyle = gg.telvavio.ui.TextStyle.Title,
        metaStyle: gg.telvavio.ui.TextStyle = gg.telvavio.ui.TextStyle.Meta,
    ) : this(
        id = id,
        label = label,
        key = key,
        tooltip = tooltip,
        collapsible = collapsible,
        secondaryText = secondaryText,
        description = description,
        hint = hint,
        badge = badge,
        leadingIcon = headerFooter.header?.let { gg.telvavio.ui.Icon2(it.key) },
        trailingIcon = headerFooter.footer?.let { gg.telvavio.ui.Icon2(it.key) },
        title = title,
        subtitle = subtitle,
        ariaLabel = ariaLabel,
        href = href,
        target = target,
        rel = rel,
        testId = testId,
        size = size,
        style = style,
        enabled = enabled,
        emphasis = emphasis,
        focusable = focusable,
        statusText = statusText,
        statusLabel = statusLabel,
        menuLabel = menuLabel,
        statusId = statusId,
        action = action,
        panel = panel,
        popup = popup,
        titleStyle = titleStyle,
        metaStyle = metaStyle,
    )
}
