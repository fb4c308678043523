/*
 * Free helpers for field input: digit filtering, numeric limit capping, scroll offset math, and
 * the classifiers behind word navigation and selection.
 */
package gg.telvavio.ui

fun applyFilter(filter: FilterType, s: String): String = when (filter) {
    FilterType.Any -> s
    FilterType.Integer -> s.filter { it.isDigit() }
}

/**
 * Acts only for an Integer filter with a limit and non-empty all-digit text. Too many digits, or a
 * value over the limit or beyond Long (null from toLongOrNull counts as Long.MAX_VALUE), becomes
 * the limit with the caret at its end: limit 255 turns "300" into "255".
 */
fun applyNumericLimit(input: TextFieldValue, filter: FilterType, limit: Long?): TextFieldValue {
    if (filter != FilterType.Integer) return input
    limit ?: return input
    val text = input.text
    if (text.isEmpty() || !text.all { it.isDigit() }) return input
    if (text.length > limit.toString().length || (text.toLongOrNull() ?: Long.MAX_VALUE) > limit) {
        return TextFieldValue.of(limit.toString())
    }
    return input
}

fun clampOffset(max: Int, scrollPosition: Int, gap: Float, view: Float): Float {
    // Example: max 10, position 5, gap 20, view 60 gives 100 - 60 = 40; gap and view are floored
    // at 1, the result at 0.
    return (scrollPosition.coerceIn(0, max) * gap.coerceAtLeast(1f) - view.coerceAtLeast(1f)).coerceAtLeast(0f)
}

fun classifyChar(c: Char): CharType = when {
    c.isWhitespace() -> CharType.Whitespace
    c.isLetterOrDigit() || c == '_' -> CharType.Word
    else -> CharType.Punctuation
}

/**
 * Only two kinds here, so whitespace counts as Separator, and code points above the BMP are always
 * Separator.
 */
fun classifyCodePoint(cp: Int): TokenType = if (cp == '_'.code || (cp <= Character.MAX_VALUE.code && cp.toChar().isLetterOrDigit())) TokenType.Word else TokenType.Separator

/**
 * Joins a low surrogate with a preceding high surrogate; otherwise returns the single char's code.
 * Needs index >= 1.
 */
fun String.codePointBefore(index: Int): Int {
    val low = this[index - 1]
    return if (low.isLowSurrogate() && index >= 2 && this[index - 2].isHighSurrogate()) Character.toCodePoint(this[index - 2], low) else low.code
}

fun String.codePointAt(index: Int): Int {
    val high = this[index]
    return if (high.isHighSurrogate() && index + 1 < length && this[index + 1].isLowSurrogate()) Character.toCodePoint(high, this[index + 1]) else high.code
}
