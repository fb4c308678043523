/*
 * Wraps a Compose mutable state of Highlights; the referential policy notifies readers whenever a
 * different instance is assigned, even if it is equal.
 */
package gg.telvavio.ui.render

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.referentialEqualityPolicy
import gg.telvavio.ui.Highlights

class StateHolder {
    private val stateValue: MutableState<Highlights> = mutableStateOf(Highlights(), referentialEqualityPolicy())
    var state: Highlights
        get() = stateValue.value
        set(value) { stateValue.value = value }
}
