/*
 * The Settings screen's Accounts section: AccountCardKt's account card (the signed-in account on
 * its pill, or a sign-in pill; above the pill, the account's head in AvatarLayersKt's ringed frame
 * and ProfileRenameRowKt's rename row, whose edited name Save writes to the stand-in), LocalAccountsCardLayout's card of the local accounts of
 * the accounts stand-in (the active one marked, "Switch" on the others) and one row card per
 * account holding AccountRowLayout's folder rows (read-only / read-write access, copy the path,
 * remove), AccountKeyRow's key rows (an account's button, which switches to it, and the reset of
 * its folders with its note), and the actions they fire, carried out on the stand-in.
 */
package gg.telvavio.ui.host

import gg.telvavio.stubs.AccountsStandIn
import gg.telvavio.ui.ComponentScope
import gg.telvavio.ui.Icon2
import gg.telvavio.ui.NineSliceSpec
import gg.telvavio.ui.TextValue
import gg.telvavio.ui.components.AccountRow
import gg.telvavio.ui.components.ComponentScope2
import gg.telvavio.ui.components.ComponentProps
import gg.telvavio.ui.components.renderAccountRow
import gg.telvavio.ui.components.AccountInfo
import gg.telvavio.ui.components.AccountRowModel
import gg.telvavio.ui.components.DropdownSpec
import gg.telvavio.ui.components.Appearance
import gg.telvavio.ui.components.ComponentConfig4
import gg.telvavio.ui.components.ListState
import gg.telvavio.ui.components.LocalAccount
import gg.telvavio.ui.components.TextFieldSpec
import gg.telvavio.ui.components.addRenameRow
import gg.telvavio.ui.components.buildAvatarFrame
import gg.telvavio.ui.FacetValue

/**
 * The Accounts section's rows and actions. A folder action is `accounts.folder.<op>.<account id>.<folder index>`
 * with op `read-only`, `read-write`, `copy` or `remove`.
 */
object AccountsSection {
    /** The prefix of the folder rows' actions. */
    const val FOLDER = "accounts.folder."

    /** The prefix of the switch buttons' actions; the account id follows. */
    const val SWITCH = "accounts.switch."

    /** The sign-in action of the signed-out account pill. */
    const val SIGN_IN = "accounts.sign-in"

    /** The name of AccountCardKt's account card; its pill is `<name>-notch-pill`. */
    const val PILL = "settings-account-card"

    /** The signed-in pill's action (its chevron): folds or unfolds the local-accounts card below it. */
    const val PICK = "accounts.pick"

    /** The bound value that is set while the local-accounts card is folded away. */
    const val FOLDED = "accounts.folded"

    /** Whether the local-accounts card is shown: until the pill's click folds it. */
    fun listOpen(shell: LauncherShell): Boolean = shell.facet.getString(FOLDED, "").isEmpty()

    /**
     * The account card's model: the active account's name and avatar on the pill, whose click (its
     * chevron) folds or unfolds the local-accounts card, or, with no account signed in, a signed-out
     * pill whose click signs in.
     */
    fun info(accounts: AccountsStandIn): AccountInfo {
        val active = accounts.active
        return AccountInfo(
            active?.name ?: "",
            if (active != null) {
                DropdownSpec(active.name, subtitle = active.avatar.ifEmpty { null }, icon = Icon2(PICK))
            } else {
                DropdownSpec("Sign in", icon = Icon2(SIGN_IN), enabled = false)
            },
        )
    }

    /** The rename row's action: `accounts.rename.<account id>` starts editing that account's name. */
    const val RENAME = "accounts.rename."

    /** Bound values: the id of the account whose name is being edited (empty when none), and the edited name. */
    const val RENAMING = "accounts.renaming"
    const val NEW_NAME = "accounts.rename.value"

    /** The id of the account card's head frame (`<id>-frame`, its image `<id>`) and of its rename row. */
    const val AVATAR = "$PILL-avatar"
    const val RENAME_ROW = "$PILL-rename"

    /** The account card's height: room above the pill for the head and the rename row while an account is signed in. */
    fun cardHeight(accounts: AccountsStandIn): Int = if (accounts.active != null) 132 else 60

    /**
     * The account card's content above its pill ([width] wide): the active account's head in
     * AvatarLayersKt's frame, ringed in the accent, and ProfileRenameRowKt's rename row of its name
     * (a click edits it; the edited name is [NEW_NAME]'s value until Save writes it). Nothing while
     * no account is signed in.
     */
    fun cardContent(scope: ComponentScope, shell: LauncherShell, context: ComponentScope2, width: Int) {
        val active = shell.launcher.accounts.active ?: return
        scope.buildAvatarFrame(
            AVATAR, active.avatar, 16, 16, 56, 12f, ComponentProps(id = "settings.account.avatar"), 1f, 2,
            strokeWidth = 2f, ringColor = shell.theme.accent,
        )
        val field = TextFieldSpec(
            id = shell.facet.getString(RENAMING, ""),
            model = TextValue.binding(NEW_NAME, active.name),
            placeholder = "Rename",
            onChange = { Icon2(RENAME + it) },
            prefix = Icon2("asset.launcher.ui.edit"),
            suffix = Icon2("asset.launcher.social.check"),
        )
        addRenameRow(scope, RENAME_ROW, active.name, field, active.id, 88, 28, width - 88 - 16, 32, context)
    }

    /** The rename waiting for Save: the account and its new name, when one is being edited to another non-blank name. */
    fun pendingRename(shell: LauncherShell): Pair<String, String>? {
        val id = shell.facet.getString(RENAMING, "")
        val account = shell.launcher.accounts.accounts.firstOrNull { it.id == id } ?: return null
        val name = shell.facet.getString(NEW_NAME, account.name).trim()
        return if (name.isNotEmpty() && name != account.name) id to name else null
    }

