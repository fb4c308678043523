/*
 * The Rewards destination (the title bar's giveaways control opens it too): for now, what the
 * account still needs to enter the live giveaway, one StatusCardRenderer requirement card per
 * requirement of the giveaways stand-in's live event, met ones marked done, a progress bar under
 * the ones of more than one step. GiveawayLayoutKt2's renderGiveaway, which is to show the event
 * itself, is still left out (see the branch notes).
 */
package gg.telvavio.ui.host

import gg.telvavio.stubs.GiveawaysStandIn
import gg.telvavio.ui.ComponentKind
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.components.ComponentProps
import gg.telvavio.ui.components.NavSection
import gg.telvavio.ui.components.RequirementStatus
import gg.telvavio.ui.components.renderStatusCard

/** The Rewards screen, over the shell's giveaways stand-in. */
object RewardsScreen : ShellScreen {
    override val section = NavSection.Rewards

    /** The node id of requirement [requirement]'s card for event [event]. */
    fun cardId(event: String, requirement: String) = "rewards-requirement-$event-$requirement"

    override fun build(scope: ComponentScope, shell: LauncherShell, width: Float, height: Float) {
        val event = shell.launcher.giveaways.live ?: return
        // The cards are 164 high (StatusCardRenderer's full card), 16 apart, at most 560 wide.
        val cardWidth = (width.toInt() - 48).coerceIn(1, 560)
        event.requirements.forEachIndexed { index, requirement ->
            val id = cardId(event.id, requirement.id)
            scope.renderStatusCard(id, status(requirement), ComponentProps(size = ComponentKind.Card, id = "rewards.requirement.${requirement.id}"), 24, 24 + index * 180, cardWidth, 1f)
        }
    }

    /**
     * The card's status of [requirement]: its steps done of those needed as the progress, a
     * fraction (the bar) only for a requirement of more than one step.
     */
    fun status(requirement: GiveawaysStandIn.Requirement) = RequirementStatus(
        title = requirement.title,
        requirement = requirement.requirement,
        progress = "${requirement.done.coerceAtMost(requirement.needed)} / ${requirement.needed}",
        completed = requirement.completed,
        fraction = if (requirement.needed > 1) requirement.done.toFloat() / requirement.needed else null,
    )
}
