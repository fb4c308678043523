/*
 * Tests that text reads on the Light theme, through the shell as the start makes it with Light
 * chosen: the Rewards Live tab's title, steps, prize names and live chat, the Home promo card, the
 * return-to-game pill and a server's Join label each reach 4.5:1 against the fill drawn under them;
 * so do the worn Cosmetics card's name, the emote wheel's slot name, a friend's status and the
 * moderation page's post title and category; and on Light and Dawn (the default) the Ready to
 * claim row's prize name and code (Light), the open chat's header name, and the names of a selected
 * friend's row and a request row.
 */
package gg.telvavio.ui.host

import gg.telvavio.stubs.LauncherServer
import gg.telvavio.ui.Command
import gg.telvavio.ui.FacetValue
import gg.telvavio.ui.LayoutCommandBuilder
import gg.telvavio.ui.LayoutEngine
import gg.telvavio.ui.Size
import gg.telvavio.ui.TargetResolver
import gg.telvavio.ui.ThemeColorSlot
import gg.telvavio.ui.components.NavSection
import gg.telvavio.ui.render.Element as DrawElement
import gg.telvavio.ui.theme.ColorUtils
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class LightContrastTest {
    private var shell = LauncherShell(LauncherServer.fromFile()).also { ShellTheme.choose(it, "light") }

    /** The contrast of [id]'s text against the last opaque fill the painter draws under its middle. */
    private fun contrast(id: String): Double {
        val drawn = LayoutCommandBuilder(shell.theme.palette).build(LayoutEngine().layout(shell.document(), Size(1280f, 800f), shell.facet, emptyMap()))
        val index = drawn.indexOfFirst { it.key == "$id.text" }
        assertTrue(index >= 0, "$id: " + drawn.map { it.key }.filter { it.startsWith(id.substringBeforeLast('-')) })
        val text = drawn[index] as DrawElement.TextBlock
        val x = text.bounds.x + text.bounds.width / 2f
        val y = text.bounds.y + text.bounds.height / 2f
        val fill = drawn.take(index).mapNotNull { (it as? DrawElement.RoundedRect)?.let { r -> Triple(r.bounds, r.color, r.alpha) } ?: (it as? DrawElement.Rect)?.let { r -> Triple(r.bounds, r.color, r.alpha) } }
            .lastOrNull { (b, c, a) -> a == 1f && (c.argb ushr 24) == 0xFFL && x >= b.x && x <= b.x + b.width && y >= b.y && y <= b.y + b.height }?.second
        return ColorUtils.contrastRatio(text.color, fill ?: shell.theme.palette.readSlot(ThemeColorSlot.Background))
    }

    @Test
    fun theRewardsHomePillAndJoinTextsReadOnLight() {
        val places = mapOf(
            NavSection.Rewards to listOf("hero-title", "steps-step-0", "rewards-tile-0-name", "chat-title", "chat-live-chat-0-title").map { "${RewardsScreen.ID}-$it" },
            NavSection.Home to listOf("${HomeScreen.artCardId(0)}-headline", "${HomeScreen.artCardId(0)}-action-label", "${LauncherShell.TITLE_BAR}-game-return"),
            NavSection.Servers to listOf("${ServersScreen.cardId(0)}-join-label"),
        )
        for ((section, ids) in places) {
            shell.select(section)
            for (id in ids) contrast(id).let { assertTrue(it >= 4.5, "$id: $it") }
        }
    }

    @Test
    fun theCosmeticsCommunityAndModerationTextsReadOnLight() {
        shell.select(NavSection.Cosmetics)
        for (id in listOf("${CosmeticsScreen.cardId("frost-wings")}-name", "${CosmeticsScreen.WHEEL}-emote-wheel-slot-0-name")) contrast(id).let { assertTrue(it >= 4.5, "$id: $it") }
        shell.select(NavSection.Community)
        for (id in listOf("kestrel", "juniper").map { "social-row-friend-$it-status" }) contrast(id).let { assertTrue(it >= 4.5, "$id: $it") }
        for (id in listOf("shell-titlebar-reports", "moderation-cases-body-entry-1", "moderation-case-close")) {
            val tree = LayoutEngine().layout(shell.document(), Size(1280f, 800f), shell.facet, emptyMap())
            val r = tree.findChild(id)!!.rect
            shell.dispatch(TargetResolver(LauncherShell.commands(tree)).resolveTarget(tree, r.x + r.width / 2f, r.y + r.height / 2f)!!)
        }
        for (id in listOf("title", "category").map { "${ModerationScreen.postId("case-1042")}-$it" }) contrast(id).let { assertTrue(it >= 4.5, "$id: $it") }
    }

    @Test
    fun thePrizeRowChatHeaderAndFriendRowNamesReadOnLightAndDawn() {
        for (theme in listOf("light", null)) {
            shell = LauncherShell(LauncherServer.fromFile()).also { s -> theme?.let { ShellTheme.choose(s, it) } }
            if (theme != null) {
                shell.select(NavSection.Rewards)
                shell.setValue(RewardsScreen.TAB_KEY, FacetValue.StringValue("Prizes"))
                for (id in listOf("name", "code-value").map { "rewards-unclaimed-row-frost-wings-win-0-$it" }) contrast(id).let { assertTrue(it >= 4.5, "$id: $it") }
            }
            shell.select(NavSection.Community)
            shell.dispatch(Command("test", mapOf("action" to FacetValue.StringValue(CommunityScreen.OPEN + "kestrel"))))
            for (id in listOf("${CommunityScreen.CHAT}-header-name", "${CommunityScreen.ROW}friend-kestrel-name", "${CommunityScreen.ROW}request-tamsin-name")) contrast(id).let { assertTrue(it >= 4.5, "$theme $id: $it") }
        }
    }
}
