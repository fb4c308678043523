/*
 * The Profiles destination: the instance stand-in's instances as the profile library that
 * ProfileListBuilder.buildLayout lays out from a BrowserState (through ShellLayoutKt's BrowserState
 * `shell`, which forwards to it), each instance a
 * launcher card (LauncherCardRenderer's renderCard). The search field, the filter chips and the edition
 * tabs set bound values the state is made from; a card's play, stop and launch-another controls
 * go to the stand-in, which records the instance as running or stopped; a click opens its page
 * (InstancePage). "New
 * profile" opens the create-instance wizard (CreateInstance).
 */
package gg.telvavio.ui.host

import gg.telvavio.stubs.InstancesStandIn
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Dimension
import gg.telvavio.ui.FacetValue
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.components.BrowserState
import gg.telvavio.ui.components.ButtonConfig2
import gg.telvavio.ui.components.ComponentProps
import gg.telvavio.ui.components.Edition
import gg.telvavio.ui.components.EditionTab
import gg.telvavio.ui.components.LaunchStatus
import gg.telvavio.ui.components.LauncherCardState
import gg.telvavio.ui.components.NavSection
import gg.telvavio.ui.components.PlanRow
import gg.telvavio.ui.components.ProfileFilters
import gg.telvavio.ui.components.ComponentScope2
import gg.telvavio.ui.components.shell
import gg.telvavio.ui.components.applyTo

/** The Profiles screen, over the shell's instances stand-in. */
object ProfilesScreen : ShellScreen {
    override val section = NavSection.Profiles

    /** The bound value the search field's query is typed into. */
    const val SEARCH_KEY = "profiles.search.query"

    /** The bound value of the active filter chip (all, pinned, custom, server, modpack, bedrock). */
    const val FILTER_KEY = "profiles.filter"

    /** The bound value of the selected edition tab (java, bedrock). */
    const val EDITION_KEY = "profiles.edition"

    /** The bound value naming the instance a card's click opened (its page, InstancePage). */
    const val OPEN_KEY = "instances.open"

    /** The node id of the library body. */
    const val PATH = "profiles"

    /** The node id of the control that opens the create-instance wizard. */
    const val NEW = "profiles-new"

    /** The node id of the search field. */
    const val SEARCH = "profiles-search"

    /** The node id of instance [id]'s card. */
    fun cardId(id: String) = "$PATH-card-$id"

    override fun build(scope: ComponentScope, shell: LauncherShell, width: Float, height: Float) {
        shell(
            scope, "Profiles", state(shell), ComponentScope2(id = PATH, theme = shell.theme),
            width.toInt(), height.toInt(), if (width >= 1000f) 2 else 1, null,
        ) { }
        scope.searchInput(SEARCH) {
            text(TextValue.binding(SEARCH_KEY, ""))
            bounds {
                x(Dimension.Pixels((width - 24f - 280f).coerceAtLeast(0f)))
                y(Dimension.Pixels(16f))
                width(Dimension.Pixels(280f))
                height(Dimension.Pixels(36f))
            }
            card { applyTo(ComponentProps(widget = ComponentKind.Search, id = "profiles.search")) }
        }
        // The control that opens the create-instance wizard, beside the search field.
        scope.button(NEW) {
            text("New profile")
            onClick(CreateInstance.OPEN)
            bounds {
                x(Dimension.Pixels((width - 24f - 280f - 12f - 140f).coerceAtLeast(0f)))
                y(Dimension.Pixels(16f))
                width(Dimension.Pixels(140f))
                height(Dimension.Pixels(36f))
            }
            card { applyTo(ComponentProps(widget = ComponentKind.Button, id = "profiles.new")) }
        }
    }

