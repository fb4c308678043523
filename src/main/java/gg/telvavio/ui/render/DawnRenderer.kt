/*
 * The renderer's top-level composable: builds the draw list for a laid-out tree with the
 * LayoutCommandBuilder, draws it in one Canvas (fills, outlines, lines, images, text, with the
 * clip commands kept by a ClipStack) and routes a pointer press and release on the canvas to the
 * command of the element under it (a right press to its secondary command), which TargetResolver finds in the same tree (and a press on a text
 * field hands that field on to be focused); a wheel turn over a
 * scroll container (handed on by ElementStyles' PointerGestureHandler) moves that container's offset, which the caller lays the tree out with, and a
 * press on a scroll bar drags its thumb (the content follows the pointer).
 * The frame comes from a FrameCache (reused while tree, theme and highlights stay the same) through
 * an ItemIndexCache. The pointer's moves set the hovered and pressed element, which the frame
 * shows in the theme's hover and active tones, and its shape (CursorIcons in scope). Motion runs
 * through the frame collectors of ElementStyles.kt: a wheel turn springs the offsets to their new
 * values, and a marker a new frame moves (a selection) slides from its old place (each new frame
 * passes through DawnRendererMotionDriver, RendererMotion presenting it). An active modal
 * scrim is drawn over the whole window (filterViewportCommands), a home header's texts are placed by
 * their measured width (shiftHeaderItems).
 */
package gg.telvavio.ui.render

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.input.pointer.isSecondaryPressed
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.channels.Channel
import gg.telvavio.ui.AppTheme
import gg.telvavio.ui.ArgbColor
import gg.telvavio.ui.ButtonEmphasis
import gg.telvavio.ui.Command
import gg.telvavio.ui.CursorType
import gg.telvavio.ui.DawnRenderCommandFrame
import gg.telvavio.ui.FrameEvent
import gg.telvavio.ui.FrameInput
import gg.telvavio.ui.Highlights
import gg.telvavio.ui.InputContext
import gg.telvavio.ui.LayoutCommandBuilder
import gg.telvavio.ui.LayoutTree
import gg.telvavio.ui.LineBreakMode
import gg.telvavio.ui.RetentionMode
import gg.telvavio.ui.Style2
import gg.telvavio.ui.TargetResolver
import gg.telvavio.ui.Vec2
import gg.telvavio.ui.theme.ContainerStyle as BoxSpec

