/*
 * Computes per-item animation state (offsets, scale, clip extents and pose overrides) for a
 * panel's draw items from annotation chains attached to a layout tree. refresh rebuilds the
 * annotation maps only when the style source changes, and rebuilds the entries and their
 * bounds-diff transitions only when a new root instance arrives. layout walks every item, folds
 * the effects of its group's annotation chain in applyEntry, and packs the items that changed into
 * a PackedRecordTable that wraps the original list. Per-layout caches are cleared at the start of
 * each layout, while transitions, baseRects and anchorOffsets persist across calls. Every public
 * entry point sets the time before refreshing so that updateTransitions interpolates interrupted
 * transitions at lastTime.
 */
package gg.telvavio.ui

import java.util.IdentityHashMap
import kotlin.math.abs
import kotlin.math.floor

/**
 * reversed only chooses which list wrapper layout returns when at least one item is active.
 */
class LayoutAnimator(private val reversed: Boolean = MotionSettings.isPaintOnlyMotion()) {

	/**
	 * Maps a node name to the annotations of its annotated ancestors plus its own, outermost
	 * first, as built by collectStates; applyEntry looks chains up by group key.
	 */
	private var childrenByKey = mapOf<String, List<Annotation>>()
	/**
	 * Maps a node name to the name of its nearest annotated ancestor-or-self.
	 */
	private var outputs = mapOf<String, String>()
	/**
	 * Indices into root.children whose spec carries an annotation; rebuilt only when the style
	 * source changes, so the children order must stay in step with it.
	 */
	private var visibleIndices = intArrayOf()
	private var modalKeys = emptySet<String>()
	private var moveKeys = emptySet<String>()
	private var slideKeys = emptySet<String>()

	/**
	 * Identity of the last root seen by refresh; passing the same instance again skips all work.
	 */
	private var cachedInput: LayoutNode? = null
	private var lastSource: StyleSet? = null

	/**
	 * visible here means the node's name is in modalKeys, not that the element is on screen.
	 */
	data class LayoutEntry(val key: String, val element: Annotation, val bounds: Rect, val visible: Boolean)

	private var entries = emptyList<LayoutEntry>()
	/**
	 * True while a visible, positively weighted modal-layer child exists; elements outside
	 * focusKeys are then treated as reset.
	 */
	private var filtered = false
	private var focusKeys = emptySet<String>()

	/**
	 * Last pointer position per element key, normalized around the centre, kept so a fixed pose
	 * holds after the pointer leaves; dropped once the reveal factor falls to zero.
	 */
	private val anchorOffsets = HashMap<String, Pair<Float, Float>>()

	/**
	 * Last bounds per transition key, relative to the anchor parent; a change starts a Transition.
	 */
	private val baseRects = HashMap<String, Rect>()
	private val transitions = HashMap<String, Transition>()
	private var entriesByElement = mapOf<Annotation, LayoutEntry>()
	private var lastTime = 0L

	/**
	 * Collects one record per active item (output index, source index, offsets, scale, clips)
	 * during layout.
	 */
	private val cache = PackedRecordTable.Builder()
	/**
	 * offsetX through clipY hand the current item's result from applyEntry to layout; they are
	 * written only when applyEntry returns true.
	 */
	private var offsetX = 0f
	private var offsetY = 0f
	private var scale = 1f
	private var clipX = Float.NaN
	private var clipY = Float.NaN
	/**
	 * Copied from baseOverrides on first write so the caller's map is not mutated; null means
	 * nothing was added this layout.
	 */
	private var overrides: HashMap<String, Transform3D>? = null
	private var baseOverrides = emptyMap<String, Transform3D>()
	/**
	 * Per-layout caches keyed by annotation identity, so each element's frame and poses are
	 * computed once even when many items share it.
	 */
	private val offsetCache = IdentityHashMap<Annotation, RevealFrame>()

	private val stateCache = IdentityHashMap<Annotation, Transform3D?>()
	private val timingCache = IdentityHashMap<Annotation, Transform3D?>()
	private val keyCache = IdentityHashMap<Annotation, Transform3D?>()

