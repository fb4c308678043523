/*
 * STAND-IN for the launcher's accounts service, not the real one: it reads the `accounts` object of
 * stubs/data/launcher.json once (the accounts signed in on this computer, the active one, and the
 * game folders each account may reach) and keeps them in memory. Switching the active account,
 * renaming an account, changing a folder's access, removing it and resetting an account's folders to
 * what the data gives change that memory only; nothing is sent anywhere and no sign-in is carried out (the accounts the
 * data names count as signed in).
 */
package gg.telvavio.stubs

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * The local accounts, fed from [data]: `active` (the signed-in account's id, none when absent),
 * `signsIn` (the account a sign-in signs in) and `list`, each account with an
 * `id`, a `name`, an `avatar` asset key and `folders` (a `name`, a `path` and `readWrite`).
 */
class AccountsStandIn(data: JsonObject?) {
    /** A game folder an account may reach, read-only or read-write. */
    data class Folder(val name: String, val path: String, val readWrite: Boolean)

    /** One local account and its folders. */
    data class Account(val id: String, val name: String, val avatar: String, val folders: List<Folder>)

    private val list: MutableList<Account> = data?.get("list")?.jsonArray.orEmpty().map { a ->
        val o = a.jsonObject
        Account(
            id = o.string("id"),
            name = o.string("name"),
            avatar = o.string("avatar"),
            folders = o["folders"]?.jsonArray.orEmpty().map { f ->
                val folder = f.jsonObject
                Folder(folder.string("name"), folder.string("path"), folder["readWrite"]?.jsonPrimitive?.booleanOrNull ?: false)
            },
        )
    }.toMutableList()

    /** The local accounts, in the data file's order. */
    val accounts: List<Account> get() = list.toList()

    /** The id of the active account: the data's `active`; empty while no account is signed in. */
    var activeId: String = data?.get("active")?.jsonPrimitive?.content.orEmpty()
        private set

    /** The account a sign-in signs in: the data's `signsIn`, else the first account. */
    private val signsIn: String = data?.get("signsIn")?.jsonPrimitive?.content ?: list.firstOrNull()?.id.orEmpty()

    /** Signs in the account the data names; no sign-in service is called. */
    fun signIn() {
        if (active == null) switchTo(signsIn)
    }

    /** The active account, or null when no account is signed in. */
    val active: Account? get() = list.firstOrNull { it.id == activeId }

    /** Makes account [id] the active one; an id no account has changes nothing. */
    fun switchTo(id: String) {
        if (list.any { it.id == id }) activeId = id
    }

    /** Gives account [id] the name [name] (trimmed); a blank name or an unknown id changes nothing. */
    fun rename(id: String, name: String): Boolean {
        val i = list.indexOfFirst { it.id == id }
        if (i < 0 || name.isBlank()) return false
        list[i] = list[i].copy(name = name.trim())
        return true
    }

    /** Gives account [id]'s folder at [index] read-write access, or read-only when [readWrite] is false. */
    fun setAccess(id: String, index: Int, readWrite: Boolean) = update(id) { folders ->
        folders.mapIndexed { i, f -> if (i == index) f.copy(readWrite = readWrite) else f }
    }

    /** Removes account [id]'s folder at [index]. */
    fun removeFolder(id: String, index: Int) = update(id) { folders -> folders.filterIndexed { i, _ -> i != index } }

    /** The folders each account had when the data was read, which a reset brings back. */
    private val initialFolders: Map<String, List<Folder>> = list.associate { it.id to it.folders }

    /** The note of the last reset of each account's folders, by account id. */
    private val notes = mutableMapOf<String, String>()

    /** The note of account [id]'s last folder reset; empty before any. */
    fun note(id: String): String = notes[id].orEmpty()

    /** Brings account [id]'s folders back to what the data gives, and notes it. */
    fun resetFolders(id: String) {
        val folders = initialFolders[id] ?: return
        update(id) { folders }
        notes[id] = "Folders reset"
    }

    private fun update(id: String, change: (List<Folder>) -> List<Folder>) {
        val i = list.indexOfFirst { it.id == id }
        if (i >= 0) list[i] = list[i].copy(folders = change(list[i].folders))
    }

    private fun JsonObject.string(key: String): String = this[key]?.jsonPrimitive?.content ?: ""
}
