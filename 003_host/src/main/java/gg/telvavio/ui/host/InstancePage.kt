/*
 * An instance's page, the route Profiles opens when an instance is opened (`instances.open.<id>`):
 * its installed mods as ModListRenderer's renderInstalledBody lays them out (stat strip, toolbar,
 * table, one renderModRow per mod), made from the instances stand-in. A row's switch turns the mod
 * on or off in the stand-in; its check box and the select-all box mark rows; the search field
 * and the filter chips (all mods, disabled ones) narrow the rows. The Profiles rail entry leads back to the library.
 * A modpack instance's "Check updates" opens the modpack update dialog (ModpackUpdateDialog).
 */
package gg.telvavio.ui.host

import gg.telvavio.stubs.InstancesStandIn
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Dimension
import gg.telvavio.ui.FacetValue
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.components.ActionBadge
import gg.telvavio.ui.components.App
import gg.telvavio.ui.components.ButtonConfig2
import gg.telvavio.ui.components.ComponentProps
import gg.telvavio.ui.components.ComponentScope2
import gg.telvavio.ui.components.CreatorData
import gg.telvavio.ui.components.CreatorPageState
import gg.telvavio.ui.components.ModRowActions
import gg.telvavio.ui.components.NavSection
import gg.telvavio.ui.components.PageActions
import gg.telvavio.ui.components.PageHeading
import gg.telvavio.ui.components.PageMeta
import gg.telvavio.ui.components.PageNavigation
import gg.telvavio.ui.components.ScreenKind
import gg.telvavio.ui.components.SelectOption2
import gg.telvavio.ui.components.shell

/** The page of the instance Profiles opened (bound [ProfilesScreen.OPEN_KEY]). */
object InstancePage : ShellScreen {
    override val section = null
    override val routeId = "instance"

    /** The node id and path of the page. */
    const val PATH = "instance"

    /** The bound value the search field's query is typed into. */
    const val SEARCH_KEY = "$PATH.search.query"

    /** The bound value of the selected filter chip (installed, disabled). */
    const val FILTER_KEY = "$PATH.filter"

    /** The bound value holding the checked mods' ids, comma-separated. */
    const val CHECKED_KEY = "$PATH.checked"

    /** The node id of mod [id]'s row. */
    fun rowId(id: String) = "$PATH-row-$id"

    override fun build(scope: ComponentScope, shell: LauncherShell, width: Float, height: Float) {
        val instance = shell.launcher.instances.instance(shell.facet.getString(ProfilesScreen.OPEN_KEY, "")) ?: return
        shell(scope, PATH, state(shell, instance), ComponentScope2(id = PATH, theme = shell.theme), width.toInt(), height.toInt()) {
            x(Dimension.Pixels(0f))
            y(Dimension.Pixels(0f))
            width(Dimension.Pixels(width))
            height(Dimension.Pixels(height))
        }
    }

    /** The bound value naming the page's screen: installed (the mod list), add or creator. */
    const val SCREEN_KEY = "$PATH.screen"

    /** The bound value naming the creator (a catalog author) the creator screen shows. */
    const val CREATOR_KEY = "$PATH.creator"

    /** The page's state: [instance]'s mods, narrowed by the bound query, with their row actions. */
    fun state(shell: LauncherShell, instance: InstancesStandIn.Instance): CreatorPageState {
        when (shell.facet.getString(SCREEN_KEY, "installed")) {
            "add" -> return addState(shell, instance)
            "creator" -> return creatorState(shell, instance)
        }
        val query = shell.facet.getString(SEARCH_KEY, "")
        val checked = checked(shell)
        val disabledOnly = shell.facet.getString(FILTER_KEY, "installed") == "disabled"
        return CreatorPageState(
            key = "$PATH.${instance.id}",
            screen = ScreenKind.Installed,
            // The renderer builds the chips (all mods, selected; disabled ones) unless the page
            // names them: with the disabled chip selected, both are named.
            filters = if (!disabledOnly) emptyList() else listOf(
                SelectOption2("installed", "Mods \u00b7 ${instance.mods.size}"),
                SelectOption2("disabled", "Disabled \u00b7 ${instance.mods.count { !it.enabled }}", isSelected = true),
            ),
            mods = instance.mods.filter { (query.isBlank() || it.name.contains(query, ignoreCase = true)) && (!disabledOnly || !it.enabled) }.map { mod ->
                App(
                    id = mod.id,
                    name = mod.name,
                    version = mod.version,
                    byline = "${instance.name} \u00b7 ${instance.loader}",
                    source = mod.source,
                    enabled = TextValue.literal(mod.enabled),
                    checked = TextValue.literal(mod.id in checked),
                    lockReason = mod.lock,
                    updateLabel = mod.update?.let { "UPDATE $it" },
                    actions = ModRowActions(
                        check = Icon2("$PATH.mod.check.${mod.id}"),
                        toggle = Icon2("$PATH.mod.toggle.${mod.id}"),
                    ),
                )
            },
            searchQuery = query,
            emptyTitle = if (query.isBlank()) "No mods yet" else "No mods match",
            emptySummary = if (query.isBlank()) "${instance.name} has no mods installed." else "Nothing in ${instance.name} matches \u201c$query\u201d.",
            addModButton = ButtonConfig2("add-mod", "Add mod", Icon2("$PATH.mods.add"), tooltip = null),
            actions = PageActions(
                selectAll = Icon2("$PATH.mods.select-all"),
                badged = listOf(ActionBadge("updates", instance.mods.count { it.update != null && it.lock == null }.toString())),
            ),
            navigation = PageNavigation(headerAction = Icon2("$PATH.back"), checkUpdatesAction = instance.pack?.let { ModpackUpdateDialog.OPEN }, updateAction = Icon2("$PATH.mods.update-all")),
            headerIcon = heading(instance),
        )
    }

