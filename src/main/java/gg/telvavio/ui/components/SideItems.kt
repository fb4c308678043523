/*
 * Maps each visibility mode to its translation keys and builds one badge per mode for a side
 * picker, marking the active mode. The two App extensions return copies with style-related fields
 * cleared and leave the receiver unchanged.
 */
package gg.telvavio.ui.components

/**
 * Title keys are separate from the label keys below. The when has no else branch, so a new
 * Visibility value will not compile until it is added here.
 */
fun getSideTitleKey(mode: Visibility): String {
    return when (mode) {
        Visibility.Everyone -> "asset.launcher.ui.users"
        Visibility.ServerOnly -> "asset.launcher.nav.hosting"
        Visibility.ClientsOnly -> "asset.launcher.ui.user"
    }
}

fun getSideLabelKey(mode: Visibility): String {
    return when (mode) {
        Visibility.Everyone -> "side.everyone"
        Visibility.ServerOnly -> "side.server-only"
        Visibility.ClientsOnly -> "side.clients-only"
    }
}

/**
 * Badges follow Visibility.entries order, so the heading lands on whichever mode is declared
 * first. The label key also serves as the badge id.
 */
fun buildSideItems(activeMode: Visibility, labels: SideLabels): List<Badge> {
    return Visibility.entries.mapIndexed { index, mode ->
        val label = getSideLabelKey(mode)
        val description =
            when (mode) {
                Visibility.Everyone -> labels.everyoneText
                Visibility.ServerOnly -> labels.serverOnlyText
                Visibility.ClientsOnly -> labels.clientsOnlyText
            }

        // Only the badge whose mode equals activeMode gets the selected text and the check icon;
        // the others leave both null.
        Badge(
            id = label,
            title = description,
            title_key = getSideTitleKey(mode),
            // The heading is only shown on the first entry.
            header_id = labels.heading.takeIf { index == 0 && it.isNotBlank() },
            header = if (mode == activeMode) labels.selectedText else null,
            header_icon = if (mode == activeMode) "asset.launcher.ui.check" else null
        )
    }
}

// Puts the style back to its defaults and clears the fields tied to it.
fun App.resetFlags(): App {
    return copy(
        style = StyleValues(),
        server_mode = null,
        background_color = null,
        public_id = null,
        auxiliary = null
    )
}

// Keeps the style but clears two of its fields along with the public id.
fun App.copyFlags(): App {
    return copy(
        style = style.copy(accent_color = null, border_color = null),
        public_id = null
    )
}
