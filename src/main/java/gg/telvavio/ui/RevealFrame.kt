/*
 * One frame of an entrance or scroll reveal: the offset an element is drawn at and the scale it
 * is drawn with. ScrollReveal.frame makes them and LayoutAnimator adds the offsets and multiplies
 * the scales of the frames along an annotation chain.
 */
package gg.telvavio.ui

/** The offset ([dx], [dy]) and [scale] an element is drawn with at one point of its reveal. */
data class RevealFrame(val dx: Float, val dy: Float, val scale: Float)
