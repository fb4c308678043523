/*
 * Tracks how each incoming list of draw commands differs from a remembered base list, and
 * expresses the difference as per-command overrides instead of a new list. update and updateLayer
 * match the incoming commands against the base. When they succeed, they record in `values` an
 * offset array, a replacement command or an appended command array for each affected base command.
 * They then return the same cached CommandFrame for the base. advanceFrame must run afterwards
 * with the DrawNode list: it maps those overrides to owning keys, bumps each key's Compose counter
 * and fills the clip and offset tables that processFrame, getClipBounds and getOffset read. It
 * then keeps this frame's overrides as the targets that the next frame is compared against.
 */
package gg.telvavio.ui.render

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.snapshots.SnapshotStateMap
import gg.telvavio.ui.Bounds
import gg.telvavio.ui.ClipShape
import gg.telvavio.ui.CommandFrame
import gg.telvavio.ui.CommandLayer
import gg.telvavio.ui.CommandTransforms
import gg.telvavio.ui.DeltaCommands
import gg.telvavio.ui.DerivedCommandList
import gg.telvavio.ui.DrawCommand
import gg.telvavio.ui.render.Element.ClipPathCommand
import gg.telvavio.ui.render.Element.ClipRectCommand
import gg.telvavio.ui.render.Element.TextBlock as TextCommand
import gg.telvavio.ui.LayerDiffs
import gg.telvavio.ui.MotionSettings
import java.util.IdentityHashMap

internal class NodeTransitionTracker {

    // Per-frame result for each base command: an offset (FloatArray), a replacement command,
    // or an array of commands drawn in its place.
    private val values = IdentityHashMap<DrawCommand, Any>()
    /**
     * Commands in the order they first received a value this frame; advanceFrame walks this list
     * because IdentityHashMap iteration order is not stable.
     */
    private val insertionOrder = ArrayList<DrawCommand>()

    /**
     * Overrides kept by the last advanceFrame; a value counts as changed when it is not the
     * identical instance stored here.
     */
    private var currentTargets = IdentityHashMap<DrawCommand, Any>()
    /**
     * Spare map swapped with currentTargets at the end of advanceFrame, so the target maps are
     * reused rather than reallocated.
     */
    private var previousTargets = IdentityHashMap<DrawCommand, Any>()
    /**
     * Per base command, the last non-translation delta parameters and the command DeltaCommands
     * produced for them, so that repeating the same delta yields the same instance.
     */
    private val deltaCache = IdentityHashMap<DrawCommand, DeltaCacheEntry>()
    /**
     * Keys whose override advanceFrame could not attribute to an owner; matchNodes and
     * applyAppends give up on these keys until setBase clears the set.
     */
    private val skippedKeys = HashSet<String>()

    /**
     * previousNodes is the current base list, lastSpecs is the node list the owner index was built
     * from, and lastResult is the frame wrapping previousNodes that isCurrent compares by
     * identity.
     */
    private var previousNodes: List<DrawCommand>? = null
    private var lastSpecs: List<DrawNode>? = null
    private var lastResult: CommandFrame? = null

    /**
     * Memo for resolveBase: the last input list that differed from the base, and the list
     * applyChanges merged from it.
     */
    private var previousInput: List<DrawCommand>? = null
    private var mergedCache: List<DrawCommand>? = null

    /**
     * Memo for rebaseLayer, valid only while the same layer is passed and the output still holds
     * the current base.
     */
    private var lastLayerInput: CommandLayer? = null
    private var lastLayerOutput: CommandLayer? = null

    /**
     * Owner state of each command in the indexed nodes; commands of one Layer share a single
     * state.
     */
    private val nodeOwners = IdentityHashMap<DrawCommand, ItemState>()
    /**
     * Commands that come from Leaf nodes; advanceFrame sends their overrides through the offset
     * path and never through the clip-entry path.
     */
    private val excludedNodes = IdentityHashMap<DrawCommand, Boolean>()
    /**
     * Owned commands grouped by key, filled lazily by findSibling.
     */
    private val nodesByKey = HashMap<String, MutableList<DrawCommand>>()
    /**
     * Offsets that advanceFrame resolved this frame for owned commands, read through getOffset.
     */
    private val nodeOffsets = IdentityHashMap<DrawCommand, FloatArray>()
    /**
     * Clip key to the Layer states whose clipKeys name it, so a moved clip also marks those
     * layers.
     */
    private val keyedOwners = HashMap<String, MutableList<ItemState>>()

    /**
     * Whether nodesByKey has been filled since the last rebuildIndex.
     */
    private var initialized = false

