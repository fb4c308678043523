/*
 * The program's start: reads the stand-in launcher server's data file, makes the shell over it
 * and opens one undecorated Compose Desktop window that lays the shell out with the LayoutEngine
 * at the window's size and the shell's scroll offsets, draws it with DawnRenderer over a Backdrop of the
 * theme's background colour and carries out the commands its nodes fire.
 * The shell is themed from the theme manifest and presets that ship with the program (ShellTheme).
 * The title bar's drag zone moves the window, and a double click on it (ClickCounter) maximizes or
 * restores it, as a system title bar does. A click on a text field (or Tab onto it) focuses it, the
 * painter draws its caret, and the keys typed in the window go to that field through the shell.
 * Text is measured in the font it is drawn in. System properties `launcher.data` and
 * `launcher.assets` name the data file and the art folder.
 */
package gg.telvavio.ui.host

import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.window.WindowDraggableArea
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.withFrameMillis
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.isCtrlPressed
import androidx.compose.ui.input.key.isMetaPressed
import androidx.compose.ui.input.key.isShiftPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.utf16CodePoint
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.FrameWindowScope
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.WindowPlacement
import androidx.compose.ui.window.WindowPosition
import androidx.compose.ui.window.application
import androidx.compose.ui.window.rememberWindowState
import gg.telvavio.stubs.LauncherServer
import gg.telvavio.ui.ClickCounter
import gg.telvavio.ui.CursorZone
import gg.telvavio.ui.InputContext
import gg.telvavio.ui.LayoutEngine
import gg.telvavio.ui.LayoutNode
import gg.telvavio.ui.Rect
import gg.telvavio.ui.Size
import gg.telvavio.ui.Vec2
import gg.telvavio.ui.components.WindowAction
import gg.telvavio.ui.render.Backdrop
import gg.telvavio.ui.render.CursorIcons
import gg.telvavio.ui.render.DawnRenderer
import gg.telvavio.ui.render.FileImageSource
import gg.telvavio.ui.render.ImageSource
import gg.telvavio.ui.render.ReferenceKey
import gg.telvavio.ui.render.windowSizeCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import java.awt.Toolkit
import java.awt.datatransfer.StringSelection
import gg.telvavio.ui.render.localCursorIcons
import java.io.File
import androidx.compose.ui.text.font.FontFamily as ComposeFontFamily
import gg.telvavio.ui.FontFamily
import gg.telvavio.ui.FontRenderer
import gg.telvavio.ui.FontSet
import gg.telvavio.ui.Fonts
import gg.telvavio.ui.render.TextMeasurerCache

fun main() {
    // The layout measures text in the font the window draws it in (TextMeasurerCache's measurer).
    val measured = TextMeasurerCache.typography(ComposeFontFamily.Default, ComposeFontFamily.Default).font!!
    Fonts.install(FontSet(object : FontRenderer {
        override fun measure(text: String, family: FontFamily, weight: Int, size: Float) = measured.measureLine(text, family, weight, size)
        override fun measureWrapped(text: String, family: FontFamily, weight: Int, size: Float, width: Float, maxLines: Int) =
            measured.wrappedLineCount(text, family, weight, size, width, maxLines)
    }))
    val server = LauncherServer.fromFile(System.getProperty("launcher.data") ?: LauncherServer.DEFAULT_DATA)
    val resolved = ShellTheme.resolve(server)
    val shell = LauncherShell(server, ShellTheme.use(resolved), resolved.theme.displayName)
    shell.clipboard = { Toolkit.getDefaultToolkit().systemClipboard.setContents(StringSelection(it), null) }
    val images = FileImageSource(File(System.getProperty("launcher.assets") ?: "assets"))
    application {
        val state = rememberWindowState(position = WindowPosition(Alignment.Center), size = DpSize(1280.dp, 800.dp))
        Window(onCloseRequest = ::exitApplication, state = state, title = "Launcher", undecorated = true, onKeyEvent = { typeKey(shell, it) }) {
            ShellWindow(shell, images) { action ->
                when (action) {
                    WindowAction.Minimize -> state.isMinimized = true
                    WindowAction.Maximize -> state.placement =
                        if (state.placement == WindowPlacement.Maximized) WindowPlacement.Floating else WindowPlacement.Maximized
                    WindowAction.Close -> exitApplication()
                    WindowAction.Settings -> Unit
                }
            }
        }
    }
}

/**
 * The window's content: [shell] laid out at the window's size and drawn, with [onWindowAction]
 * taking the actions of the window controls, and the drag zone, less the title bar's controls,
 * made draggable.
 */
