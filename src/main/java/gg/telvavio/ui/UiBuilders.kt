/*
 * Top-level builder helpers: document runs the content block on a DocumentBuilder for the given
 * theme and wraps the built root in a DocumentRoot, the bind functions create bindings whose keys
 * are checked as binding paths, and the rest produce dimensions and a token source.
 */
package gg.telvavio.ui

fun document(
    id: String,
    theme: Theme2,
    content: DocumentBuilder.() -> Unit,
): DocumentRoot = DocumentRoot(id, DocumentBuilder(theme).apply(content).getRoot())

/**
 * Uses Theme2.default when no theme is given.
 */
fun document(
    id: String,
    content: DocumentBuilder.() -> Unit,
): DocumentRoot = document(id, Theme2.default, content)

fun bindString(key: String, fallback: String): Bindable<String> =
    Bindable.binding(key, fallback)

/**
 * Any Number is accepted and the fallback is stored as a Float, so 1 becomes 1.0f.
 */
fun bindFloat(key: String, fallback: Number): Bindable<Float> =
    Bindable.binding(key, fallback.toFloat())

fun bindBoolean(key: String, fallback: Boolean): Bindable<Boolean> =
    Bindable.binding(key, fallback)

fun Number.pixels(): Dimension = Dimension.Pixels(toFloat())

fun weight(value: Number = 0): Dimension = Dimension.Ratio(value.toFloat())

fun wrap(): Dimension = Dimension.Auto

fun fill(): Dimension = Dimension.Fill()

fun text(value: String): TokenSource = TokenSource(value)

/** A length sized to the node's content. */
fun auto(): Dimension = Dimension.Auto

/** The same, under the name the tab section's icon takes it by. */
fun autoDimension(): Dimension = Dimension.Auto

/** This many pixels. */
val Number.dp: Dimension get() = Dimension.Pixels(toFloat())
