/*
 * Holds the configuration for one component, identified by key and shown with label; every other
 * property is optional.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.DawnValue
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.Size

/**
 * By default the component is disabled, has empty text and a constant progress of 0f.
 */
data class ComponentSpec6(
    val key: String,
    val label: String,
    val options: List<Option3> = emptyList(),
    val icon: SearchFieldConfig? = null,
    val tint: DawnServerHeroSpec? = null,
    val size: Size? = null,
    val shape: SectionGroup? = null,
    val children: List<ComponentInfo3> = emptyList(),
    val action: ComponentSection2? = null,
    val tooltip: ComponentGroup2? = null,
    val enabled: Boolean = false,
    val hint: String? = null,
    val color: Icon2? = null,
    val text: String = "",
    val progress: DawnValue<Float> = DawnValue.literal(0f)
)
