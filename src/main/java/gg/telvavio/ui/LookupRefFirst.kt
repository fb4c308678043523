/*
 * Adapts FocusNavigator.findElement with a fixed navigator into a (String) -> Tween? function
 * value.
 */
package gg.telvavio.ui

/**
 * Method reference bound to the receiver.
 */
class LookupRefFirst(
    private val receiver: FocusNavigator,
) : (String) -> Tween? {

    fun lookup(name: String): Tween? = FocusNavigator.findElement(receiver, name)

    override fun invoke(p1: String): Tween? = lookup(p1)
}