    /**
     * Latest moved clip per clip key; an entry counts only if its frame equals frameId.
     */
    private val clipEntries = HashMap<String, CachedEntry>()

    /**
     * Number of clip entries written this frame; zero lets processFrame and findEntry return at
     * once.
     */
    private var pendingCount = 0
    private val counters = HashMap<String, ItemState>()
    private var frameId = 0
    private var activeStates = ArrayList<ItemState>()
    private var previousActive = ArrayList<ItemState>()

    /**
     * Reads a snapshot map, so Compose readers are notified when a key becomes animating; entries
     * are set only in advanceFrame and dropped only when rebuildIndex finds the key no longer
     * live.
     */
    fun isAnimating(key: String) = animatingKeys[key] == true

    private val animatingKeys: SnapshotStateMap<String, Boolean> = mutableStateMapOf()

    /**
     * Drops this frame's overrides and keeps the targets and caches.
     */
    fun reset() { clearFrame() }

    /**
     * Replaces this frame's overrides with the ones kept by the last advanceFrame.
     */
    fun commit() {
        clearFrame()
        for ((el, v) in currentTargets) recordValue(el, v)
    }

    private fun clearFrame() {
        values.clear()
        insertionOrder.clear()
    }

    /**
     * `put` returns the previous value, so a command enters insertionOrder once, and later
     * overwrites keep its first position.
     */
    private fun recordValue(element: DrawCommand, value: Any) {
        if (values.put(element, value) == null) insertionOrder.add(element)
    }

    /**
     * Returns lastResult when the incoming frame can be described as overrides on the base.
     * Otherwise it returns the given state with no overrides recorded.
     */
    fun update(elements: List<DrawCommand>, state: CommandFrame): CommandFrame {
        clearFrame()
        val base = resolveBase(elements)
        // The state's list is the very input list and carries no replacements or insertions, so
        // the base is drawn unchanged.
        if (state.commands === elements && state.replacements.isEmpty() && state.insertions.isEmpty()) {
            return setBase(base)
        }
        if (state.replacements.isEmpty() && state.insertions.isEmpty() && matchNodes(elements, base, state.commands)) {
            return setBase(base)
        }
        // matchNodes may have recorded some overrides before it failed, so they are discarded
        // before the full state is returned.
        clearFrame()
        return state
    }

    fun isCurrent(state: CommandFrame): Boolean = state === lastResult

    /**
     * The first call has no base, so the input list becomes the base. Later calls merge the input
     * into the base and memoize the result per input list.
     */
    private fun resolveBase(elements: List<DrawCommand>): List<DrawCommand> {
        val base = previousNodes ?: return elements
        if (elements === base) return base
        if (elements === previousInput) return mergedCache!!
        val merged = applyChanges(elements, base)
        previousInput = elements
        mergedCache = merged
        return merged
    }

    /**
     * Produces a list equal to `incoming` that uses base instances wherever an incoming command
     * equals its counterpart. This keeps the identity-keyed maps hitting the same objects. It
     * returns `base` itself when nothing differs.
     */
    private fun applyChanges(incoming: List<DrawCommand>, base: List<DrawCommand>): List<DrawCommand> {
        // Fast path for equal sizes, with position-by-position pairing. For example, base [A,B,C]
        // and incoming [A,B2,C] with B2 equal to B yields base itself. A B2 with the same key but
        // different content yields the new list [A,B2,C].
        if (incoming.size == base.size) {
            var out: ArrayList<DrawCommand>? = null
            var ok = true
            for (i in incoming.indices) {
                val na = incoming[i]; val nb = base[i]
                val o: DrawCommand
                if (nb === na) {
                    o = nb
                } else if (nb::class == na::class &&
                    CommandKeys.keyOf(nb) == CommandKeys.keyOf(na)) {
                    o = if (nb == na) nb else na
                } else {
                    // A different class or key at any position gives up on pairing by position and
                    // falls through to the keyed match below.
                    ok = false; break
                }
                // The output list is allocated only at the first position that does not reuse the
                // base instance, seeded with the base prefix before it.
                if (o !== nb && out == null) {
                    out = ArrayList(incoming.size)
                    out.addAll(base.subList(0, i))
                }
                out?.add(o)
            }
            if (ok) return out ?: base
        }

        // Slow path: the base is indexed by key, class and occurrence number, so the nth incoming
        // command with a given key and class pairs with the nth base one.
        val newLookup = HashMap<LookupKey, DrawCommand>(base.size * 2)
        val newSeen = HashMap<LookupKey, Int>(base.size * 2)
        for (n in base) {
            val k = LookupKey(CommandKeys.keyOf(n), n.javaClass, 0)
            // `merge` returns the running count, so subtracting one gives a zero-based occurrence:
            // the first "k" gets 0 and the second gets 1.
            val idx = newSeen.merge(k, 1) { x, y -> x + y }!! - 1
            newLookup[k.copy(index = idx)] = n
        }

        val seen = HashMap<LookupKey, Int>(incoming.size * 2)
        var changed = false
        val merged = ArrayList<DrawCommand>(incoming.size)
        for (old in incoming) {
            val k = LookupKey(CommandKeys.keyOf(old), old.javaClass, 0)
            val idx = seen.merge(k, 1) { x, y -> x + y }!! - 1
            val rep = newLookup[k.copy(index = idx)]
            // Only an equal command is swapped for its base instance; unequal or unpaired commands
            // stay as they arrived.
            if (rep != null && rep == old) {
                merged.add(rep); changed = true
            } else merged.add(old)
        }
        return if (changed) merged else incoming
    }