/**
 * Draws [tree] with [theme]'s colours over the Backdrop its caller puts behind it and hands
 * [onCommand] the command of the element a click lands on, when its id is one of [knownCommands].
 * A wheel turn hands [onOffsets] the scroll offsets [offsets] become, when a container under the
 * pointer moves, and while a scroll bar's thumb is dragged. A click hands [onFocus] the text field under it, or null when it lands beside
 * every field. A pointer move hands [onHover] the ids of the visible elements under the pointer where they show (hoveredAt).
 * Images come from [images]; a path it cannot load is drawn as a plain placeholder.
 * [onFrameEvent] hears how each frame was made (built, projected, repainted or reused).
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
    onHover: (Set<String>) -> Unit = {},
    onFrameEvent: (FrameEvent) -> Unit = {},
) {
    val measurer = rememberTextMeasurer()
    val resolver = remember(knownCommands) { TargetResolver(knownCommands) }
    val currentTree by rememberUpdatedState(tree)
    val currentOnCommand by rememberUpdatedState(onCommand)
    val currentOnFocus by rememberUpdatedState(onFocus)
    val currentOnHover by rememberUpdatedState(onHover)
    val currentOffsets by rememberUpdatedState(offsets)
    val currentOnOffsets by rememberUpdatedState(onOffsets)

    // The element under the pointer and the one held pressed; the frame is painted for them.
    var hovered by remember { mutableStateOf<String?>(null) }
    var pressed by remember { mutableStateOf<String?>(null) }
    var cursor by remember { mutableStateOf(CursorType.Default) }
    // The scroll bar a press holds and where in its thumb, while the pointer drags it.
    var grab by remember { mutableStateOf<Pair<String, Float>?>(null) }
    // The pointer's last position, which the wheel reads, and the releases that restart the gesture handler.
    val frameInput = remember { FrameInput() }
    var releases by remember { mutableIntStateOf(0) }
    // A new tree (a dialog opened over the pointer) tones what a click there now reaches, if anything.
    LaunchedEffect(tree) { if (hovered != null) hovered = hoverTargetAt(resolver, tree, knownCommands, frameInput.mouseX, frameInput.mouseY) }
    val frames = remember { FrameCache() }
    val itemIndex = remember { ItemIndexCache() }
    val shown = highlights.copy(hoveredId = hovered ?: highlights.hoveredId, pressedId = pressed ?: highlights.pressedId)
    val commands = itemIndex.resolve(
        frames.obtainFrame(tree, theme, shown, context, RetentionMode.RetainWithinLayoutWindow, tree.key, FRAME_TAG, onFrameEvent, true)
    )

    // Active modal scrims cover the whole window even where clips are open.
    val viewed = remember(commands) { filterViewportCommands(commands, tree) }
    // The border styles the themed frames of the list carry, by key.
    val frameStyles = remember(commands) {
        commands.filterIsInstance<Element.Frame>().mapNotNull { f ->
            tree.findChild(f.key.removeSuffix(LayoutCommandBuilder.FRAME_SUFFIX))?.let(LayoutCommandBuilder::frameStyleOf)?.let { f.key to it }
        }.toMap()
    }

    // Motion: the offsets a wheel turn heads for spring the shown offsets there, and a marker the
    // new frame moved slides back to its place from the old one.
    // A new frame (another revision) passes through the motion driver, whose presenter starts its slides.
    val motion = remember { RendererMotion(offsets).apply { follow(commands) } }
    val frameRevision = rememberUpdatedState(commands.tree.revision)
    val source = remember { DawnMotionSource(frameRevision) { NO_TRANSITION } }
    DawnRendererMotionDriver(
        source, motion, motion, DawnRenderCommandFrame(commands), nodes = emptyList(), values = emptyMap(), animate = true,
        startValue = null, endValue = null, revision = remember { mutableIntStateOf(0) }, commit = true,
    )
    LaunchedEffect(motion) {
        snapshotFlow { motion.slideTargets.value.isNotEmpty() }.collect(motion.slideCollector())
    }
    LaunchedEffect(motion) {
        snapshotFlow { motion.scrollTargets.value.isNotEmpty() }.collect(motion.scrollCollector())
    }
    LaunchedEffect(motion) {
        snapshotFlow { motion.scrolled.value }.collect { if (it != currentOffsets) currentOnOffsets(it) }
    }
    val gestures = remember(resolver) {
        wheelGestureHandler(resolver, mutableStateOf({ currentTree }), frameInput, Channel(Channel.CONFLATED), mutableStateOf({ dx, dy ->
            // Notches still springing count from where they head, so quick turns add up.
            val base = currentOffsets + motion.scrollTargets.value
            val next = wheelTurnOffsets(resolver, currentTree, base, frameInput, dx, dy)
            // The same map back means no container under the pointer moved. A container with no kept
            // offset is shown where the layout put it (a chat at its end), so its motion starts there.
            if (next !== base) motion.scrollTo(next.keys.associateWith { currentOffsets[it] ?: resolver.measureOffset(currentTree, it) } + currentOffsets, next)
        }))
    }
    val icons = localCursorIcons.current

    Canvas(
        modifier
            .pointerHoverIcon(pointerIconFor(cursor, icons))
            .pointerInput(resolver) {
                awaitPointerEventScope {
                    while (true) {
                        val event = awaitPointerEvent(PointerEventPass.Initial)
                        val change = event.changes.firstOrNull() ?: continue
                        val p = change.position
                        frameInput.mouseX = p.x
                        frameInput.mouseY = p.y
                        // A held thumb follows the pointer; the moves it takes are no one else's.
                        grab?.let { g ->
                            if (event.type == PointerEventType.Release || !change.pressed) { grab = null; return@let }
                            val base = currentOffsets + motion.scrollTargets.value
                            val next = resolver.scrollToElement(currentTree, base, g.first, p.x, p.y, g.second)
                            if (next !== base) motion.jumpTo(next)
                            if (event.type == PointerEventType.Move) { change.consume(); continue }
                        }
                        when (event.type) {
                            PointerEventType.Exit -> { hovered = null; pressed = null; cursor = CursorType.Default; currentOnHover(emptySet()) }
                            PointerEventType.Press -> {
                                // A secondary (right) press fires the secondary command of what lies there
                                // (a row's context menu); it starts no tap, drag or press tone.
                                if (event.buttons.isSecondaryPressed) {
                                    resolver.resolveTarget(currentTree, p.x, p.y, ButtonEmphasis.Secondary)?.let(currentOnCommand)
                                    change.consume()
                                    continue
                                }
                                pressed = hoverTargetAt(resolver, currentTree, knownCommands, p.x, p.y)
                                grab = thumbGrabAt(resolver, currentTree, p.x, p.y)?.also { g ->
                                    // A press on the track brings the thumb to the pointer at once.
                                    val base = currentOffsets + motion.scrollTargets.value
                                    val next = resolver.scrollToElement(currentTree, base, g.first, p.x, p.y, g.second)
                                    if (next !== base) motion.jumpTo(next)
                                }
                            }
                            PointerEventType.Release -> { pressed = null; releases++ }
                            else -> {
                                // A move with no button down is the hover's: the gesture handler keeps to its wheel loop.
                                if (event.type == PointerEventType.Move && !change.pressed) change.consume()
                                hovered = hoverTargetAt(resolver, currentTree, knownCommands, p.x, p.y)
                                cursor = cursorShapeAt(currentTree, hovered, p.x, p.y)
                                currentOnHover(hoveredAt(resolver, currentTree, p.x, p.y))
                            }
                        }
                    }
                }
            }
            .pointerInput(resolver) {
                detectTapGestures { p ->
                    // A click on a text field focuses it; the field's own command is what Enter fires.
                    val field = resolver.findInputAt(currentTree, p.x, p.y)
                    currentOnFocus(field)
                    resolver.resolveTarget(currentTree, p.x, p.y)?.takeIf { field?.primaryCommand?.id != it.id }?.let(currentOnCommand)
                }
            }
            // Wheel turns pass through the gesture handler, which hands them on where the pointer is;
            // it starts again after each press, back in its wheel loop.
            .pointerInput(resolver, releases, gestures)
    ) {
        val slides = motion.slides.value
        val moved = if (slides.isEmpty()) viewed else viewed.map { c -> slides[c.key]?.let(c::movedBy) ?: c }
        // A home header's welcome text takes the width it measures, the account name following it.
        val shifted = shiftHeaderItems(moved) { welcome ->
            measurer.measure(welcome.text, TextStyle(fontSize = (welcome.fontSize / density / fontScale).sp), softWrap = false, maxLines = 1).size.width.toFloat()
        }
        drawCommands(shifted, measurer, images, frameStyles, theme)
    }
}

/** Pixels one wheel notch moves a container that sets no step of its own. */
private const val WHEEL_STEP = 40f

