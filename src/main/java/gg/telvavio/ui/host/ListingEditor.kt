/*
 * The listing editor of a hosted server: FormComponentsKt's renderListingEditor over the content,
 * opened from the server page's more menu (`Edit listing`, a hosted server's). Its fields (name,
 * description, address, website, versions) are text inputs bound to the shell's values, the country
 * select, the platform and tag chips and the screenshots' delete buttons change bound values too;
 * Save writes them to the servers stand-in as the server's listing (a refusal shows as the editor's
 * error line) and closes it, Cancel closes it unsaved, each back to the server's page.
 */
package gg.telvavio.ui.host

import gg.telvavio.stubs.ServersStandIn
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Dimension
import gg.telvavio.ui.FacetValue
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.components.ButtonSpec3
import gg.telvavio.ui.components.ChipData
import gg.telvavio.ui.components.ComponentPart
import gg.telvavio.ui.components.ComponentProps
import gg.telvavio.ui.components.ComponentScope2
import gg.telvavio.ui.components.EditData
import gg.telvavio.ui.components.EditHeader
import gg.telvavio.ui.components.ElementProps
import gg.telvavio.ui.components.GalleryData
import gg.telvavio.ui.components.GalleryItem
import gg.telvavio.ui.components.SelectBox
import gg.telvavio.ui.components.SelectButton
import gg.telvavio.ui.components.SelectOption3
import gg.telvavio.ui.components.Section3
import gg.telvavio.ui.components.TextStyle2
import gg.telvavio.ui.components.renderListingEditor

/** The listing editor over the shell's servers stand-in. */
object ListingEditor {
    /** The action (a hosted server's id follows) that opens the editor. */
    const val EDIT = "listing.edit."
    const val SAVE = "listing.save."
    const val COUNTRY_OPEN = "listing.country.open"
    const val COUNTRY = "listing.country."
    const val PLATFORM = "listing.platform."
    const val TAG = "listing.tag."
    const val SHOT_DELETE = "listing.shot.delete."

    /** The bound values the editor's fields edit; [ERROR] holds the last refusal. */
    const val NAME = "listing.name"
    const val DESCRIPTION = "listing.description"
    const val ADDRESS = "listing.address"
    const val WEBSITE = "listing.website"
    const val VERSIONS = "listing.versions"
    const val COUNTRY_VALUE = "listing.country"
    const val PLATFORMS = "listing.platforms"
    const val TAGS = "listing.tags"
    const val SHOTS = "listing.shots"
    const val OPEN_SELECT = "listing.country.opened"
    const val ERROR = "listing.error"

    /** The editor's overlay key and node id prefix for server [id]. */
    fun editorId(id: String) = "listing-$id"

    private fun LauncherShell.string(key: String) = facet.getString(key, "")
    private fun LauncherShell.list(key: String) = string(key).split('\n').filter { it.isNotEmpty() }
    private fun LauncherShell.put(key: String, value: String) = setValue(key, FacetValue.StringValue(value))

    /** Opens server [id]'s editor, its values the server's listing as saved. */
    fun open(shell: LauncherShell, id: String) {
        val server = shell.launcher.servers.server(id)?.takeIf { it.hosted } ?: return
        val listing = server.listing
        mapOf(
            NAME to server.name, DESCRIPTION to listing.description, ADDRESS to server.address,
            WEBSITE to listing.website, VERSIONS to listing.versions, COUNTRY_VALUE to listing.country,
            PLATFORMS to listing.platforms.joinToString("\n"), TAGS to listing.tags.joinToString("\n"),
            SHOTS to listing.screenshots.joinToString("\n"), OPEN_SELECT to "", ERROR to "",
        ).forEach { (k, v) -> shell.put(k, v) }
        shell.openOverlay(editorId(id)) { w, h -> build(this, shell, id, w, h) }
    }

    /** The editor for server [id], filling [width] by [height]. */
    fun build(scope: ComponentScope, shell: LauncherShell, id: String, width: Float, height: Float) {
        val server = shell.launcher.servers.server(id) ?: return
        scope.panel("${editorId(id)}-frame") {
            bounds { width(Dimension.Pixels(width)); height(Dimension.Pixels(height)) }
            style { background(TextValue.literal(shell.theme.background)) }
            renderListingEditor(
                editorId(id),
                EditHeader(EditHeader.Listing(server.icon), server.name),
                data(shell, server),
                ComponentScope2(id = "listing", theme = shell.theme),
                ComponentProps(id = "listing"),
                width.toInt(),
                height.toInt(),
                0,
            )
        }
    }

