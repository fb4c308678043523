/*
 * Models list rows by index, each variant reporting a fixed kind code: text rows carry a
 * FilterGroup style, and box rows add a RowModel layout and spacing.
 */
package gg.telvavio.ui.components

internal sealed interface ListRow {
    val index: Int
    val kind: Int

    data class TextElement(
        override val index: Int,
        val text: String,
        val style: FilterGroup,
    ) : ListRow {
        override val kind: Int
            get() = 0x2c
    }

    data class BoxElement(
        override val index: Int,
        val text: String,
        private val style: FilterGroup,
        val layout: RowModel,
        val spacing: Int,
    ) : ListRow {
        override val kind: Int
            get() = 0x44
    }
}
