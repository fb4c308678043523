/*
 * An instance's page, the route Profiles opens when an instance is opened (`instances.open.<id>`):
 * its installed mods as ModListRenderer's renderInstalledBody lays them out (stat strip, toolbar,
 * table, one renderModRow per mod), made from the instances stand-in. A row's switch turns the mod
 * on or off in the stand-in; its check box and the select-all box mark rows; the search field
 * and the filter chips (all mods, disabled ones) narrow the rows. The Profiles rail entry leads back to the library.
 * A modpack instance's "Check updates" opens the modpack update dialog (ModpackUpdateDialog).
 * The stat strip counts all of the instance's mods (total, enabled, updates), whatever the rows show.
 * Left of the page stands the instance's header card (InstanceHeader's addInstanceHeader): play or
 * stop with the install's progress, open folder and export, the host row of a server instance, and
 * the info rows (mods, play time, last played, and for a modpack the pack that manages it, whose row
 * opens the pack maker's creator screen: a project row opens its Detail page). Back returns to the
 * screen shown before (TRAIL_KEY), the mod list's to Profiles. The Add screen shows the stand-in's spotlight shelves
 * (SpotlightLayoutKt) above the catalog, whose edition toggle and source switch narrow it (the
 * catalog mods of the picked edition, the instance's own at first, and of the picked source, any at
 * first; the picked source's second click shows any again). A catalog row opens the mod's Detail
 * page (ContentPanelRenderer's renderDetail: stats, Install).
 * The card's banner holds the instance's name as ProfileRenameRowKt's rename row (a click edits
 * it, the field taking the keys, Enter renames the instance in the stand-in); a shared instance shows the header's shared
 * badge and shared-by row. Under the card, in the scrolling left column, stand the performance
 * mods card (PerformanceModsKt's renderSection) and the share links (renderShareLinks). Above the
 * page, ContentViews' renderContent stacks the crash banner of a failed launch and the restart
 * banner of a running instance whose mods changed.
 */
package gg.telvavio.ui.host

