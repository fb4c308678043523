/*
 * The Settings destination: SettingsPanelsKt's addSidebar lists the sections by group (those its
 * search field matches), the selected one marked, with the launcher's version at its foot; AccountSettingsLayout's buildPanel shows the
 * selected section's setting rows (grouped row cards with their toggles, or, for a row the data gives a
 * type, its select or number or text field with a Reset link back to its default), the Save button with its
 * status and, when the user leaves the section with unsaved changes, the discard dialog; Settings by the
 * rail (or any route) is left the same way, the dialog's discard going on to it. The
 * Accounts section adds the account cards above its rows (AccountsSection; an account name being
 * edited counts as an unsaved change, which Save writes to the accounts stand-in); the About section shows
 * the launcher's details through SettingsPanelsKt's addAccountSection. The rows and their saved
 * values come from the settings stand-in; the values being edited are bound values of the shell
 * until Save writes them to the stand-in.
 */
package gg.telvavio.ui.host

import gg.telvavio.stubs.SettingsStandIn
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Dimension
import gg.telvavio.ui.Facet
import gg.telvavio.ui.FacetValue
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.components.AccountNotice
import gg.telvavio.ui.components.AccountSectionRow
import gg.telvavio.ui.components.ActionItem3
import gg.telvavio.ui.components.RowAction
import gg.telvavio.ui.components.SearchFieldConfig
import gg.telvavio.ui.components.addAccountSection
import gg.telvavio.ui.components.Choice
import gg.telvavio.ui.components.ChoiceSetting
import gg.telvavio.ui.components.FlagItem
import gg.telvavio.ui.components.Labelled
import gg.telvavio.ui.components.NamedValue
import gg.telvavio.ui.components.NumberSetting
import gg.telvavio.ui.components.SelectBox
import gg.telvavio.ui.components.SelectButton
import gg.telvavio.ui.components.SelectOption3
import gg.telvavio.ui.components.SettingDefinition
import gg.telvavio.ui.components.SettingType
import gg.telvavio.ui.components.TextInputConfig
import gg.telvavio.ui.components.TextSetting
import gg.telvavio.ui.components.ComponentConfig4
import gg.telvavio.ui.components.ComponentScope2
import gg.telvavio.ui.components.HostActionTarget
import gg.telvavio.ui.components.HostActions
import gg.telvavio.ui.components.NavigationEntry
import gg.telvavio.ui.components.addSidebar
import gg.telvavio.ui.components.NavSection
import gg.telvavio.ui.components.SettingsSection
import gg.telvavio.ui.components.TOGGLE_ACTION
import gg.telvavio.ui.components.ToggleItem2
import gg.telvavio.ui.components.buildPanel
import gg.telvavio.ui.components.renderAccountsSection
import gg.telvavio.ui.components.show

/**
 * The Settings screen. Its state lives in the shell's bound values: the selected section
 * ([SELECTED]), each edited value ([PENDING] + setting key), the section the user asked to leave
 * for while changes were unsaved ([LEAVING]) and the last save's status ([STATUS]).
 */
object SettingsScreen : ShellScreen {
    override val section = NavSection.Settings

    /** The Save button's action. */
    const val SAVE = "settings.save"

    /** The discard dialog's keep action: the changes stay and so does the section. */
    const val KEEP = "settings.discard.keep"

    /** The discard dialog's discard action: the changes are dropped and the asked-for section opens. */
    const val DISCARD = "settings.discard.confirm"

    /** The action prefix that opens a section; the section's id follows. */
    const val OPEN = "settings.section."

    /** A typed row's Reset link action (its key follows): the value being edited goes back to the row's default. */
    const val RESET = "settings.reset."

    /** A select row's open action (its key follows); [OPEN_SELECT] names the open one. */
    const val SELECT_OPEN = "settings.select.open."

    /** A select row's pick action: its key, a dot and the picked option follow. */
    const val SELECT_PICK = "settings.select.pick."

    const val OPEN_SELECT = "settings.select.open"

    /** The bound value the sidebar's search field types into; the sidebar lists the sections it matches. */
    const val SEARCH = "settings.search"

    const val SELECTED = "settings.selected"
    const val PENDING = "settings.pending."
    const val LEAVING = "settings.leaving"

    /** The prefix of [LEAVING]'s value when the user leaves Settings for another route (its id follows). */
    const val ROUTE = "route:"
    const val STATUS = "settings.status"

    /** The id base of the sidebar addSidebar builds; its entries are `settings-sidebar-<section id>`. */
    const val SIDEBAR = "settings"

    /** The id of the panel buildPanel builds; its rows, Save and dialog ids start with it. */
    const val PANEL = "settings-panel"