	/**
	 * Label/element pairs already merged into overrides, so items sharing a label add each pose
	 * only once.
	 */
	private val appliedTextKeys = HashSet<Pair<String, Annotation>>()
	private val appliedTimingKeys = HashSet<Pair<String, Annotation>>()
	private val appliedColorKeys = HashSet<Pair<String, Annotation>>()

	private val motionCache = IdentityHashMap<Annotation, Offset?>()
	/**
	 * Labels whose override came from a decomposed motion matrix; later items with the same label
	 * only add the translation part.
	 */
	private val clampedKeys = HashSet<String>()

	/**
	 * x and y are the pivot, dx is passed as t to Transform2D.about, scale is the combined scale.
	 */
	private data class Offset(val x: Float, val y: Float, val dx: Float, val scale: Float)

	/**
	 * A bounds change from from to to over duration, followed by a delay phase; startTime stays
	 * null until update or layout stamps it, id is the entry key that created it, and offset
	 * carries delay progress from a replaced transition.
	 */
	private class Transition(
		val from: Rect,
		val to: Rect,
		val duration: Long,
		val delay: Long,
		var finished: Boolean,
		val id: String,
		val offset: Long = 0L,
		var startTime: Long? = null,
	) {
		// Length measured from startTime: duration 300 and delay 100 give 400.
		val endTime get() = duration + delay

		// A transition that has not been stamped yet always counts as running.
		fun isRunningAt(now: Long): Boolean {
			val start = startTime ?: return true
			return (now - start) < endTime
		}
	}

	fun getOutputs(root: LayoutNode): Map<String, String> {
		refresh(root)
		return outputs
	}

	/**
	 * Keys come out in child order, because entries follows the order of visibleIndices.
	 */
	fun getVisibleIds(root: LayoutNode): Set<String> {
		refresh(root)
		val visible = LinkedHashSet<String>()
		for (entry in entries) {
			if (entry.element.isVisible) {
				visible.add(entry.element.key)
			}
		}

		return visible
	}

	/**
	 * Visible, initially hidden, non-modal annotation keys.
	 */
	fun getInitialIds(root: LayoutNode): Set<String> {
		refresh(root)
		val initial = LinkedHashSet<String>()
		for (entry in entries) {
			if (entry.element.isVisible && entry.element.startsHidden && !entry.element.isModal) {
				initial.add(entry.element.key)
			}
		}

		return initial
	}

	/**
	 * Visible modal annotation keys.
	 */
	fun getModalIds(root: LayoutNode): Set<String> {
		refresh(root)
		val modals = LinkedHashSet<String>()
		for (entry in entries) {
			if (entry.element.isVisible && entry.element.isModal) {
				modals.add(entry.element.key)
			}
		}

		return modals
	}

	/**
	 * While a modal is filtering, only entries whose flag marks them as modal are returned.
	 */
	fun getVisibleEntries(root: LayoutNode): List<LayoutEntry> {
		refresh(root)
		return if (filtered) entries.filter { it.visible } else entries
	}

	/**
	 * setTime runs first, so expired transitions are pruned at time before refresh can add new
	 * ones.
	 */
	fun hasActiveTransition(root: LayoutNode, time: Long): Boolean {
		setTime(time)
		refresh(root)
		if (transitions.isEmpty()) return false
		return transitions.values.any { it.isRunningAt(time) }
	}

	/**
	 * finished is only set by update, so this reports transitions that have been through an update
	 * and are still within their end time.
	 */
	fun hasCompletedTransition(root: LayoutNode, time: Long): Boolean {
		setTime(time)
		refresh(root)
		if (transitions.isEmpty()) return false
		return transitions.values.any { it.finished && it.isRunningAt(time) }
	}

	/**
	 * Returns Long.MIN_VALUE when there are no transitions; unstarted ones are measured from
	 * lastTime. Start 1000, duration 300, delay 50 gives 1350.
	 */
	fun getEndTime(): Long {
		var maxTime = Long.MIN_VALUE
		for (transition in transitions.values) {
			maxTime = maxOf(maxTime, (transition.startTime ?: lastTime) + transition.endTime)
		}

		return maxTime
	}