import gg.telvavio.stubs.InstancesStandIn
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Dimension
import gg.telvavio.ui.FacetValue
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.Tone
import gg.telvavio.ui.components.ActionBadge
import gg.telvavio.ui.components.App
import gg.telvavio.ui.components.ButtonConfig2
import gg.telvavio.ui.components.ComponentProps
import gg.telvavio.ui.components.ComponentScope2
import gg.telvavio.ui.components.CreatorData
import gg.telvavio.ui.components.CreatorPageState
import gg.telvavio.ui.components.DescriptionTextSpec
import gg.telvavio.ui.components.Edition
import gg.telvavio.ui.components.EditionTab
import gg.telvavio.ui.components.HostEntry
import gg.telvavio.ui.components.InstanceActions
import gg.telvavio.ui.components.InstanceEntry
import gg.telvavio.ui.components.InstanceHistory
import gg.telvavio.ui.components.LaunchProgress
import gg.telvavio.ui.components.LaunchState
import gg.telvavio.ui.components.PackSummary
import gg.telvavio.ui.components.PaginatedPanel
import gg.telvavio.ui.components.SectionSpec
import gg.telvavio.ui.components.SpotlightTarget
import gg.telvavio.ui.components.StatusEntry
import gg.telvavio.ui.components.TextEntry
import gg.telvavio.ui.components.PresenceStatus2
import gg.telvavio.ui.components.addInstanceHeader
import gg.telvavio.ui.components.addRenameRow
import gg.telvavio.ui.components.addScrollContainer
import gg.telvavio.ui.components.Avatar
import gg.telvavio.ui.components.ButtonSpec4
import gg.telvavio.ui.components.CardItem
import gg.telvavio.ui.components.DismissAction
import gg.telvavio.ui.components.ListPanel
import gg.telvavio.ui.components.PerformanceMod
import gg.telvavio.ui.components.PerformanceSection
import gg.telvavio.ui.components.ShareLinkRow
import gg.telvavio.ui.components.ShareLinksState
import gg.telvavio.ui.components.ShareStatus
import gg.telvavio.ui.components.SharedBy
import gg.telvavio.ui.components.TextFieldSpec
import gg.telvavio.ui.components.crashCardHeight
import gg.telvavio.ui.components.measureHeight
import gg.telvavio.ui.components.renderContent
import gg.telvavio.ui.components.renderSection
import gg.telvavio.ui.components.renderShareLinks
import gg.telvavio.ui.components.formatIncompatible
import gg.telvavio.ui.components.muted
import gg.telvavio.ui.components.secondary
import gg.telvavio.ui.components.headerHeight
import gg.telvavio.ui.components.ModRowActions
import gg.telvavio.ui.components.NavSection
import gg.telvavio.ui.components.PageActions
import gg.telvavio.ui.components.PageHeading
import gg.telvavio.ui.components.PageMeta
import gg.telvavio.ui.components.PageNavigation
import gg.telvavio.ui.components.ScreenKind
import gg.telvavio.ui.components.SelectOption2
import gg.telvavio.ui.components.SourceItem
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

    /** The node id of the instance's header card, and its width; the page stands right of it. */
    const val CARD = "$PATH-card"
    const val CARD_WIDTH = 300
    private const val CARD_MARGIN = 16

    override fun build(scope: ComponentScope, shell: LauncherShell, width: Float, height: Float) {
        val instance = shell.launcher.instances.instance(shell.facet.getString(ProfilesScreen.OPEN_KEY, "")) ?: return
        val entry = entry(instance)
        val context = ComponentScope2(id = CARD, theme = shell.theme)
        scope.addScrollContainer("$CARD-scroll", configure = {
            width(Dimension.Pixels(CARD_WIDTH + 2f * CARD_MARGIN)); height(Dimension.Pixels(height))
        }) {
        child("$CARD-column") {
            bounds {
                x(Dimension.Pixels(CARD_MARGIN.toFloat()))
                y(Dimension.Pixels(CARD_MARGIN.toFloat()))
                width(Dimension.Pixels(CARD_WIDTH.toFloat()))
                height(Dimension.Pixels(headerHeight(entry).toFloat()))
            }
            addInstanceHeader(CARD, entry, ComponentScope2(id = CARD, theme = shell.theme), CARD_WIDTH, headerHeight(entry))
            val field = TextFieldSpec(
                shell.facet.getString(RENAMING_KEY, ""), TextValue.binding(NEW_NAME_KEY, instance.name), "Rename",
                { Icon2("$PATH.rename.$it") }, Icon2("asset.launcher.ui.edit"), Icon2(RENAME_SAVE),
            )
            // The row lies over the card's banner, so it takes a layer above the banner's own.
            child("$RENAME_ROW-layer") {
                bounds { x(Dimension.Pixels(76f)); y(Dimension.Pixels(32f)); width(Dimension.Pixels(CARD_WIDTH - 144f)); height(Dimension.Pixels(32f)) }
                style { zIndex(20) }
                addRenameRow(this, RENAME_ROW, instance.name, field, instance.id, 0, 0, CARD_WIDTH - 144, 32, context)
            }
        }
        var top = CARD_MARGIN + headerHeight(entry) + 12
        instance.performance?.let { p ->
            val section = PerformanceSection(p.title, p.enabled, Icon2("$PATH.performance"), p.mods.map {
                PerformanceMod(it.id, it.name, it.version, it.enabled, Icon2("$PATH.performance.${it.id}").takeIf { _ -> it.lock == null }, null, it.lock)
            }, p.disclaimer, "")
            val h = measureHeight(section, CARD_WIDTH)
            val perfY = top.toFloat()
            child("$PERFORMANCE-column") {
                bounds { x(Dimension.Pixels(CARD_MARGIN.toFloat())); y(Dimension.Pixels(perfY)); width(Dimension.Pixels(CARD_WIDTH.toFloat())); height(Dimension.Pixels(h.toFloat())) }
                renderSection(PERFORMANCE, section, context, 0, CARD_WIDTH, h, 1f)
            }
            top += h + 12
        }
        val linksY = top.toFloat()
        if (instance.links.isNotEmpty()) child("$LINKS-column") {
            val h = 44 + 68 * instance.links.size
            bounds { x(Dimension.Pixels(CARD_MARGIN.toFloat())); y(Dimension.Pixels(linksY)); width(Dimension.Pixels(CARD_WIDTH.toFloat())); height(Dimension.Pixels(h + 16f)) }
            renderShareLinks(this, LINKS, links(instance), context, CARD_WIDTH, h)
        }
        }
        val left = (CARD_WIDTH + 2 * CARD_MARGIN).toFloat()
        val banners = banners(instance)
        val bannerHeight = (banners.footer?.let { crashCardHeight(it, (width - left).toInt() - CARD_MARGIN) + 12 } ?: 0) + (if (banners.header != null) 88 else 0)
        if (bannerHeight > 0) renderContent(scope, BANNERS, banners, ComponentScope2(id = BANNERS, theme = shell.theme), (width - left).toInt() - CARD_MARGIN, bannerHeight) {
            x(Dimension.Pixels(left)); y(Dimension.Pixels(CARD_MARGIN.toFloat()))
        }
        val top = if (bannerHeight > 0) bannerHeight + CARD_MARGIN.toFloat() else 0f
        shell(scope, PATH, state(shell, instance), ComponentScope2(id = PATH, theme = shell.theme), (width - left).toInt(), (height - top).toInt()) {
            x(Dimension.Pixels(left))
            y(Dimension.Pixels(top))
            width(Dimension.Pixels(width - left))
            height(Dimension.Pixels(height - top))
        }
    }

    /** The ids of the rename row, the performance mods card, the share links table and the banners over the page. */
    const val RENAME_ROW = "$PATH-rename"
    const val PERFORMANCE = "$PATH-performance"
    const val LINKS = "$PATH-links"
    const val BANNERS = "$PATH-banners"

    /** Bound values: the id of the instance whose name is being edited (empty when none), and the edited name. */
    const val RENAMING_KEY = "$PATH.renaming"
    const val NEW_NAME_KEY = "$PATH.rename.value"

    /** Enter in the rename row: the stand-in takes the edited name. */
    const val RENAME_SAVE = "$PATH.rename-save"

    /** [instance]'s share links: a copy button (`instance.link.copy.<id>`) and a remove button (`instance.link.remove.<id>`) each. */
    private fun links(instance: InstancesStandIn.Instance) = ShareLinksState(
        "Link", "Uses", "Expires", "", instance.links.map {
            ShareLinkRow(
                it.id, it.url, "Copied", it.copied, true, Icon2("$PATH.link.copy.${it.id}"), it.uses, it.expires,
                Icon2("$PATH.link.remove.${it.id}"), "Remove", "Copy ${it.url}", "Expires ${it.expires}", "Remove this link",
            )
        }, false, "No share links", null,
    )

    /**
     * The banners over the page: the crash of [instance]'s failed launch (try again, dismiss) and,
     * while it runs with changed mods, the restart banner.
     */
    private fun banners(instance: InstancesStandIn.Instance) = ListPanel(
        items = emptyList(),
        footer = instance.crash?.let {
            DismissAction(
                "${instance.name} crashed on launch", it, instance.launchFails?.second?.let(::Avatar),
                listOf(ButtonSpec4("retry", "Try again", Icon2("instances.play.${instance.id}"), Tone.Primary)), Icon2("$PATH.crash.dismiss"), "Dismiss",
            )
        },
        header = if (!instance.needsRestart) null else CardItem(
            "Restart to apply changes", "Mods changed while ${instance.name} runs", "", null, null, Icon2("$PATH.restart"), tooltip = "Restart",
        ),
    )

    /** The bound value naming the page's screen: installed (the mod list), add or creator. */
    const val SCREEN_KEY = "$PATH.screen"

    /** The bound value naming the creator (a catalog author) the creator screen shows. */
    const val CREATOR_KEY = "$PATH.creator"

    /** The bound value holding, comma-separated, the screens Back returns through (the last one first). */
    const val TRAIL_KEY = "$PATH.trail"

    /** Shows [screen], Back returning to the screen shown now (from the mod list, the trail starts anew). */
    private fun show(shell: LauncherShell, screen: String): Boolean {
        val from = shell.facet.getString(SCREEN_KEY, "installed")
        shell.setValue(TRAIL_KEY, FacetValue.StringValue(if (from == "installed") "" else shell.facet.getString(TRAIL_KEY, "") + ",$from"))
        shell.setValue(SCREEN_KEY, FacetValue.StringValue(screen))
        return true
    }

    /** The page's state: [instance]'s mods, narrowed by the bound query, with their row actions. */
    fun state(shell: LauncherShell, instance: InstancesStandIn.Instance): CreatorPageState {
        when (shell.facet.getString(SCREEN_KEY, "installed")) {
            "add" -> return addState(shell, instance)
            "creator" -> return creatorState(shell, instance)
            "detail" -> return detailState(shell, instance)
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
                    alert = mod.warning,
                    alertKind = mod.incompatible,
                    warningLabel = mod.incompatible?.let { formatIncompatible(it).uppercase() },
                    updateLabel = mod.update?.let { "UPDATE $it" },
                    actions = ModRowActions(
                        check = Icon2("$PATH.mod.check.${mod.id}"),
                        toggle = Icon2("$PATH.mod.toggle.${mod.id}"),
                    ),
                )
            },
            stats = stats(shell, instance),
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

    /** The stat strip's cards over all of [instance]'s mods: how many, how many on, how many with an update. */
    private fun stats(shell: LauncherShell, instance: InstancesStandIn.Instance): List<StatusEntry> {
        val palette = shell.theme.palette
        val updates = instance.mods.count { it.update != null }
        return listOf(
            StatusEntry("installed", "TOTAL", instance.mods.size.toString(), "mods installed", palette.muted),
            StatusEntry("enabled", "ENABLED", instance.mods.count { it.enabled }.toString(), "active", palette.success),
            StatusEntry("updates", "UPDATES", updates.toString(), if (updates == 0) "all up to date" else "available", palette.secondary),
        )
    }

    /** The bound values of the Add screen's picked edition and source, and the project Detail shows. */
    const val EDITION_KEY = "$PATH.edition"
    const val SOURCE_KEY = "$PATH.source"
    const val PROJECT_KEY = "$PATH.project"

    /**
     * The Add screen's state: the catalog's mods [instance] does not hold, of the picked edition and
     * source, each row opening its Detail page and its ADD adding it; the edition toggle and the
     * source switch from the catalog's editions and sources.
     */
    private fun addState(shell: LauncherShell, instance: InstancesStandIn.Instance): CreatorPageState {
        val catalog = shell.launcher.instances.catalog
        val edition = shell.facet.getString(EDITION_KEY, "").ifEmpty { if (instance.category == "bedrock") "bedrock" else "java" }
        val source = shell.facet.getString(SOURCE_KEY, "")
        return CreatorPageState(
            key = "$PATH.${instance.id}.add",
            screen = ScreenKind.Add,
            mods = catalog.filter { c -> c.edition == edition && source.ifEmpty { c.source } == c.source && instance.mods.none { it.id == c.id } }.map { mod ->
                App(
                    id = mod.id, name = mod.name, version = mod.version, byline = mod.author, source = mod.source,
                    actions = ModRowActions(open = Icon2("$PATH.project.${mod.id}"), install = Icon2("$PATH.add.${mod.id}")),
                )
            },
            editions = Edition.values().filter { e -> catalog.any { it.edition == e.name.lowercase() } }.map { e ->
                EditionTab(e.name, e, e.name.lowercase() == edition, Icon2("$PATH.edition.${e.name.lowercase()}"))
            },
            sourceItems = catalog.filter { it.edition == edition }.map { it.source }.distinct().map { SourceItem(it, it.replaceFirstChar(Char::uppercase), it == source) },
            addModButton = ButtonConfig2("add-mod", "Add mod", Icon2("$PATH.mods.add"), tooltip = null),
            pageTitle = "Add content",
            modpackSubtitle = "to ${instance.name}",
            spotlight = spotlight(shell, instance),
            navigation = PageNavigation(headerAction = Icon2("$PATH.back"), loadingText = "Back"),
            headerIcon = heading(instance),
        )
    }

    /** The Detail page of the bound catalog mod: its Install adds it to [instance]; once held it reads Installed. */
    private fun detailState(shell: LauncherShell, instance: InstancesStandIn.Instance): CreatorPageState {
        val mod = shell.launcher.instances.catalog.firstOrNull { it.id == shell.facet.getString(PROJECT_KEY, "") }
        val installed = instance.mods.any { it.id == mod?.id }
        return CreatorPageState(
            key = "$PATH.${instance.id}.detail",
            screen = ScreenKind.Detail,
            addModButton = ButtonConfig2("add-mod", "Add mod", Icon2("$PATH.mods.add"), tooltip = null),
            project = mod?.let { projectSpec(it, Icon2("$PATH.add.${it.id}").takeUnless { installed }, installed) },
            navigation = PageNavigation(headerAction = Icon2("$PATH.back"), loadingText = "Back"),
            headerIcon = heading(instance),
        )
    }

    /**
     * [mod]'s Detail page model (name, author, version and source, downloads and likes): Install fires
     * [install] and is disabled without one; it reads Installed once [installed].
     */
    fun projectSpec(mod: InstancesStandIn.CatalogMod, install: Icon2?, installed: Boolean) = DescriptionTextSpec(
        mod.name, mod.author, "${mod.version} \u00b7 ${mod.source}", downloads = mod.downloads, likes = mod.likes,
        installed = installed, installMessage = "Installed".takeIf { installed }, installAction = install, installDisabled = install == null,
    )

    /** The bound value of the friends shelf's "Hide installed" toggle. */
    const val HIDE_INSTALLED_KEY = "$PATH.spotlight.hide-installed"

    /**
     * The Add screen's spotlight shelves from the stand-in: each card a catalog mod (its install
     * adds it to [instance], `instance.add.<mod>`; opening it shows its author's creator screen,
     * `instance.creator.<author>`), marked installed when [instance] holds it; the friends shelf's
     * toggle (`instance.spotlight.hide-installed`) hides the installed cards.
     */
    private fun spotlight(shell: LauncherShell, instance: InstancesStandIn.Instance): List<PaginatedPanel> {
        val hideInstalled = shell.facet.getBoolean(HIDE_INSTALLED_KEY, false)
        return shell.launcher.instances.spotlight.map { shelf ->
            val friends = shelf.friends.associate { it.id to TextEntry(it.id, null, it.name, it.online) }
            PaginatedPanel(
                title = shelf.title,
                header = shelf.id,
                items = shelf.cards.mapNotNull { card ->
                    val mod = shell.launcher.instances.catalog.firstOrNull { it.id == card.mod } ?: return@mapNotNull null
                    val installed = instance.mods.any { it.id == mod.id }
                    if (installed && hideInstalled && shelf.toggle != null) return@mapNotNull null
                    SectionSpec(
                        header = App(
                            id = mod.id, name = mod.name, version = mod.version, byline = mod.author, source = mod.source,
                            status = if (installed) "installed" else "",
                            actions = ModRowActions(open = Icon2("$PATH.creator.${mod.author}"), install = Icon2("$PATH.add.${mod.id}")),
                        ),
                        items = card.friends.mapNotNull { friends[it] },
                        title = card.description,
                        subtitle = card.short,
                        count = card.trend,
                        widths = card.history,
                    )
                },
                query = shelf.toggle?.let { SpotlightTarget(it, hideInstalled, Icon2("$PATH.spotlight.hide-installed")) },
                category = friends.values.toList(),
            )
        }
    }

    /**
     * The creator screen's state: the bound creator with the catalog's projects by that author,
     * each row opening its project's Detail page (its version beside the author, the page's narrow
     * rows having no room for the version column); no projects leave it without a creator (placeholders).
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
                        id = mod.id, name = mod.name, version = "", byline = "${mod.author} \u00b7 ${mod.version}", source = mod.source,
                        actions = ModRowActions(open = Icon2("$PATH.project.${mod.id}")),
                    )
                },
            ),
            meta = PageMeta(Icon2("$PATH.back"), "Back"),
            fallbackLabel = "No creator to show",
            headerIcon = heading(instance),
        )
    }

    /**
     * The header card's model of [instance]: a ready instance plays (`instances.play.<id>`, as its
     * Profiles card does); a running one shows Stop and an installing one Stop with the install's
     * progress (`instances.stop.<id>`); a disabled one has no play action. Open folder and export
     * fire `instance.folder` and `instance.export`; a server instance has a host row (its host's
     * presence follows the instance's state); a modpack's managed row opens its maker's creator
     * screen (`instance.creator.<author>`). Nothing handles the instance's overflow menu or
     * icon action, so the gear is drawn disabled and the icon fires nothing.
     */
    fun entry(instance: InstancesStandIn.Instance): InstanceEntry {
        val stop = Icon2("instances.stop.${instance.id}")
        return InstanceEntry(
            status = instance.sharedBy?.let { (name, avatar) -> ShareStatus(true, "Shared", SharedBy(name, avatar), "Shared by") },
            history = InstanceHistory(
                name = instance.name,
                kind = "${instance.category.replaceFirstChar { it.uppercase() }} profile",
                version = instance.version,
                build = instance.loader,
                modsLabel = "${instance.mods.size} installed \u00b7 ${instance.mods.count { it.enabled }} enabled",
                playtimeValue = "Play time",
                playtimeLabel = instance.playtime,
                lastPlayedLabel = instance.lastPlayed,
                iconKey = instance.icon,
                pack = if (instance.category != "modpack") null else PackSummary(
                    title = instance.author,
                    description = instance.pack?.version ?: instance.version,
                    style = instance.source,
                    badge = Icon2("$PATH.creator.${instance.author}"),
                    shortcut = "Open ${instance.author}'s page",
                ),
            ),
            actions = InstanceActions(
                play = Icon2("instances.play.${instance.id}").takeIf { instance.status == "ready" },
                openFolder = "Open folder",
                openFolderAction = Icon2("$PATH.folder"),
                export = "Export",
                exportAction = Icon2("$PATH.export"),
            ),
            modsValue = "Mods",
            lastPlayedValue = "Last played",
            managedValue = "Managed by",
            packVersionValue = "Pack version",
            host = if (instance.category != "server") null else HostEntry(
                label = instance.author,
                status = when (instance.status) {
                    "running" -> PresenceStatus2.Online
                    "installing", "launching" -> PresenceStatus2.Busy
                    else -> PresenceStatus2.Offline
                },
                tooltip = "${instance.author} hosts ${instance.name}",
            ),
            launch = when (instance.status) {
                "running" -> LaunchState(id = "Stop", action = stop, style = Tone.Danger, enabled = true)
                "installing", "launching" -> LaunchState(
                    id = "${instance.status.replaceFirstChar { it.uppercase() }} ${((instance.progress ?: 0f) * 100).toInt()}%",
                    action = stop, style = Tone.Danger, progress = LaunchProgress(instance.progress ?: 0f), enabled = true,
                )
                else -> null
            },
        )
    }

    private fun heading(instance: InstancesStandIn.Instance) =
        PageHeading(instance.name, subtitle = "${instance.version} \u00b7 ${instance.loader}")

    private fun checked(shell: LauncherShell): Set<String> =
        shell.facet.getString(CHECKED_KEY, "").split(',').filter { it.isNotEmpty() }.toSet()

    override fun handle(action: String, shell: LauncherShell): Boolean {
        if (ModpackUpdateDialog.handle(action, shell)) return true
        // A source switch item fires `instance-add-source-<source>`: it picks that source, or any again.
        if (action.startsWith("$PATH-add-source-")) {
            val source = action.removePrefix("$PATH-add-source-")
            shell.setValue(SOURCE_KEY, FacetValue.StringValue(if (shell.facet.getString(SOURCE_KEY, "") == source) "" else source))
            return true
        }
        if (!action.startsWith("$PATH.")) return false
        val id = shell.facet.getString(ProfilesScreen.OPEN_KEY, "")
        val instance = shell.launcher.instances.instance(id) ?: return false
        val checked = checked(shell)
        val marked = when {
            action == "$PATH.mods.add" -> return show(shell, "add")
            action == "$PATH.back" -> {
                val trail = shell.facet.getString(TRAIL_KEY, "")
                if (shell.facet.getString(SCREEN_KEY, "installed") == "installed") shell.select(NavSection.Profiles)
                else shell.setValue(SCREEN_KEY, FacetValue.StringValue(trail.substringAfterLast(',').ifEmpty { "installed" }))
                shell.setValue(TRAIL_KEY, FacetValue.StringValue(trail.substringBeforeLast(',', "")))
                return true
            }
            action == "$PATH.spotlight.hide-installed" -> {
                shell.setValue(HIDE_INSTALLED_KEY, FacetValue.BooleanValue(!shell.facet.getBoolean(HIDE_INSTALLED_KEY, false)))
                return true
            }
            action == "$PATH.folder" -> return shell.launcher.instances.openFolder(id)
            action.startsWith("$PATH.rename.") -> {
                shell.setValue(NEW_NAME_KEY, FacetValue.StringValue(instance.name))
                shell.setValue(RENAMING_KEY, FacetValue.StringValue(id))
                shell.focus(RENAME_ROW, TextValue.binding(NEW_NAME_KEY, instance.name))
                return true
            }
            action == RENAME_SAVE -> {
                shell.setValue(RENAMING_KEY, FacetValue.StringValue(""))
                return shell.launcher.instances.rename(id, shell.facet.getString(NEW_NAME_KEY, instance.name))
            }
            action == "$PATH.crash.dismiss" -> return shell.launcher.instances.dismissCrash(id)
            action == "$PATH.restart" -> return shell.launcher.instances.restart(id)
            action == "$PATH.performance" -> return shell.launcher.instances.togglePerformance(id, null)
            action.startsWith("$PATH.performance.") -> return shell.launcher.instances.togglePerformance(id, action.removePrefix("$PATH.performance."))
            action.startsWith("$PATH.link.copy.") -> {
                instance.links.firstOrNull { it.id == action.removePrefix("$PATH.link.copy.") }?.let { shell.copy(it.url) }
                return shell.launcher.instances.copyLink(id, action.removePrefix("$PATH.link.copy."))
            }
            action.startsWith("$PATH.link.remove.") -> return shell.launcher.instances.removeLink(id, action.removePrefix("$PATH.link.remove."))
            action == "$PATH.export" -> return shell.launcher.instances.export(id)
            action.startsWith("$PATH.creator.") -> {
                shell.setValue(CREATOR_KEY, FacetValue.StringValue(action.removePrefix("$PATH.creator.")))
                return show(shell, "creator")
            }
            action.startsWith("$PATH.edition.") -> {
                shell.setValue(EDITION_KEY, FacetValue.StringValue(action.removePrefix("$PATH.edition.")))
                shell.setValue(SOURCE_KEY, FacetValue.StringValue(""))
                return true
            }
            action.startsWith("$PATH.project.") -> {
                shell.setValue(PROJECT_KEY, FacetValue.StringValue(action.removePrefix("$PATH.project.")))
                return show(shell, "detail")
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
