/*
 * Tests that text reads on the Light theme, through the shell as the start makes it with Light
 * chosen: the Rewards Live tab's title, steps, prize names and live chat, the Home promo card, the
 * return-to-game pill, a server's Join label, the Chat destination's title, friend names and search
 * placeholder and the Store detail's gems breakdown each reach 4.5:1 against the fill drawn under
 * them (translucent fills over it, such as a panel's shadows, laid on); so do the worn Cosmetics
 * card's name, the emote wheel's slot name, a friend's status, the moderation case's kind badge and
 * its post's "in <category>" line, and the moderation page's post title and category; and on Light
 * and Dawn (the default) the Ready to claim row's prize name and code (Light), the open chat's
 * header name, the names of a selected friend's row and a request row, the selected row's status,
 * the hosted server's "Invited only" label and its page's header (name, address, owner) and players
 * and status cards, a project's download and like counts and the modpack update dialog's subtitle
 * and note on its panel and the Home card's EVENT chip, while a Home art card's tag and the friend
 * panel's Create group label read as the theme's own text-on-accent pair does (the label 4.5:1 on
 * Light). The Chat panel, its conversation pane, the friend panel and the reports panel clip their
 * floating shadows to their own rounded corners, so none shows past them. On Light the Add screen's
 * title, its shelves' titles and their cards' names, the Prizes tab's "No prizes yet" and the
 * create wizard's chosen layout option ("Wizard", drawn faint) are in the theme's text colour.
 */
package gg.telvavio.ui.host