    /** Save: the stand-in renames the account as edited; the row leaves editing. */
    fun saveRename(shell: LauncherShell) {
        pendingRename(shell)?.let { (id, name) -> shell.launcher.accounts.rename(id, name) }
        dropRename(shell)
    }

    /** Leaves editing, dropping the edited name. */
    fun dropRename(shell: LauncherShell) = shell.setValue(RENAMING, FacetValue.StringValue(""))

    /** The key of the local-accounts card; its tiles are `<key>-account-<account id>`. */
    const val CARD = "settings-local-accounts"

    /** The local-accounts card's state: every local account, the active one marked. */
    fun card(accounts: AccountsStandIn) = ListState(
        title = "Accounts on this computer",
        accounts = accounts.accounts.map {
            LocalAccount(it.id, it.name, it.avatar.ifEmpty { null }, NineSliceSpec("accounts", "switch", key = SWITCH + it.id), it.id == accounts.activeId)
        },
        emptyText = "No account is signed in on this computer.",
    )

    /** One row per local account, the active one first noted in its caption. */
    fun rows(accounts: AccountsStandIn): List<ComponentConfig4> = accounts.accounts.map { account ->
        ComponentConfig4(
            name = account.name,
            layout = AccountRowModel(
                label = account.id,
                icon = Icon2(account.avatar),
                title = account.name,
                readOnlyLabel = "Read only",
                readWriteLabel = "Read & write",
                leftAction = null,
                rightAction = null,
                loadingText = "",
                copyTooltip = "Copy path",
                removeTooltip = "Remove folder",
                folders = account.folders.mapIndexed { i, folder ->
                    Appearance(
                        name = folder.name,
                        description = folder.path,
                        enabled = folder.readWrite,
                        normalColor = Icon2("${FOLDER}read-only.${account.id}.$i"),
                        hoverColor = Icon2("${FOLDER}read-write.${account.id}.$i"),
                        pressedColor = Icon2("${FOLDER}copy.${account.id}.$i"),
                        disabledColor = Icon2("${FOLDER}remove.${account.id}.$i"),
                    )
                },
                enabled = true,
            ),
            groupName = "accounts",
            groupLabel = "Game folders",
            hint = if (account.id == accounts.activeId) "Active account" else "",
        )
    }

    /** The prefix of the key rows' reset actions; the account id follows. */
    const val RESET = "accounts.reset."

    /** The id base of the key rows; a row's buttons are `<base>-<account id>-key` and `-reset`. */
    const val KEY_ROW = "settings-account-key"

    private const val KEY_ROW_HEIGHT = 32

    /**
     * AccountKeyRow's key row of each account at ([left], [top]), [width] wide: the account's
     * button (the active one shows "Active"; another one's click switches to it) and the reset of
     * its folders with the stand-in's note. Returns the height the rows take.
     */
    fun keyRows(scope: ComponentScope, accounts: AccountsStandIn, context: ComponentScope2, left: Int, top: Int, width: Int): Int {
        accounts.accounts.forEachIndexed { i, a ->
            val row = AccountRow(
                a.name, a.id == accounts.activeId, "Active", Icon2(SWITCH + a.id), Icon2(RESET + a.id), "Reset folders",
                TextValue.literal(true), TextValue.literal(accounts.note(a.id)), TextValue.literal(""),
            )
            scope.renderAccountRow("$KEY_ROW-${a.id}", a.id, row, context, left, top + i * (KEY_ROW_HEIGHT + 8), width, KEY_ROW_HEIGHT, 12)
        }
        return accounts.accounts.size * (KEY_ROW_HEIGHT + 8)
    }

    /** Carries out a switch, reset or folder row's [action] on [shell]'s accounts stand-in; false for any other action. */
    fun handle(action: String, shell: LauncherShell): Boolean {
        if (action == SIGN_IN) {
            shell.launcher.accounts.signIn()
            return true
        }
        if (action == PICK) {
            shell.setValue(FOLDED, FacetValue.StringValue(if (listOpen(shell)) "folded" else ""))
            return true
        }
        if (action.startsWith(RENAME)) {
            val account = shell.launcher.accounts.accounts.firstOrNull { it.id == action.removePrefix(RENAME) } ?: return false
            shell.setValue(NEW_NAME, FacetValue.StringValue(account.name))
            shell.setValue(RENAMING, FacetValue.StringValue(account.id))
            return true
        }
        if (action.startsWith(RESET)) {
            val id = action.removePrefix(RESET)
            if (shell.launcher.accounts.accounts.none { it.id == id }) return false
            shell.launcher.accounts.resetFolders(id)
            return true
        }
        if (action.startsWith(SWITCH)) {
            val id = action.removePrefix(SWITCH)
            if (shell.launcher.accounts.accounts.none { it.id == id }) return false
            shell.launcher.accounts.switchTo(id)
            return true
        }
        if (!action.startsWith(FOLDER)) return false
        val (op, id, index) = action.removePrefix(FOLDER).split('.').takeIf { it.size == 3 } ?: return false
        val accounts = shell.launcher.accounts
        val i = index.toIntOrNull() ?: return false
        val folder = accounts.accounts.firstOrNull { it.id == id }?.folders?.getOrNull(i) ?: return false
        when (op) {
            "read-only" -> accounts.setAccess(id, i, readWrite = false)
            "read-write" -> accounts.setAccess(id, i, readWrite = true)
            "copy" -> shell.copy(folder.path)
            "remove" -> accounts.removeFolder(id, i)
            else -> return false
        }
        return true
    }
}