    /**
     * Matches the layer's commands like update, then folds in commands that LayerDiffs reports as
     * appended to existing commands. If the appends cannot be expressed as overrides on the
     * current base, all overrides are dropped and `rebuild` receives the full resolved layer.
     */
    fun updateLayer(
        layer: CommandLayer,
        fullLayer: CommandLayer,
        state: CommandFrame,
        timestamp: Long,
        force: Boolean,
        rebuild: (CommandLayer) -> CommandFrame,
    ): CommandFrame {
        val frame = update(layer.commands, state)
        val appends = LayerDiffs.collectAppends(rebaseLayer(layer, frame), timestamp, force)
        if (appends.isEmpty()) {
            return frame
        }
        // Appends are recorded onto the overrides only when update kept the base frame; otherwise
        // there is no base to attach them to.
        if (frame === lastResult && applyAppends(appends)) {
            return frame
        }
        clearFrame()
        return rebuild(LayerDiffs.resolve(fullLayer, timestamp, force))
    }

    // Swaps the layer's commands for the current base list, reusing the last rebased layer when possible.
    private fun rebaseLayer(layer: CommandLayer, frame: CommandFrame): CommandLayer {
        val base = previousNodes
        // Rebasing applies only when update returned the base frame and the layer's own list is
        // not already the base.
        if (frame === lastResult && base != null && base !== layer.commands) {
            if (lastLayerInput === layer && lastLayerOutput?.commands === base) {
                return lastLayerOutput!!
            }
            lastLayerInput = layer
            lastLayerOutput = CommandLayer(layer.layerId, base, layer.transform)
            return lastLayerOutput!!
        }
        return layer
    }

    /**
     * Extends each command's override with its appended commands and returns false at the first
     * one that cannot be extended.
     */
    private fun applyAppends(groups: List<Pair<DrawCommand, List<DrawCommand>>>): Boolean {
        for ((command, appended) in groups) {
            if (skippedKeys.contains(CommandKeys.keyOf(command))) return false
            val existing = values[command]
            val parts: Array<DrawCommand>
            // Without an override the command draws itself first, followed by its appended
            // commands.
            if (existing == null) {
                parts = arrayOf(command)
            } else if (existing is Array<*>) {
                // Only arrays that begin with this base command are extended; an array headed by a
                // replacement is rejected.
                if (existing.firstOrNull() !== command) return false
                parts = existing as Array<DrawCommand>
            } else if (existing is FloatArray) {
                // Only plain translations are carried; a three-element offset also holds a text
                // scale, and that case is rejected.
                if (existing.size != 2) return false
                val dx = existing[0]
                val dy = existing[1]
                // The moved command first, then the appended commands moved by the same offset.
                val moved = Array(appended.size + 1) { i ->
                    if (i == 0) transformFor(command, existing)
                    else CommandTransforms.transformed(appended[i - 1], dx, dy)
                }
                recordValue(command, moved)
                continue
            } else {
                // A replacement command cannot take appended commands, so the caller rebuilds.
                return false
            }
            recordValue(command, parts + appended)
        }
        return true
    }

    /**
     * Keeps the frame instance stable while the base is unchanged. Only when the base list changes
     * does it clear every cache keyed by old base instances.
     */
    private fun setBase(nodes: List<DrawCommand>): CommandFrame {
        if (previousNodes !== nodes) {
            previousNodes = nodes
            lastResult = CommandFrame(nodes)
            // The resolveBase memo stays valid only when the new base is the merged list it
            // produced.
            if (nodes !== mergedCache) {
                previousInput = null
                mergedCache = null
            }
            skippedKeys.clear()
            currentTargets.clear()
            clipCache.clear()
            transformCache.clear()
            deltaCache.clear()
        }
        return lastResult!!
    }

