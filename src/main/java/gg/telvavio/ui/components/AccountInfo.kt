/*
 * Holds the account name and the optional pill that the account card renders.
 */
package gg.telvavio.ui.components

public data class AccountInfo(
    public val name: String,
    public val pill: DropdownSpec?,
)