	/**
	 * With reset every transition goes; otherwise only started ones whose elapsed time reached
	 * endTime are removed.
	 */
	private fun setTime(time: Long, reset: Boolean = false) {
		if (reset) transitions.clear()
		if (transitions.isNotEmpty()) {
			transitions.entries.removeAll { isExpired(time, it) }
		}

		lastTime = time
	}

	/**
	 * Clears again after refresh because refresh can create transitions for moved bounds;
	 * survivors are marked finished and stamped with time if unstarted.
	 */
	fun update(root: LayoutNode, time: Long, reset: Boolean) {
		setTime(time, reset)
		refresh(root)
		if (reset) transitions.clear()
		for (trans in transitions.values) {
			trans.finished = true
			if (trans.startTime == null) {
				trans.startTime = time
			}
		}
	}

	/**
	 * Order matters: time first, then refresh, then clearing the per-layout caches, then stamping
	 * start times, then each item. With no annotation chains the children are returned unchanged.
	 */
	fun layout(
		style: ThemeRule,
		children: List<Item>,
		reveal: Map<String, Float>,
		reveals: Map<String, Long>,
		time: Long,
		reset: Boolean,
		mouseX: Float? = null,
		mouseY: Float? = null,
		baseMotions: Map<String, Transform3D> = emptyMap(),
	): PanelState2 {
		setTime(time, reset)
		refresh(style.root)
		if (childrenByKey.isEmpty()) {
			return PanelState2(children, baseMotions)
		}

		offsetCache.clear()
		stateCache.clear()
		timingCache.clear()
		keyCache.clear()
		appliedTextKeys.clear()
		appliedTimingKeys.clear()
		appliedColorKeys.clear()
		motionCache.clear()
		clampedKeys.clear()
		overrides = null
		baseOverrides = baseMotions

		// Drops any transitions that refresh just created, so a reset snaps straight to the new
		// layout.
		if (reset) {
			transitions.clear()
		}

		for (trans in transitions.values) {
			if (trans.startTime == null) {
				trans.startTime = time
			}
		}

		// index counts only active items, so records are dense while i keeps the source position.
		var index = 0
		for (i in children.indices) {
			val child = children[i]
			val active = applyEntry(
				child, style, reveal, reveals, time, reset, mouseX, mouseY, offsetCache,
				stateCache, timingCache, keyCache, appliedTextKeys, appliedTimingKeys, appliedColorKeys
			)
			if (active) {
				cache.add(index++, i, offsetX, offsetY, scale, clipX, clipY)
			}
		}

		// When nothing is active the input list is returned as is, without a wrapper.
		val outputs = when {
			index == 0 -> children
			reversed -> LazyItemList(children, cache.build(index))
			else -> WeightedList(children, cache.build(index))
		}

		return PanelState2(outputs, overrides ?: baseMotions)
	}

	/**
	 * A second pose for the same label is combined with plus instead of replacing the first.
	 */
	private fun putOverride(key: String, transform: Transform3D) {
		val map = overrides ?: HashMap(baseOverrides).also { overrides = it }
		val existing = map[key]
		val combined = existing?.plus(transform) ?: transform
		map[key] = combined
	}

