/*
 * The server page's dialogs, opened over the content from its more menu: FormComponentsKt's
 * renderMethodDialog (how to join: one tab per way to join, each value with its copy button, and
 * Join while the server runs), renderPostDialog (a hosted server's update: title and message fields
 * bound to the shell's values; Post sends them to the servers stand-in, a refusal shows as the
 * dialog's error line); and VersionRequestDialogKt's showVersionRequest in its error form when the
 * stand-in refuses a join (a stopped or full server): its action tries the join again. Each closes
 * from its close or cancel action; How to join and Post update (and a sent post) close back to the
 * server's page they were opened from.
 */
package gg.telvavio.ui.host

import gg.telvavio.ui.FacetValue
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.components.ChipData
import gg.telvavio.ui.components.ComponentPart
import gg.telvavio.ui.components.ComponentProps
import gg.telvavio.ui.components.ComponentScope2
import gg.telvavio.ui.components.ComponentSpec5
import gg.telvavio.ui.components.ElementProps
import gg.telvavio.ui.components.Item2
import gg.telvavio.ui.components.ServerListing
import gg.telvavio.ui.components.StatusTone2
import gg.telvavio.ui.components.renderMethodDialog
import gg.telvavio.ui.components.renderPostDialog
import gg.telvavio.ui.components.showVersionRequest

/** The server page's method and post dialogs and the refused join's dialog over the servers stand-in. */
object ServerDialogs {
    /** The more menu's actions (a server's id follows) that open the dialogs. */
    const val METHODS = "server.methods."
    const val POST = "server.post."

    /** The dialogs' own actions. */
    const val METHOD = "server.method."
    const val COPY = "server.methods.copy."
    const val POST_SUBMIT = "server.post.submit."

    /** The bound values: the chosen method, the copied value's label, the post's fields and refusal. */
    const val CHOSEN = "server.method"
    const val COPIED = "server.methods.copied"
    const val TITLE = "server.post.title"
    const val BODY = "server.post.body"
    const val ERROR = "server.post.error"

    /** The overlay keys and node id prefixes for server [id]. */
    fun methodsId(id: String) = "methods-$id"
    fun postId(id: String) = "post-$id"
    fun requestId(id: String) = "version-$id"

    private fun LauncherShell.string(key: String) = facet.getString(key, "")
    private fun LauncherShell.put(key: String, value: String) = setValue(key, FacetValue.StringValue(value))
    private fun settings(shell: LauncherShell) = ComponentScope2(id = "server", theme = shell.theme)

    /** How to join server [id]: the chosen way's values, each with its copy action. */
    fun methods(shell: LauncherShell, id: String): ComponentSpec5 {
        val server = shell.launcher.servers.server(id)
        val methods = shell.launcher.servers.methods(id)
        val chosen = methods.firstOrNull { it.name == shell.string(CHOSEN) } ?: methods.firstOrNull()
        val copied = shell.string(COPIED)
        return ComponentSpec5(
            title = "How to join ${server?.name ?: ""}",
            entries = methods.map { ChipData(it.name, it.name, Icon2(METHOD + it.name), it == chosen) },
            subtitle = "Copy these values into the game to join.",
            items = chosen?.values.orEmpty().mapIndexed { i, (label, value) -> Item2("value-$i", label, value, "Copy", Icon2(COPY + i)) },
            icon = if (server?.running == true) ServersScreen.joinAction(id) else null,
            description = "Join",
            enabled = false,
            badge = copied.ifEmpty { null }?.let { "$it copied" },
            tone = StatusTone2.Success,
            accent = Icon2(HostingScreen.OPEN + id),
            footer = "Close",
        )
    }

    /** The update dialog of hosted server [id]: its fields bound to the shell's values. */
    fun post(shell: LauncherShell, id: String) = ServerListing(
        name = "Post an update",
        primaryAction = ComponentPart("Title", ElementProps("Title", TextValue.binding(TITLE, "")), "", null),
        secondaryAction = ComponentPart("Message", ElementProps("Message", TextValue.binding(BODY, "")), "", null),
        subtitle = null,
        icon = null,
        label = "Add image",
        accent = null,
        tooltip = "Remove image",
        visible = false,
        background = Icon2(POST_SUBMIT + id),
        title = "Post",
        border = Icon2(HostingScreen.OPEN + id),
        caption = "Close",
        footnote = null,
        link = shell.string(ERROR).ifEmpty { null },
        pinned = false,
    )

    /**
     * Joins server [id] through the stand-in, closing the overlay; a refused join opens the version
     * request's error form over the content instead, whose action tries again.
     */
    fun join(shell: LauncherShell, id: String) {
        if (shell.launcher.servers.join(id)) return shell.closeOverlay()
        val name = shell.launcher.servers.server(id)?.name ?: return
        shell.openOverlay(requestId(id)) { w, h ->
            showVersionRequest(
                this, requestId(id), "Can't join $name", "$name is offline or full. Try again in a moment.",
                "Cancel", "Try again", true, Icon2(LauncherShell.CLOSE_OVERLAY), ServersScreen.connectAction(id),
                settings(shell), w.toInt(), h.toInt(),
            )
        }
    }

    /** Carries out the dialogs' actions; false for others. */
    fun handle(action: String, shell: LauncherShell): Boolean {
        val servers = shell.launcher.servers
        when {
            action.startsWith(COPY) -> {
                val id = shell.overlayKey?.removePrefix("methods-") ?: return false
                val index = action.removePrefix(COPY).toIntOrNull() ?: return false
                val chosen = servers.methods(id).let { m -> m.firstOrNull { it.name == shell.string(CHOSEN) } ?: m.firstOrNull() }
                val (label, value) = chosen?.values?.getOrNull(index) ?: return false
                shell.copy(value)
                shell.put(COPIED, label)
            }
            action.startsWith(METHODS) -> {
                val id = action.removePrefix(METHODS)
                shell.put(CHOSEN, ""); shell.put(COPIED, "")
                shell.openOverlay(methodsId(id)) { w, h ->
                    renderMethodDialog(this, methodsId(id), methods(shell, id), settings(shell), ComponentProps(id = "methods"), w.toInt(), h.toInt(), 0)
                }
            }
            action.startsWith(METHOD) -> { shell.put(CHOSEN, action.removePrefix(METHOD)); shell.put(COPIED, "") }
            action.startsWith(POST_SUBMIT) -> {
                val error = servers.post(action.removePrefix(POST_SUBMIT), shell.string(TITLE), shell.string(BODY))
                if (error == null) HostingScreen.openPage(shell, action.removePrefix(POST_SUBMIT)) else shell.put(ERROR, error)
            }
            action.startsWith(POST) -> {
                val id = action.removePrefix(POST)
                listOf(TITLE, BODY, ERROR).forEach { shell.put(it, "") }
                shell.openOverlay(postId(id)) { w, h ->
                    renderPostDialog(this, postId(id), post(shell, id), settings(shell), ComponentProps(id = "post"), w.toInt(), h.toInt(), 0)
                }
            }
            else -> return false
        }
        return true
    }
}
