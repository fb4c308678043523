/*
 * Resolves a bindable against a Facet: a literal returns its own value, while a binding looks up
 * its key with the matching typed Facet getter and passes its fallback along. Separate overloads
 * cover String, Float, Boolean and DawnColor.
 */
package gg.telvavio.ui

fun Bindable<String>.resolve(facet: Facet): String =
    when (val bindable = this) {
        is TextValue.Resolved -> bindable.value
        is TextValue.Fallback -> facet.getString(bindable.key, bindable.fallback)
    }

/**
 * Floats are looked up as doubles and narrowed back, so the result is always a Float.
 */
fun Bindable<Float>.resolve(facet: Facet): Float =
    when (val bindable = this) {
        is TextValue.Resolved -> bindable.value
        is TextValue.Fallback -> facet.getDouble(bindable.key, bindable.fallback.toDouble()).toFloat()
    }

fun Bindable<Boolean>.resolve(facet: Facet): Boolean =
    when (val bindable = this) {
        is TextValue.Resolved -> bindable.value
        is TextValue.Fallback -> facet.getBoolean(bindable.key, bindable.fallback)
    }

fun Bindable<DawnColor>.resolve(facet: Facet): DawnColor =
    when (val bindable = this) {
        is TextValue.Resolved -> bindable.value
        is TextValue.Fallback -> facet.getColor(bindable.key, bindable.fallback)
    }

/** The typed resolvers under the names the layout engine calls them by. */
fun Bindable<String>.resolveString(facet: Facet): String = resolve(facet)
fun Bindable<Float>.resolveFloat(facet: Facet): Float = resolve(facet)
fun Bindable<Boolean>.resolveBoolean(facet: Facet): Boolean = resolve(facet)
fun Bindable<DawnColor>.resolveValue(facet: Facet): DawnColor = resolve(facet)
