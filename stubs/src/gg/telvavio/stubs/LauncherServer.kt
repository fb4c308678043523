/*
 * STAND-IN for the launcher's servers (accounts, store, friends, game launch). It is not the real
 * service: it reads a local data file (stubs/data/launcher.json) once and serves only what the
 * start and the shell ask for, the signed-in account's name, the number of notifications, the
 * selected theme and the entitlements the account holds (none unless the data file lists them),
 * and the notifications and title bar status (NotificationsStandIn). Nothing is sent anywhere.
 */
package gg.telvavio.stubs

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.io.File

/**
 * A stand-in for the launcher's servers, fed from [data]: an object with `account.name`, a
 * `notifications` array, a `status` object, a `theme` id and an optional `entitlements` array of
 * entitlement ids.
 */
class LauncherServer(private val data: JsonObject) {
    /** The settings service: the Settings screen's sections and their saved values. */
    val settings = SettingsStandIn(data["settings"]?.jsonObject)

    /** The local accounts: the active one, their game folders. */
    val accounts = AccountsStandIn(data["accounts"]?.jsonObject)

    /** The signed-in account's display name: the active local account's, else the data's account. */
    fun accountName(): String =
        accounts.active?.name ?: data["account"]?.jsonObject?.get("name")?.jsonPrimitive?.content ?: ""

    /** The account's notifications and the title bar's status feed. */
    val notifications = NotificationsStandIn(data["notifications"]?.jsonArray, data["status"]?.jsonObject)

    /** How many unread notifications wait for the account. */
    fun notificationCount(): Int = notifications.unreadCount()

    /** The id of the theme the account selected. */
    fun selectedTheme(): String = data["theme"]?.jsonPrimitive?.content ?: "dawn"

    /** The store and billing stand-in, fed from the data's `store` object. */
    val store: StoreStandIn = StoreStandIn(data["store"]?.jsonObject)

    /** The membership billing stand-in (answers UNPAID), fed from the data's `membership` object. */
    val billing: BillingStandIn = BillingStandIn(data["membership"]?.jsonObject)

    /** The home promotions stand-in, fed from the data's `home` object. */
    val home: HomeStandIn = HomeStandIn(data["home"]?.jsonObject)

    /** The cosmetics stand-in: the inventory, what is equipped, from the data's `cosmetics` object. */
    val cosmetics: CosmeticsStandIn = CosmeticsStandIn(data["cosmetics"]?.jsonObject)

    /** The trading stand-in: the account's recent trades, a page at a time, from the data's `trading` object. */
    val trading: TradingStandIn = TradingStandIn(data["trading"]?.jsonObject)
    /** The instance library and game launch stand-in, fed from the data's `instances` object. */
    val instances: InstancesStandIn = InstancesStandIn(data["instances"]?.jsonObject)

    /** The game servers and hosting stand-in, from the data's `servers` object. */
    val servers: ServersStandIn = ServersStandIn(data["servers"]?.jsonObject)

    /** The moderation stand-in: the cases the reports control opens and their decisions, from the data's `moderation` object. */
    val moderation: ModerationStandIn = ModerationStandIn(data["moderation"]?.jsonObject)

    /** The giveaways stand-in: events, their prizes, requirements, entries and draws, from the data's `giveaways` object. */
    val giveaways: GiveawaysStandIn = GiveawaysStandIn(data["giveaways"]?.jsonObject, ::accountName)

    /** The friends stand-in: friends and incoming requests, from the data's `social` object. */
    val social: SocialStandIn = SocialStandIn(data["social"]?.jsonObject)

    /** The hosted servers' player lists. */
    val players: PlayersStandIn = PlayersStandIn(data["players"]?.jsonObject)

    /** The entitlement ids the account holds; none when the data lists none. */
    fun entitlements(): Set<String> = data["entitlements"]?.jsonArray?.map { it.jsonPrimitive.content }?.toSet() ?: emptySet()

    companion object {
        /** The data file the start reads when it is given none. */
        const val DEFAULT_DATA = "stubs/data/launcher.json"

        /** A stand-in fed from the JSON file at [path]. */
        fun fromFile(path: String = DEFAULT_DATA): LauncherServer =
            LauncherServer(Json.parseToJsonElement(File(path).readText()).jsonObject)
    }
}