    /**
     * Records overrides that turn `base` into `incoming`, where `elements` is the input list that
     * `base` was merged from. Returns false when the change cannot be expressed this way.
     * Overrides recorded before a failure are left for the caller to clear.
     */
    private fun matchNodes(elements: List<DrawCommand>, base: List<DrawCommand>, incoming: List<DrawCommand>): Boolean {
        // A derived list over this very input carries its per-index deltas directly, so no
        // comparison of commands is needed.
        if (incoming is DerivedCommandList && incoming.source === elements) {
            val deltas = incoming.deltas
            var singleCache: FloatArray? = null
            for (i in 0 until deltas.count()) {
                val node = base[deltas.indexAt(i)]
                if (skippedKeys.contains(CommandKeys.keyOf(node))) return false
                val prev = currentTargets[node]
                if (deltas.isTranslation(i)) {
                    val dx = deltas.dx(i)
                    val dy = deltas.dy(i)
                    val cache = singleCache
                    // An array equal to last frame's target, or to the previous translation of
                    // this frame, is reused. Identity decides "changed" in advanceFrame and the
                    // hit checks in clipFor and transformFor.
                    val arr = when {
                        prev is FloatArray && prev.size == 2 && prev[0] == dx && prev[1] == dy -> prev
                        cache != null && cache[0] == dx && cache[1] == dy -> cache
                        else -> floatArrayOf(dx, dy)
                    }
                    singleCache = arr
                    recordValue(node, arr)
                } else if (node is TextCommand) {
                    // Text is handled only as a translation plus an unpivoted scale no larger than
                    // one; any pivot or enlargement falls back to the full state.
                    if (!deltas.pivotX(i).isNaN() || !deltas.pivotY(i).isNaN()) return false
                    val dx = deltas.dx(i)
                    val dy = deltas.dy(i)
                    val scale = deltas.scale(i)
                    if (scale > 1f) return false
                    val arr = if (prev is FloatArray && prev.size == 3 && prev[0] == dx && prev[1] == dy && prev[2] == scale) {
                        prev
                    } else {
                        floatArrayOf(dx, dy, scale)
                    }
                    recordValue(node, arr)
                } else {
                    // Other commands get a moved copy from DeltaCommands. The copy is reused while
                    // all five parameters match, and pivots match when both are NaN.
                    val cached = deltaCache[node]
                    if (cached != null && cached.params[0] == deltas.dx(i) && cached.params[1] == deltas.dy(i) &&
                        cached.params[2] == deltas.scale(i) && cached.params[3].sameAs(deltas.pivotX(i)) &&
                        cached.params[4].sameAs(deltas.pivotY(i))) {
                        recordValue(node, cached.command)
                    } else {
                        val moved = DeltaCommands.applyDelta(deltas, i, node)
                        if (cached == null) {
                            deltaCache[node] = DeltaCacheEntry(
                                floatArrayOf(deltas.dx(i), deltas.dy(i), deltas.scale(i), deltas.pivotX(i), deltas.pivotY(i)),
                                moved,
                            )
                        } else {
                            // The existing cache entry is updated in place rather than replaced.
                            cached.params[0] = deltas.dx(i)
                            cached.params[1] = deltas.dy(i)
                            cached.params[2] = deltas.scale(i)
                            cached.params[3] = deltas.pivotX(i)
                            cached.params[4] = deltas.pivotY(i)
                            cached.command = moved
                        }
                        recordValue(node, moved)
                    }
                }
            }
            return true
        }

        // General path: walks `incoming` while `ai` points at the next unmatched input command.
        // Equal commands advance `ai`, and same key and class means a modification. Anything else
        // is an insertion after the last matched base command. For example, input [A,B] and
        // incoming [A,X,B] gives A the override [A,X].
        var ai = 0
        var lastB: DrawCommand? = null
        var singleCache: FloatArray? = null
        for (curr in incoming) {
            val exp = elements.getOrNull(ai)
            if (exp != null && (curr === exp || curr == exp)) {
                lastB = base[ai]; ai++; continue
            }
            if (exp != null && CommandKeys.keyOf(curr) == CommandKeys.keyOf(exp) &&
                curr::class == exp::class) {
                if (skippedKeys.contains(CommandKeys.keyOf(exp))) return false
                val r = base[ai]
                // A base command that is not owned is reusable only when it resolves to exactly
                // one owned sibling.
                if (!canReuse(r)) return false
                if (computeDelta(exp, curr)) {
                    val dx = deltaX
                    val dy = deltaY
                    val prev = currentTargets[r]
                    val cache = singleCache
                    val arr = when {
                        prev is FloatArray && prev.size == 2 && prev[0] == dx && prev[1] == dy -> prev
                        cache != null && cache[0] == dx && cache[1] == dy -> cache
                        else -> floatArrayOf(dx, dy)
                    }
                    singleCache = arr
                    recordValue(r, arr)
                } else if (curr is TextCommand && !equalsIgnoringBounds(exp as TextCommand, curr)) {
                    val arr = deltaFor(exp, curr) ?: return false
                    recordValue(r, arr)
                } else {
                    // Commands that neither translated nor rescaled are recorded as a plain
                    // replacement.
                    recordValue(r, curr)
                }
                lastB = r; ai++; continue
            }
            // An insertion before any matched command has nothing to attach to.
            val prev = lastB ?: return false
            if (curr is TextCommand ||
                skippedKeys.contains(CommandKeys.keyOf(prev))) return false
            val existing = values[prev]
            val list: Array<DrawCommand> = when (existing) {
                null -> arrayOf(prev)
                is DrawCommand -> arrayOf(existing)
                is FloatArray -> return false
                else -> existing as Array<DrawCommand>
            }
            recordValue(prev, list + curr)
        }
        // Every input command must have been matched, or some were deleted, which overrides cannot
        // express.
        return ai == elements.size
    }

