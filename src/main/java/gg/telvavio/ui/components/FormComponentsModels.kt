/*
 * The models the listing editor and the method dialog (FormComponentsKt) read:
 * the editor's header, the screenshot gallery with its items,
 * a toggle chip, and a copyable value row. The builders read each through getter calls, so each
 * model keeps its values private and offers those getters.
 */
package gg.telvavio.ui.components

import gg.telvavio.ui.Icon2

/** The listing editor's header: the [title] shown beside the listing's icon. */
class EditHeader(private val listing: Listing, private val title: String) {
    /** The listing the editor edits, as far as the header shows it: its [icon] asset. */
    class Listing(private val icon: String?) {
        fun getIcon(): String? = icon
    }

    fun getListing(): Listing = listing
    fun getTitle(): String = title
}

/**
 * The screenshot gallery: its [label] and [counter] text, the [items], the add tile's [addAction]
 * and [addLabel] (no tile while the action is null), and whether it is [busy] (actions withheld).
 */
class GalleryData(
    private val label: String,
    private val counter: String,
    private val items: List<GalleryItem>,
    private val addAction: Icon2?,
    private val addLabel: String,
    private val busy: Boolean,
) {
    fun getLabel(): String = label
    fun getCounter(): String = counter
    fun getItems(): List<GalleryItem> = items
    fun getAddAction(): Icon2? = addAction
    fun getAddLabel(): String = addLabel
    fun isBusy(): Boolean = busy
}

/** One gallery tile: its [image], a [pending] note (a dot while set), its delete action and label. */
class GalleryItem(
    private val id: String,
    private val image: String,
    private val pending: String?,
    private val deleteAction: Icon2?,
    private val deleteLabel: String,
) {
    fun getId(): String = id
    fun getImage(): String = image
    fun getPending(): String? = pending
    fun getDeleteAction(): Icon2? = deleteAction
    fun getDeleteLabel(): String = deleteLabel
}

/** A toggle chip (or a method tab): its [label], its [action] (none: disabled) and whether it is [selected]. */
class ChipData(
    private val id: String,
    private val label: String,
    private val action: Icon2?,
    private val selected: Boolean,
) {
    fun getId(): String = id
    fun getLabel(): String = label
    fun getAction(): Icon2? = action
    fun isSelected(): Boolean = selected
}

/** A copyable value row of the method dialog: [label], [value] and the copy button's label and action. */
class Item2(
    private val id: String,
    private val label: String,
    private val value: String,
    private val copyLabel: String,
    private val copyAction: Icon2?,
) {
    fun getId(): String = id
    fun getLabel(): String = label
    fun getValue(): String = value
    fun getCopyLabel(): String = copyLabel
    fun getCopyAction(): Icon2? = copyAction
}
