/*
 * Turns theme asset keys into nine-slice Icon descriptions and builds button styles from a
 * ContainerSkin. resolveAsset sorts a key as the grey box, a container asset or anything else.
 * createButtonStyles uses the key of the skin's pressed inset asset to choose between the built-in
 * dawn-ui button textures and one resolved icon. The has checks only test whether a skin reference
 * has a key.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.EntryModel
import gg.telvavio.ui.Icon

/**
 * Gives 3 for a key under the container prefix, and 2 for any other key or for null.
 */
fun containerVariant(ref: ThemeAssetRef): Int = if (ref.assetKey?.startsWith("asset.launcher.theme.dawn-ui.container.") == true) 3 else 2

fun noVariant(value: ThemeAssetRef): Int = 0

fun hasBackground(theme: Theme): Boolean = theme.skin.base.assetKey != null

fun hasSideAssets(theme: Theme): Boolean = theme.skin.edgeBottom.assetKey != null || theme.skin.edgeLeft.assetKey != null

fun hasStateAssets(theme: Theme): Boolean = theme.skin.hover.assetKey != null || theme.skin.pressed.assetKey != null || theme.skin.disabled.assetKey != null

fun hasDisabledAsset(theme: Theme): Boolean = theme.skin.disabled.assetKey != null

fun createButtonStyles(skin: ContainerSkin): ComponentSlots {
    val background = resolveAsset("grey-box-1")
    // A container-prefixed key switches every slot to built-in dawn-ui textures. Otherwise all
    // slots share one icon, taken from the key or from the grey box when the key is null.
    val containerVariant = skin.insets.pressedAsset.assetKey?.startsWith("asset.launcher.theme.dawn-ui.container.") == true
    val normal = if (containerVariant) defaultButton("normal") else skin.insets.pressedAsset.resolveOr(background)
    val highlight = if (containerVariant) defaultButton("highlight") else normal
    val primary = if (containerVariant) navbarButton("primary") else highlight
    val success = if (containerVariant) navbarButton("success") else normal

    val danger = if (containerVariant) navbarButton("danger") else normal
    // The fifth slot uses the danger button's normal texture.
    val secondary = if (containerVariant) buttonVariant("danger", "normal") else normal

    // Slots are cross-assigned: the third slot gets primary, and the sixth gets success.
    return ComponentSlots(
        first = allSides(normal),
        second = allSides(highlight),
        third = allSides(primary),
        fourth = allSides(danger),
        fifth = allSides(secondary),
        sixth = allSides(success),
    )
}

private fun allSides(icon: Icon): EntryModel = EntryModel(icon, icon, icon, icon, icon, icon, icon)

private fun navbarButton(variant: String): Icon {
    val id = "navbar-button"
    return Icon(
        namespace = "dawn-ui-$id-$variant",
        name = variant,
        key = "asset.launcher.theme.dawn-ui.$id.$variant",
        sourceWidth = 64,
        sourceHeight = 64,
        sliceTop = 16,
        sliceRight = 16,
        sliceBottom = 16,
        sliceLeft = 16,
        scale = 1.0F,
    )
}

/**
 * The id leaves out the variant, so normal and highlight both get dawn-ui-default and differ only
 * by variant and path.
 */
private fun defaultButton(variant: String): Icon {
    val id = "default"
    return Icon(
        namespace = "dawn-ui-$id",
        name = variant,
        key = "asset.launcher.theme.dawn-ui.button.$id.$variant",
        sourceWidth = 64,
        sourceHeight = 64,
        sliceTop = 16,
        sliceRight = 16,
        sliceBottom = 16,
        sliceLeft = 16,
        scale = 1.0F,
    )
}

private fun buttonVariant(variant: String, state: String): Icon = Icon(
    namespace = "dawn-ui-button-$variant",
    name = state,
    key = "asset.launcher.theme.dawn-ui.button.$variant.$state",
    sourceWidth = 64,
    sourceHeight = 64,
    sliceTop = 16,
    sliceRight = 16,
    sliceBottom = 16,
    sliceLeft = 16,
    scale = 1.0F,
)

/**
 * Checks run in order: the exact grey-box key, then the container prefix, else a 64x64 icon whose
 * id and path are the key itself.
 */
fun resolveAsset(key: String): Icon = when {
    // The grey box is a 24x24 texture with 8-pixel borders, drawn at scale 1.5.
    key == "grey-box-1" -> Icon(
        namespace = key,
        name = "normal",
        key = key,
        sourceWidth = 24,
        sourceHeight = 24,
        sliceTop = 8,
        sliceRight = 8,
        sliceBottom = 8,
        sliceLeft = 8,
        scale = 1.5F,
    )
    key.startsWith("asset.launcher.theme.dawn-ui.container.") -> {
        // The alert key yields variant alert, id dawn-ui-container-alert and a height of 65.
        val variant = key.removePrefix("asset.launcher.theme.dawn-ui.container.")
        Icon(
            namespace = "dawn-ui-container-$variant",
            name = "normal",
            key = key,
            sourceWidth = 64,
            sourceHeight = if (key == "asset.launcher.theme.dawn-ui.container.alert") 65 else 64,
            sliceTop = 16,
            sliceRight = 16,
            sliceBottom = 16,
            sliceLeft = 16,
            scale = 1.0F,
        )
    }
    else -> Icon(
        namespace = key,
        name = "normal",
        key = key,
        sourceWidth = 64,
        sourceHeight = 64,
        sliceTop = 16,
        sliceRight = 16,
        sliceBottom = 16,
        sliceLeft = 16,
        scale = 1.0F,
    )
}
