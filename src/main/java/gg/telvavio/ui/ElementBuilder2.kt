/*
 * Builds a tree of UI element descriptions through a mutable builder: callers set the public
 * fields, run the configure blocks and call add helpers, then build() turns the builder into one
 * Attribute. Every add helper goes through addChild, which makes a nested builder with the same
 * style, runs its block, builds it at once and appends the result, so a tree is built depth-first
 * from the inside out. build() fills missing tones from the layout, may set a search box's height
 * from the current scale and copies the children list.
 */
package gg.telvavio.ui

class ElementBuilder2(
    val key: String,
    val kind: WidgetKind,
    val style: Theme2
) {
    var primaryText: Bindable<String>? = null
    var secondaryText: Bindable<String>? = null
    var tag: String? = null
    var description: Bindable<String>? = null
    var valueBinding: Bindable<Float>? = null
    /**
     * The visibility, enabled and disabled flags start as fixed literal bindings, so an element is
     * shown, enabled and not disabled unless a caller replaces them.
     */
    var disabledBinding: Bindable<Boolean> = Bindable.factory.literal(false)
    var enabledBinding: Bindable<Boolean> = Bindable.factory.literal(true)
    var visibleBinding: Bindable<Boolean> = Bindable.factory.literal(true)
    var spacing: Float? = null
    var iconName: String? = null
    /**
     * At build time tone always replaces the layout's tone. The three tones below replace their
     * layout fields only when set; otherwise they fall back to the layout's borderTone, iconTone
     * and size.
     */
    var tone: Tone = Tone.Neutral
    var hoverTone: Tone? = null
    var activeTone: Tone? = null
    var focusTone: InteractionState? = null
    /** Command a primary click on the element fires; it stays on the built node. */
    var command: Command? = null
    var startOffset: TokenSource? = null
    var endOffset: TokenSource? = null
    var padding: Spacing = Spacing()
    var border: GridLayout = GridLayout()
    var layout: DawnStyle = DawnStyle()
    var appearance: ElementProps = ElementProps()
    /**
     * Only addChild fills this list, in call order, and build hands out a copy of it.
     */
    val children: MutableList<Attribute> = mutableListOf<Attribute>()

    /**
     * Each configure call replaces the whole value with a fresh builder's result, so a second call
     * discards the first instead of merging with it.
     */
    fun configurePadding(block: SpacingBuilder.() -> Unit) {
        padding = SpacingBuilder().apply(block).build()
    }

    fun configureBorder(block: LayoutBuilder.() -> Unit) {
        border = LayoutBuilder().apply(block).build()
    }

    /**
     * The layout and appearance builders receive this builder's style, while the padding and
     * border builders take none.
     */
    fun configureLayout(block: StyleBuilder.() -> Unit) {
        layout = StyleBuilder(style).apply(block).build()
    }

    fun configureAppearance(block: ElementBuilder.() -> Unit) {
        appearance = ElementBuilder(style).apply(block).build()
    }

    /**
     * All add helpers differ only in the kind they pass. The child shares this builder's style and
     * is fully built before the call returns.
     */
    fun addPanel(key: String, block: ElementBuilder2.() -> Unit) {
        addChild(key, WidgetKind.Panel, block)
    }

    fun addSurface(key: String, block: ElementBuilder2.() -> Unit) {
        addChild(key, WidgetKind.Surface, block)
    }

    fun addRow(key: String, block: ElementBuilder2.() -> Unit) {
        addChild(key, WidgetKind.Row, block)
    }

    fun addStack(key: String, block: ElementBuilder2.() -> Unit) {
        addChild(key, WidgetKind.Stack, block)
    }

    fun addScroll(key: String, block: ElementBuilder2.() -> Unit) {
        addChild(key, WidgetKind.Scroll, block)
    }

    fun addAnchor(key: String, block: ElementBuilder2.() -> Unit) {
        addChild(key, WidgetKind.Anchor, block)
    }

    fun addCircle(key: String, block: ElementBuilder2.() -> Unit) {
        addChild(key, WidgetKind.Circle, block)
    }

    fun addText(key: String, block: ElementBuilder2.() -> Unit) {
        addChild(key, WidgetKind.Text, block)
    }

    fun addButton(key: String, block: ElementBuilder2.() -> Unit) {
        addChild(key, WidgetKind.Button, block)
    }

    fun addImage(key: String, block: ElementBuilder2.() -> Unit) {
        addChild(key, WidgetKind.Image, block)
    }

    fun addTabStrip(key: String, block: ElementBuilder2.() -> Unit) {
        addChild(key, WidgetKind.TabStrip, block)
    }

    fun addList(key: String, block: ElementBuilder2.() -> Unit) {
        addChild(key, WidgetKind.List, block)
    }

    fun addInput(key: String, block: ElementBuilder2.() -> Unit) {
        addChild(key, WidgetKind.Input, block)
    }

    fun addSearchBox(key: String, block: ElementBuilder2.() -> Unit) {
        addChild(key, WidgetKind.SearchBox, block)
    }

    fun addSelectBox(key: String, block: ElementBuilder2.() -> Unit) {
        addChild(key, WidgetKind.SelectBox, block)
    }

    fun addCheckbox(key: String, block: ElementBuilder2.() -> Unit) {
        addChild(key, WidgetKind.Checkbox, block)
    }

    fun addToggle(key: String, block: ElementBuilder2.() -> Unit) {
        addChild(key, WidgetKind.Toggle, block)
    }

    fun addSlider(key: String, block: ElementBuilder2.() -> Unit) {
        addChild(key, WidgetKind.Slider, block)
    }

    fun addProgressBar(key: String, block: ElementBuilder2.() -> Unit) {
        addChild(key, WidgetKind.ProgressBar, block)
    }

    fun addBadge(key: String, block: ElementBuilder2.() -> Unit) {
        addChild(key, WidgetKind.Badge, block)
    }

    fun addChip(key: String, block: ElementBuilder2.() -> Unit) {
        addChild(key, WidgetKind.Chip, block)
    }

    fun addDivider(key: String, block: ElementBuilder2.() -> Unit) {
        addChild(key, WidgetKind.Divider, block)
    }

    fun addCard(key: String, block: ElementBuilder2.() -> Unit) {
        addChild(key, WidgetKind.Card, block)
    }

    fun addSettingRow(key: String, block: ElementBuilder2.() -> Unit) {
        addChild(key, WidgetKind.SettingRow, block)
    }

    fun addModal(key: String, block: ElementBuilder2.() -> Unit) {
        addChild(key, WidgetKind.Modal, block)
    }

    fun addActionPopover(key: String, block: ElementBuilder2.() -> Unit) {
        addChild(key, WidgetKind.ActionPopover, block)
    }

    fun addChatWindow(key: String, block: ElementBuilder2.() -> Unit) {
        addChild(key, WidgetKind.ChatWindow, block)
    }

    fun addSocialDock(key: String, block: ElementBuilder2.() -> Unit) {
        addChild(key, WidgetKind.SocialDock, block)
    }

    fun addContextMenu(key: String, block: ElementBuilder2.() -> Unit) {
        addChild(key, WidgetKind.ContextMenu, block)
    }

    fun addScrollbar(key: String, block: ElementBuilder2.() -> Unit) {
        addChild(key, WidgetKind.Scrollbar, block)
    }

    fun addTooltip(key: String, block: ElementBuilder2.() -> Unit) {
        addChild(key, WidgetKind.Tooltip, block)
    }

    fun addSkeleton(key: String, block: ElementBuilder2.() -> Unit) {
        addChild(key, WidgetKind.Skeleton, block)
    }

    fun build(): Attribute {
        // copy keeps every other layout field and changes only the four tones. For example, with
        // hoverTone unset, the resolved hoverTone equals layout.borderTone.
        val resolvedLayout = layout.copy(
            tone = tone,
            borderTone = hoverTone ?: layout.borderTone,
            iconTone = activeTone ?: layout.iconTone,
            size = focusTone ?: layout.size,
        )
        // A search box without an explicit height takes the current value only when it is below 1
        val resolvedAppearance = if (kind == WidgetKind.SearchBox &&
            appearance.preferredHeight == null
        ) {
            // currentScale is read once per build. A scale of 0.8 becomes the preferred height,
            // while 1.0 or 1.5 gives null and leaves the height unset.
            appearance.copy(
                preferredHeight = ScaleContext2.currentScale.takeIf { it < 1f },
            )
        } else {
            // Other kinds, and search boxes whose height is already set, keep the appearance as
            // given.
            appearance
        }

        // children.toList() copies the list, so children added after build leave this Attribute
        // unchanged. The four tones reach it only through the style.
        return Attribute(
            name = key,
            kind = kind,
            padding = padding,
            layout = border,
            style = resolvedLayout,
            props = resolvedAppearance,
            textBinding = primaryText,
            subtitleBinding = secondaryText,
            group = tag,
            labelBinding = description,
            value = valueBinding,
            disabledBinding = disabledBinding,
            activeBinding = enabledBinding,
            visibleBinding = visibleBinding,
            command = command,
            spacing = spacing,
            iconName = iconName,
            startOffset = startOffset,
            endOffset = endOffset,
            children = children.toList(),
        )
    }

    private fun addChild(
        key: String,
        kind: WidgetKind,
        block: ElementBuilder2.() -> Unit
    ) {
        // The block runs before build, so nested add calls inside it finish first. Keys are not
        // checked, so a repeated key gives a separate entry.
        children += ElementBuilder2(key, kind, style)
            .apply(block)
            .build()
    }
}
