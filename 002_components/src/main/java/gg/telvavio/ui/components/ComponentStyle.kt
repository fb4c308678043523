/*
 * Bundles nine style parts for a component, each defaulting to its type's no-argument instance (the
 * alignment to Auto), so callers can copy and override only the parts they need.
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
)