    private fun field(label: String, key: String, icon: String? = null, multiline: Boolean = false) =
        ComponentPart(label, ElementProps(label, TextValue.binding(key, ""), autoFocus = multiline), "", icon)

    private fun chips(shell: LauncherShell, title: String, prefix: String, key: String, all: List<String>, counter: String = "") =
        Section3(title, counter, all.map { ChipData(it, it, Icon2(prefix + it), it in shell.list(key)) })

    /** The editor's data: the fields bound to the shell's values, the select, chips and gallery. */
    fun data(shell: LauncherShell, server: ServersStandIn.Server): EditData {
        val servers = shell.launcher.servers
        val country = shell.string(COUNTRY_VALUE)
        val shots = shell.list(SHOTS)
        return EditData(
            header = field("Name", NAME),
            footer = field("Description", DESCRIPTION, multiline = true),
            body = field("Address", ADDRESS),
            items = listOf(field("Website", WEBSITE)),
            icon = field("Versions", VERSIONS),
            label = "Country",
            layout = SelectBox(
                label = "country",
                value = TextValue.literal(country.ifEmpty { "Choose a country" }),
                options = servers.countries.map { SelectOption3(it, it, Icon2(COUNTRY + it), selected = it == country) },
                style = SelectButton("country", country, Icon2(COUNTRY_OPEN)),
                open = TextValue.literal(shell.string(OPEN_SELECT).isNotEmpty()),
            ),
            startSlot = chips(shell, "Platform", PLATFORM, PLATFORMS, servers.platforms),
            endSlot = chips(shell, "Tags", TAG, TAGS, servers.tags, "${shell.list(TAGS).size}/${servers.tags.size}"),
            behavior = ButtonSpec3("Banner", TextStyle2(shell.theme.background, text = server.banner), null, null, "Upload", null, "Remove", false),
            state = GalleryData(
                "Screenshots", "${shots.size}",
                shots.mapIndexed { i, shot -> GalleryItem("shot-$i", shot, null, Icon2(SHOT_DELETE + i), "Delete") },
                null, "Add", false,
            ),
            owner = Icon2(SAVE + server.id),
            tooltip = "Save",
            parentNode = Icon2(HostingScreen.OPEN + server.id),
            caption = "Cancel",
            isVisible = false,
            note = shell.string(ERROR).ifEmpty { null },
        )
    }

    /** Carries out the editor's actions; false for others. */
    fun handle(action: String, shell: LauncherShell): Boolean {
        fun toggle(key: String, value: String) =
            shell.put(key, shell.list(key).let { if (value in it) it - value else it + value }.joinToString("\n"))
        when {
            action.startsWith(EDIT) -> open(shell, action.removePrefix(EDIT))
            action == COUNTRY_OPEN -> shell.put(OPEN_SELECT, if (shell.string(OPEN_SELECT).isEmpty()) "open" else "")
            action.startsWith(COUNTRY) -> { shell.put(COUNTRY_VALUE, action.removePrefix(COUNTRY)); shell.put(OPEN_SELECT, "") }
            action.startsWith(PLATFORM) -> toggle(PLATFORMS, action.removePrefix(PLATFORM))
            action.startsWith(TAG) -> toggle(TAGS, action.removePrefix(TAG))
            action.startsWith(SHOT_DELETE) -> {
                val index = action.removePrefix(SHOT_DELETE).toIntOrNull() ?: return false
                shell.put(SHOTS, shell.list(SHOTS).filterIndexed { i, _ -> i != index }.joinToString("\n"))
            }
            action.startsWith(SAVE) -> {
                val listing = ServersStandIn.Listing(
                    shell.string(DESCRIPTION), shell.string(WEBSITE), shell.string(VERSIONS), shell.string(COUNTRY_VALUE),
                    shell.list(PLATFORMS), shell.list(TAGS), shell.list(SHOTS),
                )
                val error = shell.launcher.servers.saveListing(action.removePrefix(SAVE), shell.string(NAME), shell.string(ADDRESS), listing)
                if (error == null) HostingScreen.openPage(shell, action.removePrefix(SAVE)) else shell.put(ERROR, error)
            }
            else -> return false
        }
        return true
    }
}