    /** The Add screen's state: the catalog's mods [instance] does not hold, each with its ADD action. */
    private fun addState(shell: LauncherShell, instance: InstancesStandIn.Instance) = CreatorPageState(
        key = "$PATH.${instance.id}.add",
        screen = ScreenKind.Add,
        mods = shell.launcher.instances.catalog.filter { c -> instance.mods.none { it.id == c.id } }.map { mod ->
            App(
                id = mod.id, name = mod.name, version = mod.version, byline = mod.author, source = mod.source,
                actions = ModRowActions(open = Icon2("$PATH.add.${mod.id}")),
            )
        },
        addModButton = ButtonConfig2("add-mod", "Add mod", Icon2("$PATH.mods.add"), tooltip = null),
        pageTitle = "Add content",
        modpackSubtitle = "to ${instance.name}",
        navigation = PageNavigation(headerAction = Icon2("$PATH.back"), loadingText = "Back"),
        headerIcon = heading(instance),
    )

    /**
     * The creator screen's state: the bound creator with the catalog's projects by that author,
     * each row adding its mod to [instance]; no projects leave it without a creator (placeholders).
     */
    private fun creatorState(shell: LauncherShell, instance: InstancesStandIn.Instance): CreatorPageState {
        val author = shell.facet.getString(CREATOR_KEY, "")
        val projects = shell.launcher.instances.catalog.filter { it.author == author }
        return CreatorPageState(
            key = "$PATH.${instance.id}.creator",
            screen = ScreenKind.Creator,
            addModButton = ButtonConfig2("add-mod", "Add mod", Icon2("$PATH.mods.add"), tooltip = null),
            creator = if (projects.isEmpty()) null else CreatorData(
                title = author,
                subtitle = "${projects.size} project" + if (projects.size == 1) "" else "s",
                tags = projects.map { mod ->
                    App(
                        id = mod.id, name = mod.name, version = mod.version, byline = mod.author, source = mod.source,
                        actions = ModRowActions(open = Icon2("$PATH.add.${mod.id}")),
                    )
                },
            ),
            meta = PageMeta(Icon2("$PATH.back"), "Back"),
            fallbackLabel = "No creator to show",
            headerIcon = heading(instance),
        )
    }

    private fun heading(instance: InstancesStandIn.Instance) =
        PageHeading(instance.name, subtitle = "${instance.version} \u00b7 ${instance.loader}")

    private fun checked(shell: LauncherShell): Set<String> =
        shell.facet.getString(CHECKED_KEY, "").split(',').filter { it.isNotEmpty() }.toSet()

    override fun handle(action: String, shell: LauncherShell): Boolean {
        if (ModpackUpdateDialog.handle(action, shell)) return true
        if (!action.startsWith("$PATH.")) return false
        val id = shell.facet.getString(ProfilesScreen.OPEN_KEY, "")
        val instance = shell.launcher.instances.instance(id) ?: return false
        val checked = checked(shell)
        val marked = when {
            action == "$PATH.mods.add" -> {
                shell.setValue(SCREEN_KEY, FacetValue.StringValue("add"))
                return true
            }
            action == "$PATH.back" -> {
                when (shell.facet.getString(SCREEN_KEY, "installed")) {
                    "add" -> shell.setValue(SCREEN_KEY, FacetValue.StringValue("installed"))
                    "creator" -> shell.setValue(SCREEN_KEY, FacetValue.StringValue("add"))
                    else -> shell.select(NavSection.Profiles)
                }
                return true
            }
            action.startsWith("$PATH.add.") -> return shell.launcher.instances.addMod(id, action.removePrefix("$PATH.add."))
            action == "$PATH.mods.update-all" -> return shell.launcher.instances.updateAll(id)
            action.startsWith("$PATH.mod.toggle.") -> return shell.launcher.instances.toggleMod(id, action.removePrefix("$PATH.mod.toggle."))
            action.startsWith("$PATH.mod.check.") -> action.removePrefix("$PATH.mod.check.").let { if (it in checked) checked - it else checked + it }
            action == "$PATH.mods.select-all" -> instance.mods.map { it.id }.toSet().let { all -> if (checked == all) emptySet() else all }
            action.startsWith("$PATH.filter.") -> {
                shell.setValue(FILTER_KEY, FacetValue.StringValue(action.removePrefix("$PATH.filter.")))
                return true
            }
            else -> return false
        }
        shell.setValue(CHECKED_KEY, FacetValue.StringValue(marked.joinToString(",")))
        return true
    }
}
