/*
 * STAND-IN for the billing (membership) service, not the real one: it reads the `membership`
 * object of stubs/data/launcher.json once (the plans on offer, the account's current plan, the
 * perks the page compares and the page's texts) and keeps them in memory. Checkout, upgrade,
 * plan change and cancellation are sent to it as billing requests (a cancellation is only
 * recorded); it answers UNPAID to every one (only a test may set the answer to PAID), so no plan
 * or perk is granted and nothing is charged or sent anywhere.
 */
package gg.telvavio.stubs

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * The membership billing, fed from [data]: `plans` (each an `id`, `name`, `price`, `cadence` and
 * an optional `badge`), `currentPlan` (the plan the account pays for; none when absent), `perks`
 * (each a `kind` and its `without`/`with` stats: `value`, `name`, `caption`) and `texts` (the
 * page's copy by key).
 */
class BillingStandIn(data: JsonObject?) {
    /** What billing answered for one request. */
    enum class PaymentStatus { UNPAID, PAID }

    /** What a request asks billing for. */
    enum class RequestKind { CHECKOUT, UPGRADE, PLAN_CHANGE, CANCELLATION }

    /** One plan on offer. */
    data class Plan(val id: String, val name: String, val price: String, val cadence: String, val badge: String?)

    /** One stat a perk row shows on either side. */
    data class Stat(val value: String, val name: String, val caption: String)

    /** One perk the page compares, without and with the membership. */
    data class Perk(val kind: String, val title: String, val tagline: String, val without: Stat, val with: Stat)

    /** One request sent to billing and the answer it got. */
    data class Request(val kind: RequestKind, val planId: String, val answer: PaymentStatus)

    /** The plans on offer, in the data file's order. */
    val plans: List<Plan> = data?.get("plans")?.jsonArray.orEmpty().map { p ->
        val o = p.jsonObject
        Plan(o.string("id"), o.string("name"), o.string("price"), o.string("cadence"), o["badge"]?.jsonPrimitive?.content)
    }

    /** The perks the page compares. */
    val perks: List<Perk> = data?.get("perks")?.jsonArray.orEmpty().map { p ->
        val o = p.jsonObject
        Perk(o.string("kind"), o.string("title"), o.string("tagline"), o.stat("without"), o.stat("with"))
    }

    /** The page's copy by key; a missing key reads as empty. */
    private val texts: Map<String, String> =
        data?.get("texts")?.jsonObject.orEmpty().mapValues { it.value.jsonPrimitive.content }

    /** The page's text under [key]; empty when the data has none. */
    fun text(key: String): String = texts[key].orEmpty()

    /** The id of the plan the account pays for; null while it is not a member. */
    var currentPlan: String? = data?.get("currentPlan")?.jsonPrimitive?.content
        private set

    /** The billing stand-in's answer to every request: UNPAID. Only a test sets it to PAID. */
    var answer: PaymentStatus = PaymentStatus.UNPAID

    private val sent = mutableListOf<Request>()

    /** Every request sent to billing, oldest first. */
    val requests: List<Request> get() = sent.toList()

    /** Whether the account holds a membership plan. */
    val isMember: Boolean get() = currentPlan != null

    /**
     * Sends a [kind] request for [planId] to billing and returns its answer. Only a PAID answer
     * makes [planId] the account's plan; UNPAID changes nothing. An unknown plan is refused. A
     * cancellation takes no payment: it is only recorded (UNPAID), and the plan stays as it was.
     */
    fun request(kind: RequestKind, planId: String): PaymentStatus? {
        if (plans.none { it.id == planId }) return null
        val status = if (kind == RequestKind.CANCELLATION) PaymentStatus.UNPAID else answer
        sent += Request(kind, planId, status)
        if (status == PaymentStatus.PAID) currentPlan = planId
        return status
    }

    private fun JsonObject.string(key: String): String = this[key]?.jsonPrimitive?.content ?: ""

    private fun JsonObject.stat(key: String): Stat {
        val o = this[key]?.jsonObject
        return Stat(o?.string("value").orEmpty(), o?.string("name").orEmpty(), o?.string("caption").orEmpty())
    }
}