    /**
     * NaN-aware equality, so two NaN pivots compare as equal.
     */
    private fun Float.sameAs(other: Float) = this == other || (isNaN() && other.isNaN())

    // Offset found by the last successful computeDelta call.
    private var deltaX = 0f
    private var deltaY = 0f

    /**
     * With no node index every command is reusable. With an index, a command that is not owned
     * needs a unique owned sibling.
     */
    private fun canReuse(node: DrawCommand): Boolean {
        val indexed = lastSpecs != null && node !in nodeOwners
        return !indexed || findSibling(node) != null
    }

    /**
     * True only for a pure non-zero translation at equal size, with everything but the bounds
     * unchanged. The offset is left in deltaX and deltaY for the caller to read at once.
     */
    private fun computeDelta(from: DrawCommand, to: DrawCommand): Boolean {
        if (from is ClipRectCommand && to is ClipRectCommand) {
            if (from.clipOp != to.clipOp || from.antiAlias != to.antiAlias) return false
            return applyDelta(from.bounds, to.bounds)
        }
        if (from is ClipPathCommand && to is ClipPathCommand) {
            if (from.clipOp != to.clipOp || from.antiAlias != to.antiAlias || from.shape != to.shape) return false
            return applyDelta(from.bounds, to.bounds)
        }
        val pa = CommandGeometry.boundsOf(from) ?: return false
        val pb = CommandGeometry.boundsOf(to) ?: return false
        if (!CommandGeometry.equalExceptBounds(from, to)) return false
        return applyDelta(pa, pb)
    }

    /**
     * For bounds (10,20) moving to (13,20) at equal size, this sets deltaX=3 and deltaY=0 and
     * returns true. A zero move returns false, so the caller records a replacement instead.
     */
    private fun applyDelta(from: Bounds, to: Bounds): Boolean {
        if (from.width != to.width || from.height != to.height) return false
        deltaX = to.x - from.x
        deltaY = to.y - from.y
        return deltaX != 0f || deltaY != 0f
    }

    /**
     * Equal size plus equality after copying the first's bounds means only the position differs.
     */
    private fun equalsIgnoringBounds(first: TextCommand, second: TextCommand) =
        first.bounds.width == second.bounds.width && first.bounds.height == second.bounds.height &&
            second.copy(bounds = first.bounds) == first

    /**
     * Returns [dx, dy, ratio] when the text only moved and shrank or kept its size. For example,
     * textSize 20 at x=0 changing to 10 at x=4 gives [4, 0, 0.5]. A non-positive source size is
     * refused so the ratio stays finite.
     */
    private fun deltaFor(first: TextCommand, second: TextCommand): FloatArray? {
        if (first.bounds.width != second.bounds.width || first.bounds.height != second.bounds.height) return null
        if (first.textSize <= 0f) return null
        if (second.textSize > first.textSize) return null
        return if (second.copy(bounds = first.bounds, fontSize = first.textSize) == first)
            floatArrayOf(second.bounds.x - first.bounds.x,
                second.bounds.y - first.bounds.y, second.textSize / first.textSize)
        else null
    }