    /** The section content that shows the launcher's read-only details through addAccountSection. */
    const val ABOUT = "about"

    /** The id base of the About section's addAccountSection; its rows are `settings-about-account-row-<name>`. */
    const val ABOUT_ID = "settings-about"

    /** The About section's data-folder row action: the folder's path goes to the clipboard. */
    const val COPY_DATA_FOLDER = "settings.copy.data-folder"

    /** The section content that shows the local accounts in place of setting rows. */
    const val ACCOUNTS = "accounts"

    private const val SIDEBAR_WIDTH = 220
    private const val MARGIN = 16

    override fun build(scope: ComponentScope, shell: LauncherShell, width: Float, height: Float) {
        val settings = shell.launcher.settings
        val current = selected(shell) ?: return
        val context = ComponentScope2("settings", scale = 1f, theme = shell.theme)
        addSidebar(
            scope,
            SIDEBAR,
            settings.sections.filter { it.matches(shell.facet.string(SEARCH)) }
                .map { NavigationEntry(it.id, it.title, it.group, target = HostActionTarget(Icon2(OPEN + it.id))) },
            current.id,
            search = SearchFieldConfig(SEARCH, TextValue.literal("Search settings")),
            footerText = settings.version,
            footerActionLabel = null,
            footerActionIcon = null,
            changelogLabel = null,
            changelogIcon = null,
            frame = context,
            originY = MARGIN,
            panelWidth = SIDEBAR_WIDTH,
            panelHeight = height.toInt() - 2 * MARGIN,
        )
        val left = SIDEBAR_WIDTH + 8 + 1 + MARGIN
        val panelWidth = width.toInt() - left - MARGIN
        // The Accounts section puts the account card and the local-accounts card above its panel.
        var top = MARGIN
        if (current.content == ACCOUNTS) {
            val cardHeight = AccountsSection.cardHeight(shell.launcher.accounts)
            scope.show(AccountsSection.PILL, AccountsSection.info(shell.launcher.accounts), context, width = panelWidth, height = cardHeight, onBounds = {
                x(Dimension.Pixels(left.toFloat())); y(Dimension.Pixels(MARGIN.toFloat()))
            }, onContent = { AccountsSection.cardContent(this, shell, context, panelWidth) })
            top += cardHeight + 8
            val card = if (!AccountsSection.listOpen(shell)) 0 else scope.renderAccountsSection(AccountsSection.CARD, AccountsSection.card(shell.launcher.accounts), context, panelWidth, top, left)
            if (card > 0) top += card + 8
            top += AccountsSection.keyRows(scope, shell.launcher.accounts, context, left, top, panelWidth)
            top += MembershipScreen.planBadge(scope, shell, left, top, panelWidth)
        }
        if (current.content == ABOUT) {
            // The About section has nothing to save: its read-only rows go through addAccountSection.
            addAccountSection(
                scope, ABOUT_ID, aboutRows(settings), context, left, top, panelWidth, height.toInt() - top - MARGIN,
                current.title, settings.version, current.description, danger = false,
            )
            return
        }
        buildPanel(
            scope,
            PANEL,
            model(shell, settings, current),
            context,
            panelWidth,
            height.toInt() - top - MARGIN,
            left,
            top,
        )
    }

    /** The About section's read-only rows: the launcher's version and its data folder, which a click copies. */
    private fun aboutRows(settings: SettingsStandIn) = listOf(
        AccountSectionRow("version", "Version", AccountNotice("version", settings.version), category = "Launcher"),
        AccountSectionRow(
            "data-folder", "Data folder", AccountNotice("data-folder", settings.dataFolder), category = "Launcher",
            styleOverride = RowAction(Icon2(COPY_DATA_FOLDER)),
        ),
    )

    /** The section model buildPanel takes for [current], with the values being edited. */
    private fun model(shell: LauncherShell, settings: SettingsStandIn, current: SettingsStandIn.Section): SettingsSection {
        val dirty = dirty(shell, current)
        return SettingsSection(
            entries = emptyList(),
            groups = if (current.content == ACCOUNTS) AccountsSection.rows(shell.launcher.accounts) else current.rows.mapIndexed { i, it -> row(shell, settings, it, i) },
            title = current.title,
            description = current.description,
            emptyText = if (dirty) "Unsaved changes" else shell.facet.string(STATUS),
            footerNote = "Your changes to ${current.title} are not saved yet.",
            actions = HostActions(primaryAction = Icon2(SAVE), expanded = dirty, secondaryAction = Icon2(KEEP), tertiaryAction = Icon2(DISCARD)),
            expanded = shell.facet.string(LEAVING).isNotEmpty(),
        )
    }

