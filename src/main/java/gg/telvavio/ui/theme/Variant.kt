/*
 * Names component variants by their string keys.
 */
package gg.telvavio.ui.theme

enum class Variant(val key: String) {
    Default("default"),
    Primary("primary"),
    Secondary("secondary"),
    Neutral("neutral"),
    Danger("danger"),
    Success("success"),
    Play("play"),
    Tab("tab"),
    TabSelected("tabSelected");
    companion object {
        /**
         * Matches exactly, so "tabSelected" finds TabSelected but "tabselected" returns null;
         * unlike the other fromKey helpers, it takes no null key.
         */
        fun fromKey(key: String): Variant? = entries.find { it.key == key }
    }
}
