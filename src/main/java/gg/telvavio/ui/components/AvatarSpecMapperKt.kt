package gg.telvavio.ui.components

/**
 * Spec → avatar-widget model, field-for-field. The [ChatSlots] palette is
 * spread into `header`, `content`, `footer` and `overlay`; `icon` is carried
 * verbatim.
 */
fun AvatarSpec.toAvatarModel(): AvatarModel = AvatarModel(
    key = key,
    label = label,
    tooltip = tooltip,
    texture = texture,
    hoverTexture = hoverTexture,
    visible = visible,
    enabled = enabled,
    selected = selected,
    pressed = pressed,
    skinName = skinName,
    shadow = shadow,
    avatarNames = avatarNames,
    header = palette.header,
    content = palette.content,
    footer = palette.footer,
    overlay = palette.overlay,
    icon = icon,
    layout = layout,
)
