/*
 * The create-instance wizard (CreateInstanceScreen's buildCreateScreen), opened over the Profiles
 * content from its "New profile" control: a draft made from the instances stand-in's loaders and
 * the loader picked so far. NEXT (`create.submit`) moves SOURCE -> CONFIGURE -> IDENTITY (on
 * CONFIGURE only once a loader is picked) and on IDENTITY adds the instance, named as typed, to the
 * stand-in; BACK goes a step back and closes the wizard on the first.
 */
package gg.telvavio.ui.host

import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Dimension
import gg.telvavio.ui.FacetValue
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.components.ComponentScope2
import gg.telvavio.ui.components.CreateDraft
import gg.telvavio.ui.components.LoaderOption
import gg.telvavio.ui.components.TextInputConfig
import gg.telvavio.ui.components.addInputField
import gg.telvavio.ui.components.WizardNavigation
import gg.telvavio.ui.components.buildCreateScreen

/** Builds and carries out the create-instance wizard. */
object CreateInstance {
    /** The overlay key of the wizard. */
    const val KEY = "create-instance"

    /** The node id prefix of the wizard. */
    const val PREFIX = "create"

    /** The action of the Profiles screen's "New profile" control. */
    val OPEN = Icon2("profiles.create")

    /** The bound value of the picked loader's key. */
    const val LOADER_KEY = "create.loader"

    /** The bound value of the shown step: 0 SOURCE, 1 CONFIGURE, 2 IDENTITY. */
    const val STEP_KEY = "create.step"

    /** The bound value of the typed name (IDENTITY). */
    const val NAME_KEY = "create.name"

    private const val MEMORY = "6 GB"
    private const val JAVA = "Java 21"

    /** The wizard's draft: the stand-in's loaders with the picked one selected; NEXT only once one is. */
    fun draft(shell: LauncherShell): CreateDraft {
        val picked = shell.facet.getString(LOADER_KEY, "")
        val loaders = shell.launcher.instances.loaders
        val pick = loaders.firstOrNull { it.key == picked }
        val step = step(shell)
        return CreateDraft(
            id = "create.draft",
            kicker = "New profile",
            title = "Create a profile",
            summary = "Start from a blank profile: pick a loader and its version.",
            navigation = WizardNavigation(back = Icon2("create.back"), next = Icon2("create.submit").takeIf { step != 1 || pick != null }),
            configureDetail = pick?.let { "${it.name} ${it.version}" } ?: "loader + version",
            loaders = loaders.map {
                LoaderOption(it.key, it.name, it.summary, it.version, Icon2("create.loader.${it.key}"), it.key == picked, it.badge)
            },
            version = pick?.version ?: "-",
            memory = MEMORY,
            javaVersion = JAVA,
            step = step,
        )
    }

    /** Opens the wizard over the content, with no loader picked. */
    fun open(shell: LauncherShell) {
        shell.setValue(LOADER_KEY, FacetValue.StringValue(""))
        shell.setValue(STEP_KEY, FacetValue.StringValue("0"))
        shell.setValue(NAME_KEY, FacetValue.StringValue(""))
        shell.openOverlay(KEY) { w, h -> build(this, shell, w, h) }
    }

    private fun build(scope: ComponentScope, shell: LauncherShell, width: Float, height: Float) {
        // [width] by [height] is the content area the overlay lies over.
        val w = (width - 48f).coerceAtLeast(600f)
        val h = (height - 32f).coerceAtLeast(400f)
        scope.panel("$PREFIX-panel") {
            bounds {
                x(Dimension.Pixels(24f)); y(Dimension.Pixels(16f))
                width(Dimension.Pixels(w)); height(Dimension.Pixels(h))
            }
            style { background(TextValue.literal(shell.theme.background)); radius(12); zIndex(10) }
            buildCreateScreen(this, PREFIX, draft(shell), ComponentScope2(id = "create", theme = shell.theme), w.toInt() - 48, h.toInt() - 24) {
                x(Dimension.Pixels(24f)); y(Dimension.Pixels(12f))
                width(Dimension.Pixels(w - 48f)); height(Dimension.Pixels(h - 24f))
            }
            // The name field lies over the step's body, so it takes a layer above the body's own.
            if (step(shell) == 2) child("$PREFIX-name-layer") {
                style { zIndex(20) }
                addInputField("$PREFIX-name", TextInputConfig("$PREFIX-name", TextValue.binding(NAME_KEY, ""), suffix = "Profile name"), theme = shell.theme) {
                    x(Dimension.Pixels(48f)); y(Dimension.Pixels(12f + 222f + 38f))
                    width(Dimension.Pixels(w - 96f)); height(Dimension.Pixels(44f))
                }
            }
        }
    }

    /** Carries out the wizard's actions; false for others. */
    fun handle(action: String, shell: LauncherShell): Boolean {
        when {
            action == OPEN.key -> open(shell)
            action == "create.back" -> if (step(shell) == 0) shell.closeOverlay() else shell.setValue(STEP_KEY, FacetValue.StringValue("${step(shell) - 1}"))
            action == "create.submit" && step(shell) < 2 -> shell.setValue(STEP_KEY, FacetValue.StringValue("${step(shell) + 1}"))
            action.startsWith("create.loader.") -> shell.setValue(LOADER_KEY, FacetValue.StringValue(action.removePrefix("create.loader.")))
            action == "create.submit" -> {
                shell.launcher.instances.create(shell.facet.getString(LOADER_KEY, ""), MEMORY, JAVA, shell.facet.getString(NAME_KEY, "")) ?: return false
                shell.closeOverlay()
            }
            else -> return false
        }
        return true
    }

    private fun step(shell: LauncherShell): Int = shell.facet.getString(STEP_KEY, "0").toIntOrNull() ?: 0
}