    /**
     * One row, the [index]th of its section: a toggle bound to the value being edited (the saved value
     * until edited); a row the data gives a scope shows it beside its toggle. A row the data gives a
     * type is a setting definition of that type: a select (a choice setting's choices), a number or a
     * text field, bound to the value being edited, with a Reset link (the definition's onReset).
     */
    private fun row(shell: LauncherShell, settings: SettingsStandIn, row: SettingsStandIn.Row, index: Int): ComponentConfig4 {
        val toggle = ToggleItem2(
            row.name,
            visible = TextValue.literal(true),
            subtitle = "",
            checked = TextValue.binding(PENDING + row.key, value(shell, settings, row.key)),
        )
        val type = if (row.type.isEmpty()) SettingType.Boolean else SettingType.entries.firstOrNull { it.name.equals(row.type, ignoreCase = true) } ?: SettingType.Unknown
        val definition = SettingDefinition(
            row.name, row.key, type, placeholder = row.default, defaultText = row.default, required = false,
            enabled = row.managedBy == null, onReset = Icon2(RESET + row.key), category = row.scope,
        )
        val current = text(shell, settings, row)
        val input = TextInputConfig(
            "$PANEL-${row.key}-input", TextValue.binding(PENDING + row.key, current), enabled = TextValue.literal(definition.enabled), suffix = definition.placeholder,
        )
        val control: Labelled = when (type) {
            SettingType.Boolean -> if (row.scope.isNotEmpty()) ActionItem3(row.name, toggle) else toggle
            SettingType.Select -> choice(shell, ChoiceSetting(
                row.name, choices = row.options.map { Choice(it, "") }, defaultValue = row.default, label = row.key, placeholder = row.default,
                tooltip = row.info, category = row.scope, hint = row.hint, onReset = definition.onReset, onSelect = Icon2(SELECT_PICK + row.key + "."),
            ), current, definition.enabled)
            SettingType.Integer, SettingType.Number -> NumberSetting(row.key, input, index)
            SettingType.String, SettingType.Unknown -> TextSetting(row.name, input)
        }
        return ComponentConfig4(
            name = row.name,
            layout = control,
            shortcut = definition.onReset?.takeIf { type != SettingType.Boolean }?.let { NamedValue("Reset", it) },
            groupName = row.group,
            groupLabel = row.group,
            hint = row.hint,
            info = row.info,
            expanded = row.managedBy,
            category = row.scope,
        )
    }

    /** [setting]'s select showing [current]: its menu lists the choices, open while [OPEN_SELECT] names it. */
    private fun choice(shell: LauncherShell, setting: ChoiceSetting, current: String, enabled: Boolean) = FlagItem(
        setting.name,
        SelectBox(
            label = setting.label,
            value = TextValue.literal(current.ifEmpty { setting.placeholder }),
            options = setting.choices.map { SelectOption3(it.title, it.status, Icon2(setting.onSelect!!.key + it.title), selected = it.title == current) },
            style = SelectButton(setting.label, current, Icon2(SELECT_OPEN + setting.label)),
            open = TextValue.literal(shell.facet.string(OPEN_SELECT) == setting.label),
            enabled = TextValue.literal(enabled),
        ),
    )