	/**
	 * Returns false when the item has no named style, group key or chain. Walks the chain
	 * outermost first; offsets add, scales multiply, clipY keeps the minimum, and motion matrices
	 * compose in chain order.
	 */
	private fun applyEntry(
		item: Item,
		style: ThemeRule,
		reveal: Map<String, Float>,
		reveals: Map<String, Long>,
		time: Long,
		reset: Boolean,
		mouseX: Float?,
		mouseY: Float?,
		offsetCache: MutableMap<Annotation, RevealFrame>,
		stateCache: MutableMap<Annotation, Transform3D?>,
		timingCache: MutableMap<Annotation, Transform3D?>,
		keyCache: MutableMap<Annotation, Transform3D?>,
		appliedTextKeys: MutableSet<Pair<String, Annotation>>,
		appliedTimingKeys: MutableSet<Pair<String, Annotation>>,
		appliedColorKeys: MutableSet<Pair<String, Annotation>>,
	): Boolean {
		val layout = style.namedStyles[item.label] ?: return false
		val groupKey = layout.groupKey ?: return false
		val states = childrenByKey[groupKey] ?: return false
		var offsetX = 0f
		var offsetY = 0f
		var scale = 1f
		var clipX = Float.NaN
		var clipY = Float.NaN

		var matrix: Transform2D? = null
		var baseCx = 0f
		var baseCy = 0f

		// Keeps the latest centre as the pivot for the later decomposition and composes onto the
		// running matrix, starting from identity.
		fun compose(transform: Transform2D, cx: Float, cy: Float) {
			baseCx = cx
			baseCy = cy
			val existing = matrix ?: Transform2D.factory.identity
			matrix = existing.compose(transform)
		}

		for (element in states) {
			// Under modal filtering, elements outside the focused set behave as if reset, so only
			// focused ones keep animating.
			val isRunningLayout = filtered && element.key !in focusKeys
			val shouldReset = reset || isRunningLayout

			// Shifts the item from its target back toward the from position, shrinking as eased
			// progress grows: from.x 100, to.x 40 and eased 0.75 give an offset of 60 × 0.25 = 15.
			if (element.isTweened && !shouldReset && transitions.isNotEmpty()) {
				val entry = entriesByElement[element]
				val trans = entry?.let { transitions[getKey(it)] }
				if (entry != null && trans != null) {
					val start = trans.startTime ?: time
					val p = ((time - start).toFloat() / trans.duration).coerceIn(0f, 1f)
					val eased = Easing.EaseOutCubic.transform(p)
					offsetX += (trans.from.x - trans.to.x) * (1f - eased)
					offsetY += (trans.from.y - trans.to.y) * (1f - eased)

					// clipX animates the width only when the item still sits within half a pixel
					// of the entry's x and width.
					if (trans.from.width != trans.to.width) {
						val bounds = item.bounds
						if (bounds != null && abs(bounds.x - entry.bounds.x) < 0.5f && abs(bounds.width - entry.bounds.width) < 0.5f) {
							clipX = trans.from.width + (trans.to.width - trans.from.width) * eased
						}

						// For moving groups, scale is 0 for the whole duration, then eases up over
						// delay; with no delay it jumps to 1 as soon as the duration ends.
						if (groupKey in moveKeys) {
							val p2 = time - start - trans.duration
							scale *= if (p2 <= 0L) 0f else if (trans.delay <= 0L) 1f else {
								Easing.EaseOutCubic.transform((p2.toFloat() / trans.delay).coerceIn(0f, 1f))
							}
						}

						// For sliding groups, scale eases in over delay from the start, advanced
						// by the offset carried from the replaced transition.
						if (trans.delay > 0L && groupKey in slideKeys) {
							val p2 = time - start + trans.offset
							scale *= Easing.EaseOutCubic.transform((p2.toFloat() / trans.delay).coerceIn(0f, 1f))
						}
					}
				}
			}

			// Derives a clip height: the tweened height minus diff, the amount the item is shorter
			// than its entry; clip items are floored. It applies only when at least 0.01 under the
			// item's height, and several tweens keep the smallest.
			val tween = element.tween
			if (tween != null) {
				val entry = entriesByElement[element]
				val bounds = item.bounds
				if (entry != null && bounds != null && item.isGeometric && isSameRect(bounds, entry.bounds)) {
					val diff = entry.bounds.height - bounds.height
					val to = entry.bounds.height
					val from = reveal[element.key] ?: 0f
					val layoutHeight = tween.interpolate(to, from) - diff
					val height = if (isDrawable(item)) floor(layoutHeight) else layoutHeight
					val clamped = height.coerceAtLeast(0f)
					if (clamped < bounds.height - 0.01f) {
						clipY = if (clipY.isNaN()) clamped else minOf(clipY, clamped)
					}
				}
			}

			// With progress 0.3: In gives 0.3, Out 0.7, StepIn 1, StepOut 0.
			val stepKind = element.stepKind
			if (stepKind != null) {
				val progress = (reveal[element.key] ?: 0f).coerceIn(0f, 1f)
				val factor = when (stepKind) {
					StepKind.In -> progress
					StepKind.Out -> 1f - progress
					StepKind.StepIn -> if (progress > 0f) 1f else 0f
					StepKind.StepOut -> if (progress > 0f) 0f else 1f
				}

				scale *= factor
			}

			// Computed once per element per layout around the entry's centre, then added once per
			// label.
			if (element.hasAnchorPose && !shouldReset) {
				val pose = keyCache.getOrPut(element) {
					val entry = entriesByElement[element]
					val bounds = entry?.bounds
					if (bounds != null) {
						val k2 = reveal[element.key] ?: 0f
						val cx = bounds.x + bounds.width / 2f
						val cy = bounds.y + bounds.height / 2f
						element.anchorPose(k2, cx, cy)
					} else {
						null
					}
				}

				if (pose != null && appliedColorKeys.add(item.label to element)) {
					putOverride(item.label, pose)
				}
			}

			// Depends on the pointer through resolvePosition and is cached per element for this
			// layout.
			if (element.hasFixedPose && !shouldReset) {
				val pose = stateCache.getOrPut(element) {
					resolvePosition(style.root, element, reveal, mouseX, mouseY)
				}

				if (pose != null && appliedTextKeys.add(item.label to element)) {
					val key = item.label
					putOverride(key, pose)
				}
			}

			// runtime is the time since the reveal start, never negative, or null when no start is
			// recorded.
			if (element.hasTimedPose && !shouldReset) {
				val pose = timingCache.getOrPut(element) {
					val entry = style.root.findChild(element.key)
					val bounds = entry?.bounds
					val start = reveals[element.key]
					if (bounds != null) {
						val runtime = start?.let { (time - it).coerceAtLeast(0L) }
						element.offsetPose(runtime, bounds.x + bounds.width / 2f, bounds.y + bounds.height / 2f)
					} else {
						null
					}
				}

				if (pose != null && appliedTimingKeys.add(item.label to element)) {
					val key = item.label
					putOverride(key, pose)
				}
			}

			// Three cases: a reset pinned element takes dx and dy scaled by progress with scale 1;
			// any other reset uses rest; otherwise frameAt is combined with the scroll reveal
			// frame, offsets added and scales multiplied.
			val frame = offsetCache.getOrPut(element) {
				val start = reveals[element.key]
				if (reset && !isRunningLayout && element.isPinned) {
					val progress = when {
						element.isVisible -> 1f

						else -> reveal[element.key] ?: 0f
					}

					RevealFrame(
						dx = element.dx * progress,
						dy = element.dy * progress,
						scale = 1f,
					)
				} else if (shouldReset) {
					element.rest
				} else {
					val progress = when {
						element.isVisible -> 1f
						else -> reveal[element.key] ?: 0f
					}

					val runtime = start?.let { (time - it).coerceAtLeast(0L) }
					val base = element.frameAt(progress, runtime)
					val scroll = element.reveal
					if (scroll == null) base else {
						val alignment = resolveAlignment(style.root, element, scroll)
						val cfg = scroll.frame(alignment)
						RevealFrame(
							dx = base.dx + cfg.dx,
							dy = base.dy + cfg.dy,
							scale = base.scale * cfg.scale,
						)
					}
				}
			}

			offsetX += frame.dx
			offsetY += frame.dy
			scale *= frame.scale

			// The pivot includes the offsets accumulated so far, so the position of a motion
			// element in the chain changes the result.
			if (element.hasMotion) {
				val offset = motionCache.getOrPut(element) {
					computeMotion(style.root, element, shouldReset, reveals, time)
				}

				if (offset != null) {
					val cx = offset.x + offsetX
					val cy = offset.y + offsetY
					val t = offset.dx
					val s = offset.scale
					compose(Transform2D.factory.about(cx, cy, t, s), cx, cy)
				}
			}
		}

		// Split the accumulated matrix into a pose override and a plain translation
		val hasMatrix = matrix?.takeIf { !it.isIdentity() }
		// Only the first item of a label, or a label already claimed here, keeps the matrix; if
		// another source already set that label's override, both the transform and its shift are
		// dropped.
		if (hasMatrix != null) {
			val decomposed = hasMatrix.decompose(baseCx, baseCy)
			if (decomposed != null) {
				val (transform, shift) = decomposed
				if (!transform.isIdentity) {
					val map = overrides ?: baseOverrides
					val existing = map[item.label]
					if (existing == null || item.label in clampedKeys) {
						if (item.label !in clampedKeys) {
							clampedKeys.add(item.label)
							val dest = overrides ?: HashMap(baseOverrides).also { overrides = it }
							dest[item.label] = transform
						}

						offsetX += shift.first
						offsetY += shift.second
					}
				}
			}
		}

		// An identity result produces no record.
		if (offsetX == 0f && offsetY == 0f && scale == 1f && clipX.isNaN() && clipY.isNaN()) {
			return false
		}

		// A pure translation that keeps the item off-screen before and after needs no entry
		val bounds = item.bounds
		// Compares the item before and after the shift against the root's size.
		val size = style.root.size
		if (bounds != null && scale == 1f && clipX.isNaN() && clipY.isNaN()
			&& isOutside(bounds, 0f, 0f, size) && isOutside(bounds, offsetX, offsetY, size)
		) {
			return false
		}

		// Published to the fields only when the item is recorded.
		this.offsetX = offsetX
		this.offsetY = offsetY
		this.scale = scale
		this.clipX = clipX
		this.clipY = clipY
		return true
	}