    /** The browser state made from the stand-in and the bound search, filter and edition values. */
    fun state(shell: LauncherShell): BrowserState {
        val filter = shell.facet.getString(FILTER_KEY, "all")
        val edition = shell.facet.getString(EDITION_KEY, "java")
        val opened = shell.facet.getString(OPEN_KEY, "")
        return BrowserState(
            path = PATH,
            profiles = shell.launcher.instances.instances.map { row(it, it.id == opened) },
            query = shell.facet.getString(SEARCH_KEY, ""),
            filterConfigs = ProfileFilters.filters.map { id ->
                ButtonConfig2(id, id.replaceFirstChar { it.uppercase() }, Icon2("profiles.filter.$id"), active = id == filter, tooltip = null)
            },
            editionTabs = Edition.values().map { e ->
                EditionTab(e.name, e, e.name.equals(edition, ignoreCase = true), Icon2("profiles.edition.${e.name.lowercase()}"))
            },
        )
    }

    /** Instance [it]'s row and launcher card; [selected] when its page is the open one. */
    private fun row(it: InstancesStandIn.Instance, selected: Boolean): PlanRow {
        val status = when (it.status) {
            "running" -> LaunchStatus.Running
            "launching" -> LaunchStatus.Launching
            "installing" -> LaunchStatus.Installing
            "disabled" -> LaunchStatus.Disabled
            else -> LaunchStatus.Ready
        }
        val card = LauncherCardState(
            key = it.id,
            title = it.name,
            meta = "${it.version} ${it.loader}",
            metaSecondary = it.loader,
            status = status,
            defaultIcon = it.icon ?: "asset.instance.icon",
            isPinned = it.pinned,
            isSelected = selected,
            statusText = it.progress?.let { p -> "${it.status.replaceFirstChar { c -> c.uppercase() }} ${(p * 100).toInt()}%" },
            progress = it.progress,
            clickAction = Icon2("instances.open.${it.id}"),
            primaryAction = when (status) {
                LaunchStatus.Ready -> Icon2("instances.play.${it.id}")
                LaunchStatus.Running -> Icon2("instances.stop.${it.id}")
                else -> null
            },
            stopIcon = if (status == LaunchStatus.Launching || status == LaunchStatus.Installing) Icon2("instances.stop.${it.id}") else null,
            launchAnotherLabel = "Launch another",
            launchAnotherIcon = Icon2("instances.another.${it.id}"),
            playTooltip = "Play ${it.name}",
            stopTooltip = "Stop ${it.name}",
            openTooltip = "Open",
        )
        return PlanRow(it.id, it.name, it.description, it.version, it.loader, it.author, it.source, it.category, it.pinned, card)
    }

    override fun handle(action: String, shell: LauncherShell): Boolean {
        if (CreateInstance.handle(action, shell)) return true
        val instances = shell.launcher.instances
        val (verb, id) = action.split('.').let { parts -> if (parts.size < 3) return false else parts[1] to parts.drop(2).joinToString(".") }
        when {
            action.startsWith("profiles.filter.") -> shell.setValue(FILTER_KEY, FacetValue.StringValue(action.removePrefix("profiles.filter.")))
            action.startsWith("profiles.edition.") -> shell.setValue(EDITION_KEY, FacetValue.StringValue(action.removePrefix("profiles.edition.")))
            !action.startsWith("instances.") -> return false
            verb == "play" -> if (!instances.play(id)) return false
            verb == "stop" -> if (!instances.stop(id)) return false
            verb == "another" -> if (!instances.launchAnother(id)) return false
            verb == "open" -> {
                instances.instance(id) ?: return false
                if (shell.selected != section) shell.select(section)
                shell.setValue(OPEN_KEY, FacetValue.StringValue(id))
                shell.setValue(InstancePage.CHECKED_KEY, FacetValue.StringValue(""))
                shell.setValue(InstancePage.FILTER_KEY, FacetValue.StringValue("installed"))
                shell.setValue(InstancePage.SCREEN_KEY, FacetValue.StringValue("installed"))
                // The search, the Add screen's edition and source and its list's scroll start afresh, not as the last instance left them.
                listOf(InstancePage.SEARCH_KEY, InstancePage.EDITION_KEY, InstancePage.SOURCE_KEY).forEach { shell.setValue(it, FacetValue.StringValue("")) }
                shell.offsets -= "${InstancePage.PATH}-add-body"
                shell.openPage(InstancePage.routeId)
            }
            else -> return false
        }
        return true
    }
}