import gg.telvavio.stubs.LauncherServer
import gg.telvavio.ui.Command
import gg.telvavio.ui.CornerRadius
import gg.telvavio.ui.FacetValue
import gg.telvavio.ui.LayoutCommandBuilder
import gg.telvavio.ui.LayoutEngine
import gg.telvavio.ui.Size
import gg.telvavio.ui.TargetResolver
import gg.telvavio.ui.ThemeColorSlot
import gg.telvavio.ui.components.NavSection
import gg.telvavio.ui.render.Element as DrawElement
import gg.telvavio.ui.theme.ColorUtils
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class LightContrastTest {
    private var shell = LauncherShell(LauncherServer.fromFile()).also { ShellTheme.choose(it, "light") }

    /**
     * The contrast of [id]'s text colour (a text field's: its placeholder's) against what the painter
     * draws under its middle: the last opaque fill there, with the translucent fills drawn after it
     * (a panel's shadows, a row's warmth) laid over it.
     */
    private fun contrast(id: String): Double {
        val drawn = LayoutCommandBuilder(shell.theme.palette).build(LayoutEngine().layout(shell.document(), Size(1280f, 800f), shell.facet, emptyMap()))
        val index = drawn.indexOfFirst { it.key == "$id.text" || it.key == "$id.hint" }
        assertTrue(index >= 0, "$id: " + drawn.map { it.key }.filter { it.startsWith(id.substringBeforeLast('-')) })
        val text = drawn[index] as DrawElement.TextBlock
        val x = text.bounds.x + text.bounds.width / 2f
        val y = text.bounds.y + text.bounds.height / 2f
        val fills = drawn.take(index).mapNotNull { (it as? DrawElement.RoundedRect)?.let { r -> Triple(r.bounds, r.color, r.alpha) } ?: (it as? DrawElement.Rect)?.let { r -> Triple(r.bounds, r.color, r.alpha) } }
            .filter { (b, _, _) -> x >= b.x && x <= b.x + b.width && y >= b.y && y <= b.y + b.height }
        val base = fills.indexOfLast { (_, c, a) -> a == 1f && (c.argb ushr 24) == 0xFFL }
        val fill = fills.drop(base + 1).fold(fills.getOrNull(base)?.second ?: shell.theme.palette.readSlot(ThemeColorSlot.Background)) { under, (_, c, a) ->
            ColorUtils.compositeOver(c.withAlpha(((c.argb ushr 24) * a).toInt()), under)
        }
        return ColorUtils.contrastRatio(text.color, fill)
    }

    /** [panel]'s floating shadows lie in its clip, rounded to the panel's own corners. */
    private fun shadowsKeepToCorners(panel: String) {
        val drawn = LayoutCommandBuilder(shell.theme.palette).build(LayoutEngine().layout(shell.document(), Size(1280f, 800f), shell.facet, emptyMap()))
        val fill = drawn.single { it.key == panel } as DrawElement.RoundedRect
        val shadow = drawn.indexOfFirst { it.key == "$panel-floating-shadow-0" }
        val clip = drawn.take(shadow).indexOfLast { it.key == "$panel.clip" }
        val open = drawn[clip] as? DrawElement.ClipPathCommand
        assertTrue(shadow > clip && drawn.subList(clip, shadow).none { it.key == "$panel.clip-end" } && open?.bounds == fill.bounds &&
            open.corners == CornerRadius.uniform(fill.radius), "$panel: ${drawn.getOrNull(clip)}")
    }

    /** The click on [id]'s middle, dispatched as the shell dispatches a click. */
    private fun click(id: String) {
        val tree = LayoutEngine().layout(shell.document(), Size(1280f, 800f), shell.facet, emptyMap())
        val r = tree.findChild(id)!!.rect
        shell.dispatch(TargetResolver(LauncherShell.commands(tree)).resolveTarget(tree, r.x + r.width / 2f, r.y + r.height / 2f)!!)
    }

    /** The shell's handling of [action], as a click on a control that fires it. */
    private fun act(action: String) = shell.dispatch(Command("test", mapOf("action" to FacetValue.StringValue(action))))

    /** The colour [id]'s text is drawn in. */
    private fun ink(id: String) =
        (LayoutCommandBuilder(shell.theme.palette).build(LayoutEngine().layout(shell.document(), Size(1280f, 800f), shell.facet, emptyMap())).single { it.key == "$id.text" } as DrawElement.TextBlock).color

    @Test
    fun theAddScreensTitlesAndCardNamesAreInTheTextColourOnLight() {
        shell.select(NavSection.Profiles)
        click("${ProfilesScreen.cardId("skyblock")}-name")
        click("instance-add-mod")
        val spotlight = "instance-add-spotlight"
        for (id in listOf("instance-browse-page-title", "$spotlight-trending-title", "$spotlight-friends-title", "$spotlight-trending-card-iris-spot-name", "$spotlight-friends-card-modmenu-name")) {
            assertEquals(shell.theme.text, ink(id), id)
        }
    }

    @Test
    fun theNoPrizesYetCardIsInTheTextColourOnLight() {
        // Ash won no giveaway, so the Prizes tab shows its empty card.
        act(AccountsSection.SWITCH + "ash")
        shell.select(NavSection.Rewards)
        shell.setValue(RewardsScreen.TAB_KEY, FacetValue.StringValue("Prizes"))
        assertEquals(shell.theme.text, ink("${RewardsScreen.ID}-prizes-empty-label"))
    }

    @Test
    fun theChosenLayoutOptionIsInTheTextColourOnLight() {
        shell.select(NavSection.Profiles)
        click(ProfilesScreen.NEW)
        assertEquals(shell.theme.text, ink("create-layout-wizard-label"))
    }

    @Test
    fun theRewardsHomePillJoinChatAndStoreTextsReadOnLight() {
        val places = mapOf(
            NavSection.Rewards to listOf("hero-title", "steps-step-0", "rewards-tile-0-name", "chat-title", "chat-live-chat-0-title").map { "${RewardsScreen.ID}-$it" },
            NavSection.Home to listOf("${HomeScreen.artCardId(0)}-headline", "${HomeScreen.artCardId(0)}-action-label", "${LauncherShell.TITLE_BAR}-game-return"),
            NavSection.Servers to listOf("${ServersScreen.cardId(0)}-join-label"),
            NavSection.Chat to listOf("chat-title", "chat-list-row-kestrel-entry-name", "chat-search"),
        )
        for ((section, ids) in places) {
            shell.select(section)
            for (id in ids) contrast(id).let { assertTrue(it >= 4.5, "$id: $it") }
        }
        shadowsKeepToCorners("chat")
        click("chat-list-row-kestrel-entry")
        shadowsKeepToCorners("chat-chat-window")
        shell.select(NavSection.Store)
        click("${StoreScreen.cardId("ember-cape")}-action")
        for (id in listOf("paid", "free").map { "${StoreDetail.BUY}-$it-value" }) contrast(id).let { assertTrue(it >= 4.5, "$id: $it") }
    }

    @Test
    fun theCosmeticsCommunityAndModerationTextsReadOnLight() {
        shell.select(NavSection.Cosmetics)
        for (id in listOf("${CosmeticsScreen.cardId("frost-wings")}-name", "${CosmeticsScreen.WHEEL}-emote-wheel-slot-0-name")) contrast(id).let { assertTrue(it >= 4.5, "$id: $it") }
        shell.select(NavSection.Community)
        for (id in listOf("kestrel", "juniper").map { "social-row-friend-$it-status" }) contrast(id).let { assertTrue(it >= 4.5, "$id: $it") }
        click("shell-titlebar-reports")
        shadowsKeepToCorners("moderation-cases")
        click("moderation-cases-body-entry-1")
        for (id in listOf("moderation-case-detail-kind-label", "moderation-case-evidence-post-77-author-meta")) contrast(id).let { assertTrue(it >= 4.5, "$id: $it") }
        click("moderation-case-close")
        for (id in listOf("title", "category").map { "${ModerationScreen.postId("case-1042")}-$it" }) contrast(id).let { assertTrue(it >= 4.5, "$id: $it") }
    }

    @Test
    fun thePrizeRowChatHeaderFriendRowsTagPillServerPageCountsAndModpackPanelReadOnLightAndDawn() {
        for (theme in listOf("light", null)) {
            shell = LauncherShell(LauncherServer.fromFile()).also { s -> theme?.let { ShellTheme.choose(s, it) } }
            if (theme != null) {
                shell.select(NavSection.Rewards)
                shell.setValue(RewardsScreen.TAB_KEY, FacetValue.StringValue("Prizes"))
                for (id in listOf("name", "code-value").map { "rewards-unclaimed-row-frost-wings-win-0-$it" }) contrast(id).let { assertTrue(it >= 4.5, "$id: $it") }
            }
            // An art card's tag is written in the theme's text-on-accent colour on its accent fill.
            shell.select(NavSection.Home)
            contrast("${HomeScreen.cardId(0)}-chip-0-label").let { assertTrue(it >= 4.5, "$theme EVENT chip: $it") }
            val tag = "${HomeScreen.artCardId(1)}-tag-label"
            contrast(tag).let { assertTrue(it >= ColorUtils.contrastRatio(shell.theme.textOnAccent, shell.theme.accent) - 1e-9, "$theme $tag: $it") }
            shell.select(NavSection.Community)
            act(CommunityScreen.OPEN + "kestrel")
            for (id in listOf("${CommunityScreen.CHAT}-header-name", "${CommunityScreen.ROW}friend-kestrel-name", "${CommunityScreen.ROW}friend-kestrel-status", "${CommunityScreen.ROW}request-tamsin-name")) contrast(id).let { assertTrue(it >= 4.5, "$theme $id: $it") }
            // The friend panel picking two friends for a group: its Create group label, in the theme's
            // text-on-accent colour on the accent.
            click("social-panel-open")
            shadowsKeepToCorners(FriendPanel.KEY)
            for (action in listOf(FriendPanel.CREATE, FriendPanel.PICK + "kestrel", FriendPanel.PICK + "moss")) act(action)
            val create = "${FriendPanel.KEY}-send-label"
            contrast(create).let { assertTrue(it >= minOf(4.5, ColorUtils.contrastRatio(shell.theme.textOnAccent, shell.theme.accent) - 1e-9), "$theme $create: $it") }
            act(LauncherShell.CLOSE_OVERLAY)
            shell.select(NavSection.Hosting)
            act(HostingScreen.OPEN + "my-smp")
            val page = HostingScreen.pageId("my-smp")
            val serverTexts = listOf("header-title", "header-address", "header-profile-name") + listOf("players", "status").flatMap { listOf("metric-$it-label", "metric-$it-value") }
            for (id in listOf("${PlayerPanel.panelId("my-smp")}-invited-only-label") + serverTexts.map { "$page-$it" }) contrast(id).let { assertTrue(it >= 4.5, "$theme $id: $it") }
            shell.select(NavSection.Creators)
            click("creators-creator-add-result-project-1-iris")
            for (id in listOf("downloads", "likes").map { "creators-project-$it" }) contrast(id).let { assertTrue(it >= 4.5, "$theme $id: $it") }
            shell.select(NavSection.Profiles)
            click("${ProfilesScreen.cardId("skyblock")}-name")
            click("instance-mods-check-updates")
            for (id in listOf("subtitle", "keep-note").map { "modpack-update-$it" }) contrast(id).let { assertTrue(it >= 4.5, "$theme $id: $it") }
        }
    }
}
