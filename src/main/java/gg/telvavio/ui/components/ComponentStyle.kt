/*
 * Bundles nine style parts for a component, each defaulting to its type's no-argument instance (the
 * alignment to Auto), so callers can copy and override only the parts they need.
 * Carries display text, a weight, and enabled and visible flags for a component.
 */
package gg.telvavio.ui.components

public data class ComponentStyle(
    val background: ButtonNineSlice = ButtonNineSlice(),
    val border: HorizontalAlignment = HorizontalAlignment.Auto,
    val shadow: TagStyle = TagStyle(),
    val text: SwitchButtonStyle = SwitchButtonStyle(),
    val icon: IconStyle = IconStyle(),
    val label: LabelStyle = LabelStyle(),
    val tooltip: ScrollbarStyle = ScrollbarStyle(),
    val badge: CheckboxAssets = CheckboxAssets(),
    val overlay: ChipStyle = ChipStyle(),
    val name: String = "",
    val value: String = "",
    val subtitle: String? = null,
    val weight: Float = 0f,
    val enabled: Boolean = true,
    val visible: Boolean = true,
)
