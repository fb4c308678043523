/*
 * The modpack update dialog (ModpackUpdate's renderModpackUpdate), opened over a modpack
 * instance's page from its header's "Check updates" (`modpack.check`): the pack's versions from the
 * instances stand-in, newest first, narrowed by the search field and the filter pills; a picked
 * version shows its changelog (every version from the installed one up to it), its notice and its
 * dependencies. Update (`modpack.confirm`) has the stand-in record the picked version; Cancel, the
 * close button and the scrim close the dialog.
 */
package gg.telvavio.ui.host

import gg.telvavio.stubs.InstancesStandIn
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.FacetValue
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.components.BadgeTone
import gg.telvavio.ui.components.ComponentScope2
import gg.telvavio.ui.components.ContentItem
import gg.telvavio.ui.components.MarkdownBlockType
import gg.telvavio.ui.components.ModpackChange
import gg.telvavio.ui.components.ModpackUpdateState
import gg.telvavio.ui.components.SearchFieldConfig
import gg.telvavio.ui.components.StatusBadge2
import gg.telvavio.ui.components.UpdateDependency
import gg.telvavio.ui.components.UpdateFilter
import gg.telvavio.ui.components.UpdateNotice
import gg.telvavio.ui.components.VersionRow
import gg.telvavio.ui.components.renderModpackUpdate

/** Builds and carries out the modpack update dialog of the open instance. */
object ModpackUpdateDialog {
    /** The overlay key and node id of the dialog. */
    const val KEY = "modpack-update"

    /** The action that opens the dialog (a modpack instance's "Check updates"). */
    val OPEN = Icon2("modpack.check")

    /** The bound value of the picked version's id. */
    const val VERSION_KEY = "modpack.version"

    /** The bound value of the active filter pill (all, release, pre). */
    const val FILTER_KEY = "modpack.filter"

    /** The bound value the version search is typed into. */
    const val SEARCH_KEY = "modpack.search"

    private val filters = listOf("all" to "All", "release" to "Release", "pre" to "Pre-release")

    private fun tone(channel: String) = when (channel) {
        "release" -> BadgeTone.Release
        "beta" -> BadgeTone.Beta
        else -> BadgeTone.Alpha
    }

    private fun block(type: String, text: String) = ContentItem(
        when (type) {
            "heading" -> MarkdownBlockType.Heading
            "list" -> MarkdownBlockType.ListItem
            else -> MarkdownBlockType.Paragraph
        },
        text,
    )