    /**
     * Per-command results, valid while the same offset array instance is passed in; setBase clears
     * both caches.
     */
    private val clipCache = IdentityHashMap<DrawCommand, Pair<FloatArray, ResolvedClip>>()
    private val transformCache = IdentityHashMap<DrawCommand, Pair<FloatArray, DrawCommand>>()

    /**
     * The override is an offset FloatArray, a replacement DrawCommand or an Array of commands
     * drawn in order.
     */
    fun getValue(element: DrawCommand): Any? =
        if (values.isEmpty()) null else values[element]

    /**
     * Moves a clip's bounds by the offset, keeping a path clip's shape, and caches the result per
     * offset instance; any non-clip command throws.
     */
    fun clipFor(element: DrawCommand, offset: FloatArray): ResolvedClip {
        val cached = clipCache[element]
        if (cached != null && cached.first === offset) return cached.second
        val clip = when (element) {
            is ClipPathCommand -> ResolvedClip(CommandGeometry.offsetBounds(element.bounds, offset), element.shape)
            is ClipRectCommand -> ResolvedClip(CommandGeometry.offsetBounds(element.bounds, offset))
            else -> error("not a clip: $element")
        }
        clipCache[element] = offset to clip
        return clip
    }

    /**
     * A two-element offset means scale 1, and a third element carries the text scale.
     */
    fun transformFor(element: DrawCommand, offset: FloatArray): DrawCommand {
        val cached = transformCache[element]
        if (cached != null && cached.first === offset) return cached.second
        val result = CommandTransforms.transformed(
            element, offset[0], offset[1],
            if (offset.size > 2) offset[2] else 1f,
        )
        transformCache[element] = offset to result
        return result
    }

    /**
     * Null unless this key's clip was moved in the current frame.
     */
    fun getClipBounds(key: String): Bounds? =
        findEntry(key)?.bounds()

    fun getOffset(element: DrawCommand): FloatArray? =
        if (nodeOffsets.isEmpty()) null else nodeOffsets[element]

    /**
     * Creates the state on demand; rebuildIndex later drops it if the key is not present in the
     * indexed nodes.
     */
    fun counterFor(key: String): MutableIntState = counters.getOrPut(key) { ItemState(key) }.counter

    /**
     * Copies `outElements` into the reusable `outStates`, then replaces each position whose clip
     * key moved this frame with the moved clip. Keys beyond the list's length are ignored.
     */
    fun processFrame(
        node: DrawNode.Layer,
        outElements: List<ResolvedClip>,
        outStates: MutableList<ResolvedClip>,
    ): List<ResolvedClip> {
        outStates.clear()
        for (i in outElements.indices) outStates.add(outElements[i])
        if (pendingCount == 0) return outStates
        val keys = node.clipKeys
        for (i in keys.indices) {
            if (i >= outStates.size) break
            val entry = findEntry(keys[i]) ?: continue
            val modifier = entry.shape
            outStates[i] = if (modifier == null) ResolvedClip(entry.bounds())
                else ResolvedClip(entry.bounds(), modifier)
        }
        return outStates
    }

    /**
     * The first call in a frame resets `changed` and lists the state once. Later calls in the same
     * frame can only set `changed`.
     */
    private fun markActive(state: ItemState, changed: Boolean) {
        if (state.frame != frameId) {
            state.frame = frameId
            state.changed = false
            activeStates.add(state)
        }
        if (changed) state.changed = true
    }