/**
 * The offsets [base] becomes for a wheel turn of ([dx], [dy]) as the gesture handler hands it on
 * (y negated) at the pointer's position in [at]; [base] itself when no container there moves.
 */
internal fun wheelTurnOffsets(finder: TargetResolver, tree: LayoutTree, base: Map<String, Vec2>, at: FrameInput, dx: Float, dy: Float): Map<String, Vec2> =
    finder.computeScrollOffsets(tree, base, at.mouseX, at.mouseY, dx, -dy, WHEEL_STEP, null, false, false, null, null, System.currentTimeMillis())

/** The inputs of the renderer's frame transitions: no named values, timed from 0. */
private val NO_TRANSITION = TransitionSpec(0L, emptyMap(), emptyMap(), 0L)

/** A text line's height as a share of its font size, by which a text box's lines are counted. */
private const val LINE_HEIGHT = 1.3f

/** The tag the renderer's frames are reported under. */
private const val FRAME_TAG = "dawn-renderer"

/**
 * Draws [commands] in order, opening and closing clips as their commands come; a themed frame is
 * drawn (drawFrame) with its border style in [frameStyles], an image that cannot be loaded as a
 * faint square in [theme]'s text colour.
 */
fun DrawScope.drawCommands(commands: List<Element>, measurer: TextMeasurer, images: ImageSource, frameStyles: Map<String, BoxSpec> = emptyMap(), theme: AppTheme = AppTheme.dawn) {
    drawIntoCanvas { canvas ->
        val clips = ClipStack.over(canvas, ArrayList())
        for (command in commands) {
            if (clips != null && clips.applyOp(command, emptyMap())) continue
            clips?.applyClips()
            drawCommand(command, measurer, images, frameStyles, theme)
        }
        clips?.restoreAll()
    }
}