    /** The dialog's state for [instance]'s pack, with the bound pick, filter and search. */
    fun state(shell: LauncherShell, instance: InstancesStandIn.Instance): ModpackUpdateState? {
        val pack = instance.pack ?: return null
        val versions = pack.versions
        val installedIndex = versions.indexOfFirst { it.id == pack.version }
        val installed = versions.getOrNull(installedIndex)
        val target = versions.firstOrNull { it.id == shell.facet.getString(VERSION_KEY, "") } ?: versions.first()
        val targetIndex = versions.indexOf(target)
        val filter = shell.facet.getString(FILTER_KEY, "all")
        val query = shell.facet.getString(SEARCH_KEY, "")
        val newer = targetIndex < installedIndex
        // The changelog runs from the picked version down to the one after the installed one;
        // the installed version or an older one shows its own entry.
        val changed = if (newer) versions.subList(targetIndex, installedIndex) else listOf(target)
        return ModpackUpdateState(
            title = "Update ${instance.name}",
            subtitle = "${instance.author} \u00b7 ${instance.loader} ${instance.version}",
            iconLetter = instance.name.take(1),
            installedCaption = "INSTALLED",
            installed = installed?.number ?: pack.version,
            targetCaption = if (newer || target == installed) "UPDATE TO" else "ROLL BACK TO",
            target = target.number,
            targetWarning = target.channel != "release" || !newer && target != installed,
            chips = listOfNotNull(
                StatusBadge2("channel", target.channel.replaceFirstChar { it.uppercase() }, tone(target.channel)),
                target.game?.let { StatusBadge2("game", it) },
                if (installedIndex > 0) StatusBadge2("available", "$installedIndex newer", BadgeTone.Info) else null,
            ),
            search = SearchFieldConfig(SEARCH_KEY, TextValue.literal("Search versions")),
            filters = filters.map { (key, label) -> UpdateFilter(key, label, Icon2("modpack.filter.$key"), key == filter) },
            versions = versions.filter {
                (filter == "all" || (filter == "release") == (it.channel == "release")) &&
                    (query.isBlank() || it.number.contains(query, ignoreCase = true))
            }.map {
                VersionRow(
                    id = it.id,
                    number = it.number,
                    meta = listOfNotNull(it.published, it.game).joinToString(" \u00b7 "),
                    tone = tone(it.channel),
                    tag = if (it == installed) "Installed" else if (it == versions.first()) "Latest" else null,
                    current = it == installed,
                    selected = it == target,
                    action = Icon2("modpack.version.${it.id}"),
                )
            },
            versionsEmptyText = "No version matches.",
            changesTitle = "Changelog",
            notice = target.notice?.let { UpdateNotice(it.first, it.second) },
            changes = changed.map { v ->
                ModpackChange(v.id, v.number, v.channel, tone(v.channel), v.published, v.changelog.map { block(it.first, it.second) })
            },
            descriptionEmptyText = "No changelog for this version.",
            dependenciesTitle = "Dependencies",
            dependencies = target.dependencies.map { UpdateDependency(it.id, it.name, it.detail, iconLetter = it.name.take(1)) },
            keepNote = when {
                target == installed -> "${target.number} is already installed."
                !newer -> "Rolling back may break worlds made with ${installed?.number ?: pack.version}."
                else -> "Your worlds, screenshots and options are kept."
            },
            keepTone = when {
                target == installed -> BadgeTone.Neutral
                !newer -> BadgeTone.Danger
                target.channel != "release" -> BadgeTone.Warning
                else -> BadgeTone.Release
            },
            cancelLabel = "Cancel",
            cancelAction = Icon2("modpack.cancel"),
            confirmLabel = if (target == installed) "Installed" else "Update to ${target.number}",
            confirmAction = if (target == installed) null else Icon2("modpack.confirm"),
        )
    }

    private fun instance(shell: LauncherShell) =
        shell.launcher.instances.instance(shell.facet.getString(ProfilesScreen.OPEN_KEY, ""))

    /** Opens the dialog over the open instance's page, the newest version picked. */
    fun open(shell: LauncherShell) {
        shell.setValue(VERSION_KEY, FacetValue.StringValue(""))
        shell.setValue(FILTER_KEY, FacetValue.StringValue("all"))
        shell.setValue(SEARCH_KEY, FacetValue.StringValue(""))
        shell.openOverlay(KEY) { w, h -> build(this, shell, w, h) }
    }

    private fun build(scope: ComponentScope, shell: LauncherShell, width: Float, height: Float) {
        val state = instance(shell)?.let { state(shell, it) } ?: return
        scope.renderModpackUpdate(KEY, state, ComponentScope2(id = KEY, theme = shell.theme), width.toInt(), height.toInt())
        // The overlay's panel is a dialog too, so the scrim lies inside it and covers nothing: a
        // click beside the dialog's panel reaches the scrim, which cancels.
        scope.appearance = scope.appearance.copy(dialog = KEY)
    }

    /** Carries out the dialog's actions; false for others. */
    fun handle(action: String, shell: LauncherShell): Boolean {
        if (!action.startsWith("modpack.")) return false
        when {
            action == OPEN.key -> if (instance(shell)?.pack != null) open(shell) else return false
            action == "modpack.cancel" -> shell.closeOverlay()
            action.startsWith("modpack.version.") -> shell.setValue(VERSION_KEY, FacetValue.StringValue(action.removePrefix("modpack.version.")))
            action.startsWith("modpack.filter.") -> shell.setValue(FILTER_KEY, FacetValue.StringValue(action.removePrefix("modpack.filter.")))
            action == "modpack.confirm" -> {
                val instance = instance(shell) ?: return false
                val picked = shell.facet.getString(VERSION_KEY, "").ifEmpty { instance.pack?.versions?.firstOrNull()?.id ?: "" }
                if (!shell.launcher.instances.updatePack(instance.id, picked)) return false
                shell.closeOverlay()
            }
            else -> return false
        }
        return true
    }
}
