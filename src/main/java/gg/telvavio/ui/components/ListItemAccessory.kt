/*
 * Models the accessories a list item can carry as a closed set of two data classes, so a when over
 * ListItemAccessory can be exhaustive without an else branch. The interface supplies a null style
 * and a false selected as defaults, and both variants override them as constructor properties with
 * the same defaults.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.BorderStyle

internal sealed interface ListItemAccessory {
    val key: String
    val title: String?
    val icon: String
    val style: BorderStyle? get() = null
    val selected: Boolean get() = false

    data class IconAccessory(
        override val key: String,
        override val title: String? = null,
        override val icon: String = "icon",
        val badgeCount: Int? = null,
        val badgeLimit: Int? = null,
        override val style: BorderStyle? = null,
        override val selected: Boolean = false,
    ) : ListItemAccessory {
        /** The form the server page's back button gives it: the icon [key], [size] across. */
        @Suppress("UNUSED_PARAMETER")
        constructor(key: String, size: Int) : this(key = key)
    }

    /** An icon shown inline beside a button's label, as the server page's first action has it. */
    data class InlineIconAccessory(override val key: String) : ListItemAccessory {
        override val title: String? get() = null
        override val icon: String get() = key
    }

    data class LabelAccessory(
        override val key: String,
        override val title: String? = null,
        override val icon: String = "icon",
        val detail: String? = null,
        val label: String = "label",
        override val style: BorderStyle? = null,
        override val selected: Boolean = false,
        val priority: Int = 0,
    ) : ListItemAccessory {
        /** The form the invite popover's invited mark uses: [id] is the key, [label] the label. */
        constructor(label: String, id: String) : this(key = id, label = label)

        /** The player panel's chip form: [icon] leads the chip (and keys it), [label] names its label node. */
        constructor(icon: String, label: String = "label", key: String = icon) : this(key, null, icon, null, label)
    }

}