    /**
     * Must follow the frame's update or updateLayer. It attributes each recorded override to an
     * owner, fills the clip entries and offsets, bumps counters and then keeps the overrides as
     * next frame's targets.
     */
    fun advanceFrame(nodes: List<DrawNode>) {
        if (lastSpecs !== nodes) rebuildIndex(nodes)

        frameId++
        activeStates.clear()
        nodeOffsets.clear()
        pendingCount = 0

        for (el in insertionOrder) {
            val v = values[el] ?: continue
            // Identity comparison, so an offset array reused by matchNodes does not count as a
            // change.
            val changed = currentTargets[el] !== v
            val owners = nodeOwners[el]
            if (owners != null && el !in excludedNodes) {
                markActive(owners, changed)
                // A moved clip stores the base clip with its offset. A replacement clip stores the
                // new clip with no offset. Either way it also activates every layer listing that
                // clip key.
                if (el is ClipRectCommand || el is ClipPathCommand) {
                    val offset = v as? FloatArray
                    val target: DrawCommand? = if (offset != null) {
                        el
                    } else {
                        (v as? DrawCommand)?.takeIf { it is ClipRectCommand || it is ClipPathCommand }
                    }
                    if (target != null) {
                        val key = CommandKeys.keyOf(el)
                        val entry = clipEntries.getOrPut(key) { CachedEntry() }
                        entry.frame = frameId
                        entry.node = target
                        entry.values = offset
                        pendingCount++
                        keyedOwners[key]?.forEach { markActive(it, changed) }
                    }
                }
            } else {
                // Leaf and unowned commands are reduced to an offset; an unowned command is
                // credited to its unique owned sibling.
                val offset = resolveFloats(el, v)
                val target = if (owners != null) el else if (offset != null) findSibling(el) else null
                val targetOwner = if (target != null) nodeOwners[target] else null
                if (offset != null && target != null && targetOwner != null) {
                    nodeOffsets[target] = offset
                    markActive(targetOwner, changed)
                } else {
                    // Skipping the key makes later matches on it fail, so the caller draws the
                    // full state until the base changes.
                    skippedKeys.add(CommandKeys.keyOf(el))
                }
            }
        }

        if (currentTargets.size > 0) {
            // A command that had a target last frame and none now marks its owner changed, but
            // only if the owner is already active this frame.
            currentTargets.forEach { (el, _) -> if (!values.containsKey(el)) markVisited(el) }
        }

        for (state in activeStates) {
            if (state.changed) state.counter.intValue++
            if (animatingKeys[state.key] != true) {
                animatingKeys[state.key] = true
            }
        }

        // States that were active last frame but not this one get bumped once more.
        for (state in previousActive) {
            // One extra bump lets readers see the return to rest.
            if (state.frame != frameId) state.counter.intValue++
        }

        val temp = previousActive
        previousActive = activeStates
        activeStates = temp

        // The spare map is refilled with this frame's overrides and then swapped in as the current
        // targets.
        val nextTargets = previousTargets
        nextTargets.clear()
        for (el in insertionOrder) {
            val v = values[el] ?: continue
            nextTargets[el] = v
        }
        previousTargets = currentTargets
        currentTargets = nextTargets
    }

    /**
     * Rebuilds command ownership from the node list. Counters and animating flags survive only for
     * keys still present, and equal keys share one state.
     */
    private fun rebuildIndex(nodes: List<DrawNode>) {
        lastSpecs = nodes
        excludedNodes.clear()
        nodesByKey.clear()
        clipEntries.clear()
        nodeOwners.clear()
        keyedOwners.clear()
        initialized = false
        val liveKeys = HashSet<String>()
        for (node in nodes) {
            when {
                node is DrawNode.Layer -> {
                    val group = trackKey(liveKeys, node.key)
                    for (el in node.commands) {
                        nodeOwners[el] = group
                    }
                    for (k in node.clipKeys) {
                        keyedOwners.getOrPut(k) { ArrayList(2) }.add(group)
                    }
                }
                // Only static Leaf commands without a replacement are indexed, and they are marked
                // excluded so their overrides take the offset path.
                node is DrawNode.Leaf &&
                    !node.content.command.isDynamic &&
                    node.replacement == null -> {
                    val el = node.content.command
                    nodeOwners[el] = trackKey(liveKeys, CommandKeys.keyOfNode(node))
                    excludedNodes[el] = true
                }
            }
        }
        counters.keys.retainAll(liveKeys)
        animatingKeys.keys.retainAll(liveKeys)
        previousActive.clear()
        // Last frame's targets refer to the old index, so every override in the next frame counts
        // as changed.
        currentTargets.clear()
    }

    /**
     * One per key. The Compose counter is bumped on change, `frame` is the last frame the state
     * was active in, and `changed` applies to that frame.
     */
    private class ItemState(val key: String) {
        val counter: MutableIntState = mutableIntStateOf(0)
        var frame = 0
        var changed = false
    }

    /**
     * The params hold dx, dy, scale, pivotX and pivotY, in that order.
     */
    private class DeltaCacheEntry(val params: FloatArray, var command: DrawCommand)

    private class CachedEntry {
        /**
         * Starts at -1, which never equals a frame id, so an entry is ignored until written.
         */
        var frame = -1

        var node: DrawCommand? = null
        var values: FloatArray? = null

        val shape: ClipShape?
            get() = (node as? ClipPathCommand)?.shape

        private var lastNode: DrawCommand? = null
        private var lastValues: FloatArray? = null
        private var cachedClip: Bounds? = null