	/**
	 * Returns null when the element has no bounds or the result is identity (dx 0 and scale 1). An
	 * active oscillation moves the pivot to its peak and trough fractions of the bounds.
	 */
	private fun computeMotion(
		root: LayoutNode,
		element: Annotation,
		reset: Boolean,
		reveals: Map<String, Long>,
		time: Long,
	): Offset? {
		val bounds = root.findChild(element.key)?.bounds ?: return null
		var displacement = 0f
		var scale = 1f
		var cx = bounds.x + bounds.width / 2f
		var cy = bounds.y + bounds.height / 2f

		val motion = element.oscillation?.takeIf { it.isMotion }
		if (motion != null) {
			val start = reveals[element.key]
			// On reset the oscillation sits at its rest phase instead of following elapsed time.
			val phase = if (reset) motion.restPhase else {
				val runtime = start?.let { (time - it).coerceAtLeast(0L) }
				element.fractionAt(runtime)
			}

			displacement += motion.displacement(phase)
			scale *= motion.scale(phase)
			cx = bounds.x + bounds.width * motion.peak
			cy = bounds.y + bounds.height * motion.trough
		}

		// Scroll opacity multiplies scale only outside reset and only when the reveal defines a
		// scale.
		if (!reset) {
			val scroll = element.reveal
			if (scroll != null && scroll.scale != null) {
				val alignment = resolveAlignment(root, element, scroll)
				scale *= scroll.opacity(alignment)
			}
		}

		val motion2 = Offset(cx, cy, displacement, scale)
		return motion2.takeIf { it.dx != 0f || it.scale != 1f }
	}

