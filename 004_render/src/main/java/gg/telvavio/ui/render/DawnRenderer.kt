/*
 * The renderer's top-level composable: builds the draw list for a laid-out tree through
 * rememberInputLayoutCommands, draws it in one Canvas (fills, outlines, images, text, with the
 * clip commands kept by a ClipStack) and routes a pointer press and release on the canvas to the
 * command of the element under it, which TargetResolver finds in the same tree (and a press on a text
 * field hands that field on to be focused); a wheel turn over a
 * scroll container moves that container's offset, which the caller lays the tree out with.
 */
package gg.telvavio.ui.render

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.sp
import gg.telvavio.ui.AppTheme
import gg.telvavio.ui.ArgbColor
import gg.telvavio.ui.Command
import gg.telvavio.ui.Highlights
import gg.telvavio.ui.InputContext
import gg.telvavio.ui.LayoutTree
import gg.telvavio.ui.LineBreakMode
import gg.telvavio.ui.TargetResolver
import gg.telvavio.ui.Vec2

/**
 * Draws [tree] with [theme]'s colours over the Backdrop its caller puts behind it and hands
 * [onCommand] the command of the element a click lands on, when its id is one of [knownCommands].
 * A wheel turn hands [onOffsets] the scroll offsets [offsets] become, when a container under the
 * pointer moves. A click hands [onFocus] the text field under it, or null when it lands beside
 * every field.
 * Images come from [images]; a path it cannot load is drawn as a plain placeholder.
 */
@Composable
fun DawnRenderer(
    tree: LayoutTree,
    theme: AppTheme,
    images: ImageSource,
    knownCommands: Set<String>,
    onCommand: (Command) -> Unit,
    modifier: Modifier = Modifier,
    offsets: Map<String, Vec2> = emptyMap(),
    onOffsets: (Map<String, Vec2>) -> Unit = {},
    highlights: Highlights = Highlights(),
    context: InputContext = InputContext(),
    onFocus: (gg.telvavio.ui.Element?) -> Unit = {},
) {
    val commands = rememberInputLayoutCommands(tree, theme, highlights, context)
    val measurer = rememberTextMeasurer()
    val resolver = remember(knownCommands) { TargetResolver(knownCommands) }
    val currentTree by rememberUpdatedState(tree)
    val currentOnCommand by rememberUpdatedState(onCommand)
    val currentOnFocus by rememberUpdatedState(onFocus)
    val currentOffsets by rememberUpdatedState(offsets)
    val currentOnOffsets by rememberUpdatedState(onOffsets)
    Canvas(
        modifier
            .pointerInput(resolver) {
                detectTapGestures { p ->
                    currentOnFocus(resolver.findInputAt(currentTree, p.x, p.y))
                    resolver.resolveTarget(currentTree, p.x, p.y)?.let(currentOnCommand)
                }
            }
            .pointerInput(resolver) {
                awaitPointerEventScope {
                    while (true) {
                        val event = awaitPointerEvent()
                        if (event.type != PointerEventType.Scroll) continue
                        val change = event.changes.first()
                        val delta = change.scrollDelta
                        val next = resolver.computeScrollOffsets(
                            currentTree, currentOffsets, change.position.x, change.position.y, delta.x, delta.y,
                            WHEEL_STEP, null, false, false, null, null, change.uptimeMillis,
                        )
                        // The same map back means no container under the pointer moved.
                        if (next !== currentOffsets) {
                            change.consume()
                            currentOnOffsets(next)
                        }
                    }
                }
            }
    ) {
        drawCommands(commands, measurer, images)
    }
}

/** Pixels one wheel notch moves a container that sets no step of its own. */
private const val WHEEL_STEP = 40f

/** Draws [commands] in order, opening and closing clips as their commands come. */
fun DrawScope.drawCommands(commands: List<Element>, measurer: TextMeasurer, images: ImageSource) {
    drawIntoCanvas { canvas ->
        val clips = ClipStack.over(canvas, ArrayList())
        for (command in commands) {
            if (clips != null && clips.applyOp(command, emptyMap())) continue
            clips?.applyClips()
            drawCommand(command, measurer, images)
        }
        clips?.restoreAll()
    }
}

private fun DrawScope.drawCommand(command: Element, measurer: TextMeasurer, images: ImageSource) {
    when (command) {
        is Element.Rect -> drawRect(composeColor(command.color, command.alpha), Offset(command.bounds.x, command.bounds.y), Size(command.bounds.width, command.bounds.height))
        is Element.RoundedRect -> drawRoundRect(
            composeColor(command.color, command.alpha),
            Offset(command.bounds.x, command.bounds.y),
            Size(command.bounds.width, command.bounds.height),
            CornerRadius(command.radius, command.radius),
        )
        is Element.Outline -> {
            // The stroke is centred on the edge, so it is inset by half its width to stay inside.
            val inset = command.width / 2f
            drawRoundRect(
                composeColor(command.color, command.alpha),
                Offset(command.bounds.x + inset, command.bounds.y + inset),
                Size((command.bounds.width - command.width).coerceAtLeast(0f), (command.bounds.height - command.width).coerceAtLeast(0f)),
                CornerRadius(command.radius, command.radius),
                style = Stroke(command.width),
            )
        }
        is Element.Image -> {
            val b = command.bounds
            val layer = if (command.path.isEmpty()) null else images.loadScaled(command.path, b.width.toInt(), b.height.toInt())
            if (layer == null) {
                // Missing art: a plain rounded square in the tint, faint.
                drawRoundRect(composeColor(command.tint ?: ArgbColor.White, command.alpha * 0.25f), Offset(b.x, b.y), Size(b.width, b.height), CornerRadius(4f, 4f))
            } else {
                val src = layer.style
                drawImage(
                    layer.bitmap,
                    IntOffset(src.x, src.y),
                    IntSize(src.width, src.height),
                    IntOffset(b.x.toInt(), b.y.toInt()),
                    IntSize(b.width.toInt(), b.height.toInt()),
                    alpha = command.alpha,
                    colorFilter = command.tint?.let { ColorFilter.tint(composeColor(it, 1f)) },
                )
            }
        }
        is Element.TextBlock -> {
            val b = command.bounds
            if (b.width <= 0f || b.height <= 0f) return
            val result = measurer.measure(
                command.text,
                TextStyle(color = composeColor(command.color, command.alpha), fontSize = (command.fontSize / density / fontScale).sp),
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1,
                constraints = androidx.compose.ui.unit.Constraints(maxWidth = b.width.toInt().coerceAtLeast(0)),
            )
            val x = when (command.align) {
                LineBreakMode.Start -> b.x
                LineBreakMode.Center -> b.x + (b.width - result.size.width) / 2f
                LineBreakMode.End -> b.x + b.width - result.size.width
            }
            drawText(result, topLeft = Offset(x, b.y + (b.height - result.size.height) / 2f))
        }
        // The other cases carry no paint of their own yet.
        else -> Unit
    }
}

/** The Compose colour of [color] with its alpha multiplied by [alpha]. */
private fun composeColor(color: ArgbColor, alpha: Float): Color {
    val c = Color(color.argb.toInt())
    return c.copy(alpha = c.alpha * alpha.coerceIn(0f, 1f))
}