    override fun handle(action: String, shell: LauncherShell): Boolean {
        val settings = shell.launcher.settings
        if (AccountsSection.handle(action, shell) || MembershipScreen.handle(action, shell)) return true
        val current = selected(shell) ?: return false
        when {
            action.startsWith(TOGGLE_ACTION + PENDING) -> {
                val key = action.removePrefix(TOGGLE_ACTION + PENDING)
                // A managed row's value is set elsewhere (its managedBy says where): it does not change here.
                if (current.rows.none { it.key == key && it.managedBy == null }) return false
                shell.setValue(PENDING + key, FacetValue.BooleanValue(!value(shell, settings, key)))
            }
            action.startsWith(RESET) -> {
                val row = current.rows.firstOrNull { it.key == action.removePrefix(RESET) && it.managedBy == null } ?: return false
                shell.setValue(PENDING + row.key, FacetValue.StringValue(row.default))
            }
            action.startsWith(SELECT_OPEN) -> {
                val key = action.removePrefix(SELECT_OPEN)
                shell.setValue(OPEN_SELECT, FacetValue.StringValue(if (shell.facet.string(OPEN_SELECT) == key) "" else key))
            }
            action.startsWith(SELECT_PICK) -> {
                val (key, option) = action.removePrefix(SELECT_PICK).split('.', limit = 2)
                if (current.rows.none { it.key == key && it.managedBy == null && option in it.options }) return false
                shell.setValue(PENDING + key, FacetValue.StringValue(option))
                shell.setValue(OPEN_SELECT, FacetValue.StringValue(""))
            }
            action == COPY_DATA_FOLDER -> shell.copy(settings.dataFolder)
            action == SAVE -> {
                settings.save(current.rows.associate { it.key to text(shell, settings, it) })
                if (current.content == ACCOUNTS) AccountsSection.saveRename(shell)
                shell.setValue(STATUS, FacetValue.StringValue("Saved"))
            }
            action.startsWith(OPEN) -> {
                val id = action.removePrefix(OPEN)
                if (settings.sections.none { it.id == id }) return false
                if (dirty(shell, current)) shell.setValue(LEAVING, FacetValue.StringValue(id)) else open(shell, id)
            }
            action == KEEP -> shell.setValue(LEAVING, FacetValue.StringValue(""))
            action == DISCARD -> {
                val target = shell.facet.string(LEAVING)
                current.rows.forEach {
                    shell.setValue(PENDING + it.key, if (it.type.isEmpty()) FacetValue.BooleanValue(settings.value(it.key)) else FacetValue.StringValue(settings.text(it.key)))
                }
                AccountsSection.dropRename(shell)
                shell.setValue(LEAVING, FacetValue.StringValue(""))
                val route = target.removePrefix(ROUTE)
                when {
                    route != target -> LauncherShell.destinations.firstOrNull { LauncherShell.routeId(it) == route }?.let(shell::select) ?: shell.openPage(route)
                    target.isNotEmpty() -> open(shell, target)
                }
            }
            else -> return false
        }
        return true
    }

    /**
     * Whether leaving Settings for the route [routeId] waits on the discard dialog: while Settings is
     * shown with unsaved changes in its section, the dialog asks first (its discard then goes on to
     * the route) and this is true.
     */
    fun asksBeforeLeaving(shell: LauncherShell, routeId: String): Boolean {
        if (shell.selected != NavSection.Settings || shell.page != null) return false
        val current = selected(shell) ?: return false
        if (!dirty(shell, current)) return false
        shell.setValue(LEAVING, FacetValue.StringValue(ROUTE + routeId))
        return true
    }

    /** Opens section [id] with a fresh status, its rows from the top. */
    private fun open(shell: LauncherShell, id: String) {
        shell.offsets -= "$PANEL-scroll"
        AccountsSection.dropRename(shell)
        shell.setValue(SELECTED, FacetValue.StringValue(id))
        shell.setValue(STATUS, FacetValue.StringValue(""))
    }

    /** The selected section: the one the bound value names, else the first. */
    fun selected(shell: LauncherShell): SettingsStandIn.Section? {
        val sections = shell.launcher.settings.sections
        val id = shell.facet.string(SELECTED)
        return sections.firstOrNull { it.id == id } ?: sections.firstOrNull()
    }

    /** The value of setting [key] as edited: the bound value once edited, else the saved one. */
    private fun value(shell: LauncherShell, settings: SettingsStandIn, key: String): Boolean =
        (shell.facet.lookup(PENDING + key) as? FacetValue.BooleanValue)?.value ?: settings.value(key)

    /** [row]'s value as edited, as text: the bound value once edited (or typed), else the saved one. */
    private fun text(shell: LauncherShell, settings: SettingsStandIn, row: SettingsStandIn.Row): String =
        if (row.type.isEmpty()) value(shell, settings, row.key).toString()
        else (shell.facet.lookup(PENDING + row.key) as? FacetValue.StringValue)?.value ?: settings.text(row.key)

    /** [row]'s saved value as text. */
    private fun saved(settings: SettingsStandIn, row: SettingsStandIn.Row): String =
        if (row.type.isEmpty()) settings.value(row.key).toString() else settings.text(row.key)

    /** Whether any of [section]'s values differs from its saved value (in the Accounts section, or an account's name is edited to another). */
    fun dirty(shell: LauncherShell, section: SettingsStandIn.Section): Boolean =
        section.rows.any { text(shell, shell.launcher.settings, it) != saved(shell.launcher.settings, it) } ||
            (section.content == ACCOUNTS && AccountsSection.pendingRename(shell) != null)

    /** Whether the section's title or one of its rows' names holds [query] (any case); a blank query matches all. */
    private fun SettingsStandIn.Section.matches(query: String): Boolean =
        query.isBlank() || title.contains(query.trim(), ignoreCase = true) || rows.any { it.name.contains(query.trim(), ignoreCase = true) }

    private fun Facet.string(key: String): String = (lookup(key) as? FacetValue.StringValue)?.value ?: ""
}