	/**
	 * Returns 1 when the element is not found; otherwise measures its top against the trigger's
	 * vertical span, or against the root's full height when there is no trigger.
	 */
	private fun resolveAlignment(
		root: LayoutNode,
		element: Annotation,
		scroll: ScrollReveal,
	): Float {
		val bounds = root.findChild(element.key)?.bounds ?: return 1f
		val trigger = scroll.label
		if (trigger != null) {
			val target = root.findChild(trigger)
			val targetBounds = target?.bounds
			if (targetBounds != null) {
				return scroll.progress(bounds.y, targetBounds.y, targetBounds.y + targetBounds.height)
			}
		}

		val parentBounds = Rect(0f, 0f, root.size.width, root.size.height)
		return scroll.progress(bounds.y, parentBounds.y, parentBounds.y + parentBounds.height)
	}

	/**
	 * Inside the bounds the pointer gives a normalized offset in −0.5..0.5: x 150 in bounds at 100
	 * with width 200 gives −0.25. Outside, the remembered offset is used, or null if there is
	 * none.
	 */
	private fun resolvePosition(
		root: LayoutNode,
		element: Annotation,
		reveal: Map<String, Float>,
		mouseX: Float?,
		mouseY: Float?,
	): Transform3D? {
		val factor = reveal[element.key] ?: 0f
		if (factor <= 0f) {
			anchorOffsets.remove(element.key)
			return null
		}

		val bounds = root.findChild(element.key)?.bounds ?: return null
		val offset = if (mouseX != null && mouseY != null && mouseX >= bounds.x && mouseX <= bounds.x + bounds.width && mouseY >= bounds.y && mouseY <= bounds.y + bounds.height) {
			val offsetX = (mouseX - bounds.x) / bounds.width - 0.5f
			val offsetY = (mouseY - bounds.y) / bounds.height - 0.5f
			val pair = offsetX to offsetY
			anchorOffsets[element.key] = pair
			pair
		} else {
			anchorOffsets[element.key] ?: return null
		}

		return element.pose(factor, offset.first, offset.second, bounds.x + bounds.width / 2f, bounds.y + bounds.height / 2f)
	}