private fun DrawScope.drawCommand(command: Element, measurer: TextMeasurer, images: ImageSource, frameStyles: Map<String, BoxSpec>, theme: AppTheme) {
    when (command) {
        is Element.Rect -> drawRect(composeColor(command.color, command.alpha), Offset(command.bounds.x, command.bounds.y), Size(command.bounds.width, command.bounds.height))
        is Element.RoundedRect -> drawRoundRect(
            composeColor(command.color, command.alpha),
            Offset(command.bounds.x, command.bounds.y),
            Size(command.bounds.width, command.bounds.height),
            CornerRadius(command.radius, command.radius),
        )
        is Element.Gradient -> if (command.stops.size >= 2) {
            val b = command.bounds
            val stops = command.stops.map { (at, color) -> at to composeColor(color, command.alpha) }.toTypedArray()
            val brush = if (command.vertical) Brush.verticalGradient(*stops, startY = b.y, endY = b.y + b.height)
                else Brush.horizontalGradient(*stops, startX = b.x, endX = b.x + b.width)
            drawRoundRect(brush, Offset(b.x, b.y), Size(b.width, b.height), CornerRadius(command.radius, command.radius))
        }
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
                // Missing art: a plain rounded square in the tint (else the theme's text colour), faint.
                drawRoundRect(composeColor(command.tint ?: theme.textPrimary, command.alpha * 0.25f), Offset(b.x, b.y), Size(b.width, b.height), CornerRadius(4f, 4f))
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
            // A box tall enough for several lines wraps its text into them; a one-line box ends it in an ellipsis.
            val lines = (b.height / (command.fontSize * LINE_HEIGHT)).toInt().coerceAtLeast(1)
            // Runs of their own colour are one annotated text; the rest is in the block's colour.
            val text = command.spans?.let { spans ->
                buildAnnotatedString { spans.forEach { s -> withStyle(SpanStyle(color = s.color?.let { composeColor(it, command.alpha) } ?: Color.Unspecified)) { append(s.text) } } }
            } ?: AnnotatedString(command.text)
            val result = measurer.measure(
                text,
                TextStyle(color = composeColor(command.color, command.alpha), fontSize = (command.fontSize / density / fontScale).sp),
                overflow = TextOverflow.Ellipsis,
                softWrap = lines > 1,
                maxLines = lines,
                constraints = androidx.compose.ui.unit.Constraints(maxWidth = b.width.toInt().coerceAtLeast(0)),
            )
            val x = when (command.align) {
                LineBreakMode.Start -> b.x
                LineBreakMode.Center -> b.x + (b.width - result.size.width) / 2f
                LineBreakMode.End -> b.x + b.width - result.size.width
            }
            drawText(result, topLeft = Offset(x, b.y + (b.height - result.size.height) / 2f))
        }
        is Element.Frame -> frameStyles[command.key]?.let { spec -> drawFrame(command, spec, 0L) { paint -> paint() } }
        is Element.Line -> command.series?.takeIf { it.points.size >= 4 }?.let { line ->
            // The points are shares of the bounds; a filled series shades the area down to the
            // bottom edge (top colour to bottom colour) under its line.
            val b = command.bounds
            val xs = line.points.filterIndexed { i, _ -> i % 2 == 0 }.map { b.x + it * b.width }
            val ys = line.points.filterIndexed { i, _ -> i % 2 == 1 }.map { b.y + it * b.height }
            val path = androidx.compose.ui.graphics.Path().apply {
                moveTo(xs[0], ys[0])
                for (i in 1 until xs.size) lineTo(xs[i], ys[i])
            }
            val top = line.fillTop ?: line.fillBottom
            val bottom = line.fillBottom ?: line.fillTop
            if (line.filled && top != null && bottom != null) {
                val area = androidx.compose.ui.graphics.Path().apply {
                    addPath(path)
                    lineTo(xs.last(), b.y + b.height)
                    lineTo(xs.first(), b.y + b.height)
                    close()
                }
                drawPath(area, Brush.verticalGradient(listOf(composeColor(top, command.alpha), composeColor(bottom, command.alpha)), startY = b.y, endY = b.y + b.height))
            }
            drawPath(path, composeColor(line.color, command.alpha), style = Stroke(line.width, join = androidx.compose.ui.graphics.StrokeJoin.Round))
        }
        // The other cases carry no paint of their own.
        else -> Unit
    }
}

/** The Compose colour of [color] with its alpha multiplied by [alpha]. */
private fun composeColor(color: ArgbColor, alpha: Float): Color {
    val c = Color(color.argb.toInt())
    return c.copy(alpha = c.alpha * alpha.coerceIn(0f, 1f))
}
