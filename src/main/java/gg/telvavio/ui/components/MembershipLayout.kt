/*
 * Computes the pixel geometry of a membership panel from its width, the section data and the
 * subscription state. Kotlin runs property initializers and the init block from top to bottom, so
 * the order matters: column sizes and the section top come first, then the init block walks the
 * perks to fill item tops, item bottoms and the list bottom, and the button, notice and body
 * values read those results. The companion holds pure width-based helpers, such as art width, plan
 * grid rows and notice height, which the instance calls.
 */
package gg.telvavio.ui.components

class MembershipLayout(
    workspace: SubscriptionState,
    section: PremiumPageContent,
    width: Int,
) {
    val width = width
    private val hasMembership = section.background != null
    val isActive = if (hasMembership) section.background?.layout?.isEnabled == true else true
    /**
     * Narrow when half of the width minus 76 is under 420. For example, width 900 gives 412, so
     * the layout is narrow and uses one full-width column.
     */
    val isNarrow = (width - 76) / 2 < 420
    val columnWidth = if (isNarrow) width else (width - 76) / 2
    val cardHeight = 434
    val headerHeight = 72
    /**
     * Without a membership background, a fixed 420 takes the place of card plus header (506). In
     * both cases an 8 gap is added.
     */
    val sectionTop = (if (hasMembership) cardHeight + headerHeight else 420) + 8
    val listTop = sectionTop + 46
    val itemTops: List<Int>
    val itemBottoms: List<Int>
    val listBottom: Int

    init {
        // Each perk gets a header band followed by its access block; narrow layouts stack the block twice.
        var currentTop = listTop
        val tops = mutableListOf<Int>()
        val bottoms = mutableListOf<Int>()
        section.items.forEachIndexed { index, perk ->
            tops += currentTop
            // Only the first perk uses a 34 header band instead of 44. For example, with listTop
            // 100 the first bottom is 100 + 34 + 74 = 208.
            val bottom = currentTop + (if (index == 0) 34 else 44) + 74
            bottoms += bottom
            val accessHeight = 66 + rowHeight(perk.kind)
            currentTop = bottom + if (isNarrow) {
                accessHeight * 2 + 16
            } else {
                accessHeight
            }
        }
        itemTops = tops
        itemBottoms = bottoms
        listBottom = currentTop + 20
    }

    /**
     * Without a membership the mode is always Details. Otherwise the workspace action picks
     * ChangePlan or Cancellation, and any other action falls back to Details.
     */
    val mode = when {
        !hasMembership -> PanelMode.Details
        workspace.action == PanelAction.ChangePlan -> PanelMode.ChangePlan
        workspace.action == PanelAction.Cancellation -> PanelMode.Cancellation
        else -> PanelMode.Details
    }
    /**
     * When hasMembership is false, isActive is always true. So only membership panels can be
     * inactive, and then the buttons sit 14 below card plus header and ignore the list.
     */
    val buttonsTop = if (isActive) listBottom + if (hasMembership) 14 else 30 else cardHeight + headerHeight + 14
    /**
     * The notice is measured against the membership list width or the offer content width. It gets
     * 12 extra spacing only when its height is nonzero.
     */
    private val noticeHeight = Companion.noticeHeight(
        section.notice,
        if (hasMembership) membershipListWidth(width) else offerContentWidth(width),
    ).takeIf { it > 0 }?.plus(12) ?: 0
    val planTop = 116 + noticeHeight
    /**
     * For example, 6 plans in 4 columns give 2 rows, so planBottom = planTop + 166.
     */
    val planBottom =
        planTop + planRows(workspace.plans.size, planColumns(offerContentWidth(width))) * 80 + 6
    val membershipTop = membershipListTop(width) + noticeHeight
    val membershipDetailsHeight = section.background?.let { membership ->
        Companion.membershipDetailsHeight(workspace, membership, mode, membershipListWidth(width))
    } ?: 0
    /**
     * The body is never shorter than 330, whatever the mode or content.
     */
    val bodyHeight = (
        if (hasMembership) {
            membershipTop + membershipDetailsHeight + if (mode == PanelMode.Details) 54 else 28
        } else {
            planBottom + 132
        }
        ).coerceAtLeast(330)
    val contentBottom = buttonsTop + bodyHeight + 22
    /**
     * The extra 56 is added only when both an image URL and a badge are present.
     */
    val totalHeight = contentBottom + if (workspace.imageUrl != null && workspace.badge != null) 56 else 0

    /**
     * The places PremiumPageRenderer reads under its own names: the perks bar is the card-and-header
     * band (434 down, 72 tall), a comparison cell the column width, the offer or membership card the
     * buttons block and body, its plan grid the plan top and its checkout the plan bottom, and the
     * member's panel the membership details.
     */
    val perksTop get() = cardHeight
    val perksHeight get() = headerHeight
    val itemLeftWidth get() = columnWidth
    val offerTop get() = buttonsTop
    val offerHeight get() = bodyHeight
    val planGridTop get() = planTop
    val checkoutTop get() = planBottom
    val panelTop get() = membershipTop
    val panelHeight get() = membershipDetailsHeight
    val panelMode get() = mode

    companion object {
        /**
         * Below 720 there is no art column, and the helpers below then fall back to fixed left
         * insets of 24 or 32.
         */
        fun artWidth(width: Int): Int = when {
            width >= 980 -> 400
            width >= 720 -> 300
            else -> 0
        }

        fun offerContentX(width: Int): Int = artWidth(width).takeIf { it > 0 } ?: 24

        fun offerContentWidth(width: Int): Int = width - offerContentX(width) - 30

        fun membershipListX(width: Int): Int = artWidth(width).takeIf { it > 0 } ?: 32

        fun membershipListWidth(width: Int): Int = width - membershipListX(width) - 32

        fun membershipListTop(width: Int): Int = if (artWidth(width) > 0) 28 else 134

        fun planColumns(width: Int): Int = if (width >= 560) 4 else 2

        /**
         * Ceiling division: 5 items in 2 columns give 3 rows, and 0 items give 0 rows.
         */
        fun planRows(count: Int, columns: Int): Int = (count + columns - 1) / columns

        fun membershipDetailsHeight(
            workspace: SubscriptionState,
            section: Membership,
            mode: PanelMode,
            width: Int,
        ): Int = when (mode) {
            PanelMode.Details ->
                section.options.size * 58 + if (section.trigger != null) 70 else 0

            // Both non-details modes add 40 for the button row and 20 of padding below their
            // buttons top.
            PanelMode.ChangePlan -> changePlanButtonsTop(workspace, width) + 40 + 20
            PanelMode.Cancellation -> cancellationButtonsTop(workspace, width) + 40 + 20
        }

        fun changePlanColumns(width: Int): Int = planColumns(width - 40)

        fun changePlanSummaryTop(workspace: SubscriptionState, width: Int): Int =
            74 + planRows(workspace.plans.size, changePlanColumns(width)) * 80 + 4

        fun changePlanButtonsTop(workspace: SubscriptionState, width: Int): Int =
            changePlanSummaryTop(workspace, width) + 32

        /**
         * Returns 0 early, from inside the argument list, when the footer text is null or blank.
         * Otherwise the text is wrapped at width minus 40, never below 1.
         */
        fun cancellationDescriptionLines(workspace: SubscriptionState, width: Int): Int { return TextMeasurer.countWrappedLines(
                workspace.footerText?.takeIf(String::isNotBlank) ?: return 0,
                (width - 40).coerceAtLeast(1),
                13f,
                4,
            ) }

        fun cancellationPaidThroughTop(workspace: SubscriptionState, width: Int): Int =
            50 + cancellationDescriptionLines(workspace, width) * 18 + 10

        fun cancellationButtonsTop(workspace: SubscriptionState, width: Int): Int =
            cancellationPaidThroughTop(workspace, width) + if (workspace.errorMessage != null) 36 else 0

        /**
         * The action takes space only when both action and icon exist: its bold text width plus
         * 40.
         */
        fun noticeActionWidth(notice: Notice): Int =
            if (notice.action == null || notice.icon == null) 0 else TextMeasurer.measureBold(notice.action, 13f) + 40

        fun noticeTextWidth(notice: Notice, width: Int): Int =
            (width - 40 - if (noticeActionWidth(notice) > 0) noticeActionWidth(notice) + 16 else 0).coerceAtLeast(40)

        fun noticeDescriptionLines(notice: Notice, width: Int): Int { return TextMeasurer.countWrappedLines(
                notice.message?.takeIf(String::isNotBlank) ?: return 0,
                noticeTextWidth(notice, width),
                12.5f,
                3,
            ) }

        /**
         * A null notice has height 0. Otherwise the base is 48, plus 2 + 17 per wrapped line, so 2
         * lines give 84. With an action the height is at least 60.
         */
        fun noticeHeight(notice: Notice?, width: Int): Int {
            if (notice == null) return 0
            val lines = noticeDescriptionLines(notice, width)
            return (34 + (if (lines > 0) 2 + lines * 17 else 0) + 14).coerceAtLeast(
                if (noticeActionWidth(notice) > 0) 60 else 0,
            )
        }
    }
}