	/**
	 * Returns early when nothing is tracked or tweened. The first entry per key wins; bounds are
	 * made relative to the anchor parent, and an interrupted transition restarts from its
	 * interpolated rect so motion stays continuous.
	 */
	private fun updateTransitions(root: LayoutNode, list: List<LayoutEntry>) {
		if (baseRects.isEmpty() && list.none { it.element.isTweened }) {
			return
		}

		val currentKeys = HashSet<String>()

		for (entry in list) {
			if (entry.element.isTweened) {
				val key = getKey(entry)
				if (currentKeys.add(key)) {
					val parentKey = entry.element.anchorKey
					val parent = parentKey?.let { root.findChild(it)?.bounds }
					val globalBounds = Rect(
						entry.bounds.x - (parent?.x ?: 0f),
						entry.bounds.y - (parent?.y ?: 0f),
						entry.bounds.width,
						entry.bounds.height
					)

					val previous = baseRects.put(key, globalBounds)
					if (previous != null && previous != globalBounds) {
						val current = transitions[key]
						val currentRect = if (current == null) previous else {
							val start = current.startTime ?: lastTime
							val eased = Easing.EaseOutCubic.transform(((lastTime - start).toFloat() / current.duration).coerceIn(0f, 1f))
							Rect(
								x = current.from.x + (current.to.x - current.from.x) * eased,
								y = current.from.y + (current.to.y - current.from.y) * eased,
								width = current.from.width + (current.to.width - current.from.width) * eased,
								height = current.from.height + (current.to.height - current.from.height) * eased,
							)
						}

						val curWidth = currentRect
						val widthChanged = curWidth.width != globalBounds.width
						// The delay phase is only scheduled when the width changes.
						val delay = if (widthChanged) entry.element.delay else 0L
						// Zero for a fresh key or a different entry; the new delay when the old
						// transition had none; otherwise the old offset plus the time already
						// elapsed.
						val offset = when {
							current == null || current.id != entry.key -> 0L
							current.delay <= 0L -> delay
							else -> current.offset + (lastTime - (current.startTime ?: lastTime))
						}

						// Starts unstamped and keeps the finished flag of the transition it
						// replaces.
						transitions[key] = Transition(
							from = curWidth,
							to = globalBounds,
							duration = entry.element.duration,
							delay = delay,
							finished = current?.finished ?: false,
							id = entry.key,
							offset = offset,
						)
					}
				}
			}
		}

		// Forgets keys whose elements are no longer present.
		baseRects.keys.retainAll(currentKeys)
		transitions.keys.retainAll(currentKeys)
	}