        /**
         * Returns the clip's bounds moved by `values`, recomputing only when the node or the
         * offset array instance changes; a null from offsetBounds falls back to the unmoved
         * bounds.
         */
        fun bounds(): Bounds {
            val r = node!!
            val v = values
            cachedClip?.let { cached ->
                if (lastNode === r && lastValues === v) return cached
            }
            val base = when (r) {
                is ClipRectCommand -> r.bounds
                is ClipPathCommand -> r.bounds
                else -> error("not a clip: $r")
            }
            val moved = if (v != null) CommandGeometry.offsetBounds(base, v) ?: base else base
            lastNode = r
            lastValues = v
            cachedClip = moved
            return moved
        }
    }

    /**
     * The index tells apart repeated commands that share a key and class.
     */
    private data class LookupKey(val name: String, val type: Class<*>, val index: Int)

    /**
     * Returns the single owned command with the same key and class. Returns null when there is
     * none or more than one.
     */
    private fun findSibling(node: DrawCommand): DrawCommand? {
        if (!initialized) {
            initialized = true
            for (k in nodeOwners.keys) {
                nodesByKey.getOrPut(CommandKeys.keyOf(k)) { ArrayList(2) }.add(k)
            }
        }
        val siblings = nodesByKey[CommandKeys.keyOf(node)] ?: return null
        var found: DrawCommand? = null
        for (s in siblings) {
            if (s::class != node::class) continue
            if (found != null) return null
            found = s
        }
        return found
    }

    /**
     * Turns an override into [dx, dy] or [dx, dy, scale]. Arrays of appended commands and commands
     * whose geometry does not compare yield null.
     */
    private fun resolveFloats(element: DrawCommand, value: Any): FloatArray? {
        return when (value) {
            is FloatArray -> value
            is DrawCommand -> {
                // A command that applyDelta produced without a pivot reuses its cached parameters,
                // and a scale of 1 drops the third element.
                val cached = deltaCache[element]?.takeIf { it.command === value && it.params[3].isNaN() }
                if (cached != null) {
                    val dx = cached.params[0]
                    val dy = cached.params[1]
                    val scale = cached.params[2]
                    return if (scale == 1f) floatArrayOf(dx, dy) else floatArrayOf(dx, dy, scale)
                }
                val from = CommandGeometry.boundsOf(element)
                val to = CommandGeometry.boundsOf(value)
                when {
                    from == null || to == null -> null
                    CommandGeometry.equalExceptBounds(value, element) ->
                        floatArrayOf(to.x - from.x, to.y - from.y)
                    CommandGeometry.equalExceptBoundsAndScale(value, element) -> {
                        val fromScale = CommandGeometry.scaleOf(element)
                        val toScale = CommandGeometry.scaleOf(value)
                        // A non-positive source scale yields null, which keeps the ratio from
                        // dividing by zero.
                        if (fromScale != null && toScale != null && !(fromScale <= 0f)) {
                            floatArrayOf(to.x - from.x, to.y - from.y, toScale / fromScale)
                        } else {
                            null
                        }
                    }
                    else -> null
                }
            }
            else -> null
        }
    }

    private fun findEntry(key: String): CachedEntry? {
        if (pendingCount == 0) return null
        return clipEntries[key]?.takeIf { it.frame == frameId }
    }

    /**
     * Marks as changed the owners of a command whose override vanished this frame, mirroring how
     * advanceFrame attributes overrides.
     */
    private fun markVisited(element: DrawCommand) {
        val owners = nodeOwners[element]
        if (owners != null && element !in excludedNodes) {
            markChangedIfActive(owners)
            if (element is ClipRectCommand || element is ClipPathCommand) {
                keyedOwners[CommandKeys.keyOf(element)]?.forEach { markChangedIfActive(it) }
            }
            return
        }
        val target = if (owners != null) element else findSibling(element)
        markChangedIfActive(if (target != null) nodeOwners[target] else null)
    }

    /**
     * Only affects states already active this frame; an inactive owner is bumped through
     * previousActive instead.
     */
    private fun markChangedIfActive(state: ItemState?) {
        if (state != null && state.frame == frameId) {
            state.changed = true
        }
    }

    /**
     * Reuses the key's existing state, so its counter carries over across rebuilds.
     */
    private fun trackKey(liveKeys: HashSet<String>, key: String): ItemState {
        liveKeys.add(key)
        return counters.getOrPut(key) { ItemState(key) }
    }

    companion object {
        fun enabled(): Boolean = MotionSettings.isPaintOnlyMotion()
    }
}
