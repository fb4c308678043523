/*
 * The runtime values a command's payload carries, under the names the scroll picker builds them
 * by: a number (FacetValue's DoubleValue) and a flag.
 */
package gg.telvavio.ui

/** Builds [RuntimeValue]s for a command's payload. */
object ParamValue {
    fun FloatValue(value: Float): RuntimeValue = FacetValue.DoubleValue(value.toDouble())
    fun BooleanValue(value: Boolean): RuntimeValue = FacetValue.BooleanValue(value)
}