	private fun refresh(root: LayoutNode) {
		if (root === cachedInput) {
			return
		}

		cachedInput = root
		// The annotation tree is only rebuilt when the style source changes
		if (root.styles !== lastSource) {
			lastSource = root.styles
			val stateMap = HashMap<String, List<Annotation>>()
			val outputMap = HashMap<String, String>()
			val modals = HashSet<String>()
			val moves = HashSet<String>()
			val slides = HashSet<String>()

			var annCount = 0
			// Counts first so the index array is sized exactly; every child is cast to Element.
			for (i in root.children.indices) {
				if ((root.children[i] as Element).node.spec.annotation != null)
					annCount++
			}
			val indices = IntArray(annCount)
			var j = 0
			for (i in root.children.indices) {
				if ((root.children[i] as Element).node.spec.annotation != null)
					indices[j++] = i
			}
			if (indices.isNotEmpty()) {
				// Collection starts from the node found under the root's own key.
				val panel = root.findChild(root.key)?.node
				if (panel != null) {
					collectStates(
						modals,
						moves,
						slides,
						stateMap,
						outputMap,
						panel,
						emptyList(),
						false,
						null,
						false,
						false
					)
				}
			}

			childrenByKey = stateMap
			outputs = outputMap
			visibleIndices = indices
			modalKeys = modals
			moveKeys = moves
			slideKeys = slides
		}

		// Rebuilt on every new root, with only visible children; the !! relies on visibleIndices
		// holding only annotated children.
		val capacity = mutableListOf<LayoutEntry>()
		for (idx in visibleIndices) {
			val element = root.children[idx] as Element
			if (element.visible) {
				capacity += LayoutEntry(
					key = element.node.name,
					element = element.node.spec.annotation!!,
					bounds = element.bounds,
					visible = element.node.name in modalKeys
				)
			}
		}

		entries = capacity
		entriesByElement = entries.associateBy { it.element }
		updateTransitions(root, entries)

		val allVisible = HashSet<String>()
		for (entry in entries) {
			val visible = entry.visible
			if (visible) {
				allVisible.add(entry.element.key)
			}
		}

		focusKeys = allVisible
		// Requires at least one entry and a visible, positively weighted modal-layer child.
		filtered = entries.isNotEmpty() && root.children.any {
			val layout = it as Element
			return@any layout.visible && layout.weight > 0f && layout.props.layer == LayerKind.Modal
		}
	}

	/**
	 * Unstarted transitions never expire.
	 */
	private fun isExpired(now: Long, entry: MutableMap.MutableEntry<String, Transition>): Boolean {
		val transition = entry.value
		val start = transition.startTime
		return start != null && now - start >= transition.endTime
	}

	/**
	 * Depth-first walk: the modal, move and slide flags pass down to all descendants, the chain
	 * grows by each annotation, and the namespace becomes the nearest annotated node.
	 */
	private fun collectStates(
		modals: HashSet<String>,
		moves: HashSet<String>,
		slides: HashSet<String>,
		out: HashMap<String, List<Annotation>>,
		keys: HashMap<String, String>,
		node: Attribute,
		inherited: List<Annotation>,
		modal: Boolean,
		group: String?,
		moving: Boolean,
		sliding: Boolean,
	) {
		val nested = modal || node.props.layer == LayerKind.Modal
		if (nested) modals.add(node.name)
		val nestedMoving = moving || node.spec.moves
		if (nestedMoving) moves.add(node.name)
		val nestedSliding = sliding || node.spec.slides
		if (nestedSliding) slides.add(node.name)
		val annotation = node.spec.annotation
		val chain = if (annotation != null) inherited + annotation else inherited
		val namespace = if (annotation != null) node.name else group
		if (chain.isNotEmpty()) {
			out[node.name] = chain
		}

		if (namespace != null) {
			keys[node.name] = namespace
		}

		for (kid in node.children) {
			collectStates(
				modals,
				moves,
				slides,
				out,
				keys,
				kid,
				chain,
				nested,
				namespace,
				nestedMoving,
				nestedSliding
			)
		}
	}

	/**
	 * True when the shifted rect lies wholly beyond the area; touching an edge counts as outside.
	 */
	private fun isOutside(parent: Rect, dx: Float, dy: Float, bounds: Size): Boolean =
		parent.x + dx >= bounds.width || parent.x + dx + parent.width <= 0f || parent.y + dy >= bounds.height || parent.y + dy + parent.height <= 0f

	/**
	 * x, y and width must match within half a pixel; a may be any amount shorter but at most half
	 * a pixel taller.
	 */
	private fun isSameRect(a: Rect, b: Rect): Boolean = abs(a.x - b.x) < 0.5f && abs(a.y - b.y) < 0.5f && abs(a.width - b.width) < 0.5f && a.height <= b.height + 0.5f

	private fun isDrawable(item: Item): Boolean = item is Item.ClipEnd || item is Item.ClipStart

	/**
	 * Transitions are grouped by group key, falling back to the entry's node name.
	 */
	private fun getKey(entry: LayoutEntry): String = entry.element.groupKey ?: entry.key

}
