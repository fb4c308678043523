/*
 * The Creators destination: CreatorCardsKt's creator page (the creator card over the info rail and
 * the project list) on ScreenBuilder's stage, for the creator bound as `creators.author` (a catalog
 * author; the first one until another is bound), its projects the stand-in catalog's mods by that
 * author. The page's type tabs name the catalog's creators, the shown one selected: a tab's click
 * (`creators.author.<name>`) shows that creator's page. A rail destination has nothing to go back
 * to, so its back header carries no action. A project row (`creators.project.<id>`) opens the
 * project's Detail page (ContentPanelRenderer's renderDetail; with no instance to add to, its
 * Install is disabled), whose back (`creators.back`) returns to the creator's page.
 */
package gg.telvavio.ui.host

import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Dimension
import gg.telvavio.ui.FacetValue
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.components.App
import gg.telvavio.ui.components.ModRowActions
import gg.telvavio.ui.components.PageNavigation
import gg.telvavio.ui.components.ButtonConfig2
import gg.telvavio.ui.components.CheckboxItem
import gg.telvavio.ui.components.ComponentProps
import gg.telvavio.ui.components.CreatorData
import gg.telvavio.ui.components.CreatorPageState
import gg.telvavio.ui.components.NavSection
import gg.telvavio.ui.components.PageMeta
import gg.telvavio.ui.components.ScreenKind
import gg.telvavio.ui.components.renderStage

/** The Creators destination: the bound creator's page. */
object CreatorsScreen : ShellScreen {
    override val section = NavSection.Creators

    /** The node id and path of the page. */
    const val PATH = "creators"

    /** The bound value naming the creator shown (a catalog author). */
    const val AUTHOR_KEY = "$PATH.author"

    /** The bound value naming the project whose Detail page shows (a catalog mod's id), none for the creator's page. */
    const val PROJECT_KEY = "$PATH.project"

    /** The action a type tab fires to show creator [author]'s page. */
    fun pickAction(author: String) = Icon2("$PATH.author.$author")

    override fun handle(action: String, shell: LauncherShell): Boolean {
        if (action == "$PATH.back" || action.startsWith("$PATH.project.")) {
            shell.setValue(PROJECT_KEY, FacetValue.StringValue(if (action == "$PATH.back") "" else action.removePrefix("$PATH.project.")))
            return true
        }
        if (!action.startsWith("$PATH.author.")) return false
        val author = action.removePrefix("$PATH.author.")
        if (shell.launcher.instances.catalog.none { it.author == author }) return false
        shell.setValue(AUTHOR_KEY, FacetValue.StringValue(author))
        return true
    }

    override fun build(scope: ComponentScope, shell: LauncherShell, width: Float, height: Float) {
        val catalog = shell.launcher.instances.catalog
        val author = shell.facet.getString(AUTHOR_KEY, catalog.firstOrNull()?.author.orEmpty())
        val projects = catalog.filter { it.author == author }
        val project = catalog.firstOrNull { it.id == shell.facet.getString(PROJECT_KEY, "") }
        val state = if (project != null) CreatorPageState(
            key = PATH,
            screen = ScreenKind.Detail,
            addModButton = ButtonConfig2("add-mod", "Add mod", Icon2("$PATH.add-mod"), tooltip = null),
            project = InstancePage.projectSpec(project, null, false),
            navigation = PageNavigation(headerAction = Icon2("$PATH.back"), loadingText = "Back"),
        ) else CreatorPageState(
            key = PATH,
            screen = ScreenKind.Creator,
            addModButton = ButtonConfig2("add-mod", "Add mod", Icon2("$PATH.add-mod"), tooltip = null),
            creator = if (projects.isEmpty()) null else CreatorData(
                title = author,
                subtitle = "${projects.size} project" + if (projects.size == 1) "" else "s",
                tags = projects.map {
                    App(id = it.id, name = it.name, version = it.version, byline = it.author, source = it.source, actions = ModRowActions(open = Icon2("$PATH.project.${it.id}")))
                },
                options = catalog.map { it.author }.distinct().map { CheckboxItem(it, it, null, it == author, pickAction(it)) },
            ),
            meta = PageMeta(null, "Creators"),
            fallbackLabel = "No creator to show",
        )
        val props = ComponentProps(widget = ComponentKind.List, id = PATH)
        scope.renderStage(PATH, state, props, width.toInt(), height.toInt(), 1f, shell.theme) {
            x(Dimension.Pixels(0f))
            y(Dimension.Pixels(0f))
            width(Dimension.Pixels(width))
            height(Dimension.Pixels(height))
        }
    }
}
