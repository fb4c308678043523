/*
 * Fixes a navigator so that name lookups can be passed wherever a (String) -> Tween? is expected,
 * with invoke delegating to lookup.
 */
package gg.telvavio.ui

/**
 * Method reference bound to the receiver.
 */
class LookupRefSecond(
    private val receiver: FocusNavigator,
) : (String) -> Tween? {

    fun lookup(name: String): Tween? = FocusNavigator.findElement(receiver, name)

    override fun invoke(p1: String): Tween? = lookup(p1)
}