@Composable
fun FrameWindowScope.ShellWindow(shell: LauncherShell, images: ImageSource, onWindowAction: (WindowAction) -> Unit) {
    val engine = remember { LayoutEngine() }
    val keys = remember { FocusRequester() }
    val currentTree = remember { arrayOfNulls<LayoutNode>(1) }
    // The window's size passes through SizeChangeCollector: it keeps the size the shell is laid out
    // at and hands back a scroll container the tree shows past its end at its last offset.
    val width = remember { mutableStateOf(0f) }
    val height = remember { mutableStateOf(0f) }
    val sizes = remember { MutableStateFlow(IntSize.Zero) }
    LaunchedEffect(Unit) {
        val collector = windowSizeCollector(width, height, { currentTree[0] ?: LayoutNode("", Size(0f, 0f), "", emptyList()) }) { t -> shell.offsets = shell.offsets + (t.id to Vec2(0f, t.offset)) }
        sizes.map { Triple(ReferenceKey(currentTree[0]), it.width.toFloat(), it.height.toFloat()) }.collect(collector)
    }
    val size = IntSize(width.value.toInt(), height.value.toInt())
    LaunchedEffect(Unit) { keys.requestFocus() }
    // Tab (Shift+Tab) and the arrows move the shell's focus over the laid-out controls; Enter fires the focused one.
    val navigation = Modifier.onPreviewKeyEvent { event ->
        val tree = currentTree[0]
        if (event.type != KeyEventType.KeyDown || tree == null) return@onPreviewKeyEvent false
        when (event.key) {
            Key.Tab -> shell.focusNext(tree, event.isShiftPressed)
            Key.DirectionUp -> shell.focusToward(tree, 0, -1)
            Key.DirectionDown -> shell.focusToward(tree, 0, 1)
            Key.DirectionLeft -> shell.focusToward(tree, -1, 0)
            Key.DirectionRight -> shell.focusToward(tree, 1, 0)
            Key.Enter, Key.NumPadEnter -> shell.activateFocused(tree)?.let(onWindowAction)
            else -> return@onPreviewKeyEvent false
        }
        true
    }
    Box(Modifier.fillMaxSize().onSizeChanged { sizes.value = it }.then(navigation).focusRequester(keys).focusable()) {
        if (size == IntSize.Zero) return@Box
        val version = shell.version
        // While an overlay moves (the draw's roll), the shell is laid out again each frame, once more
        // after its end (a frame may take longer than what was left of it).
        LaunchedEffect(version) {
            if (shell.movingUntil > 0L) {
                withFrameMillis { }
                if (shell.clock() >= shell.movingUntil) shell.movingUntil = 0L
                shell.changed()
            }
        }
        val tree = remember(size, version, shell.offsets) {
            engine.layout(shell.document(size.width.toFloat(), size.height.toFloat()), Size(size.width.toFloat(), size.height.toFloat()), shell.facet, shell.offsets)
        }
        currentTree[0] = tree
        Backdrop(null, Color(shell.theme.palette.backgroundPrimary.argb.toInt()), images)
        // The window is one cursor zone: the arrow at rest, the hand over a control, the I-beam over text.
        val cursors = remember(size) { CursorIcons(CursorZone(Rect(0f, 0f, size.width.toFloat(), size.height.toFloat()), "default", "hand"), windowCursors) }
        CompositionLocalProvider(localCursorIcons provides cursors) {
            DawnRenderer(
                tree, shell.theme.palette, images, LauncherShell.commands(tree), { shell.dispatch(it)?.let(onWindowAction) },
                Modifier.fillMaxSize(), shell.offsets, { shell.offsets = it }, context = InputContext(shell.focusedId.takeIf { shell.focused != null }),
                onFocus = shell::focus, onHover = shell::hover,
            )
        }
        val d = LocalDensity.current
        // The focus ring: the theme's focus outline round the focused control.
        shell.focusedId?.let { tree.findChild(it) }?.rect?.let { r ->
            Box(
                Modifier.offset { IntOffset(r.x.toInt() - 2, r.y.toInt() - 2) }
                    .size(with(d) { (r.width + 4f).toDp() }, with(d) { (r.height + 4f).toDp() })
                    .border(2.dp, Color(shell.theme.focusOutline.argb.toInt()))
            )
        }
        val clicks = remember { ClickCounter() }
        LauncherShell.dragAreas(tree).forEach { r ->
            WindowDraggableArea(
                Modifier.offset { IntOffset(r.x.toInt(), r.y.toInt()) }.size(with(d) { r.width.toDp() }, with(d) { r.height.toDp() })
                    .pointerInput(r) {
                        awaitPointerEventScope {
                            while (true) {
                                val event = awaitPointerEvent(PointerEventPass.Initial)
                                val change = event.changes.firstOrNull() ?: continue
                                if (event.type != PointerEventType.Press) continue
                                dragZonePress(clicks, change.uptimeMillis, r.x + change.position.x, r.y + change.position.y)?.let(onWindowAction)
                            }
                        }
                    }
            ) {}
        }
    }
}

/**
 * What a press on the title bar's drag zone at ([x], [y]) at [time] ms does, counted by [clicks]:
 * the second press of a double click maximizes or restores the window; others only start a drag.
 */
fun dragZonePress(clicks: ClickCounter, time: Long, x: Float, y: Float): WindowAction? =
    if (clicks.registerClick(time, x, y) == 2) WindowAction.Maximize else null

/**
 * Passes a key typed in the window to [shell]'s focused field: a typed character is added to it,
 * Backspace removes the last one. Only the window's key-typed events carry the character as the
 * keyboard layout makes it; presses and releases are left to others. True when the key was used.
 */
fun typeKey(shell: LauncherShell, event: KeyEvent): Boolean {
    // The window reports a key-typed event as the Unknown type, with the typed character.
    if (event.type != KeyEventType.Unknown || shell.focused == null) return false
    val c = event.utf16CodePoint.toChar()
    when {
        c == '\b' -> shell.backspace()
        c >= ' ' && c != '\u007f' && !event.isCtrlPressed && !event.isMetaPressed -> shell.type(c.toString())
        else -> return false
    }
    return true
}
/** The window's pointer icons by the names its cursor zone and the renderer give them. */
private val windowCursors = mapOf("default" to PointerIcon.Default, "hand" to PointerIcon.Hand, "text" to PointerIcon.Text)
