/*
 * Renders backdrop bitmaps on a background dispatcher and publishes them as Compose state, with a
 * fade-in for the first one. Callers check needsReload, then call request, which puts the work
 * into a conflated channel. processQueue runs in a long-lived coroutine: it renders each request,
 * dismisses the source, and drops any result whose generation is stale. The first bitmap suspends
 * the queue until fadeIn or a clear completes its gate. invalidate and reset advance the
 * generation, and scheduleRetry advances the revision after a backoff.
 */
package gg.telvavio.ui.render

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.ImageBitmap
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlin.time.TimeSource

class BitmapLoader(
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default,
    private val renderer: (Dismissible, Int, Int, Float, Float) -> ImageBitmap? = BackdropRenderer::renderBlurred,
) {
    private class Request(
        val source: Dismissible,
        val width: Int,
        val height: Int,
        val scale: Float,
        val generation: Int,
    ) {
        /**
         * Marked when the request is built, so decodeMs includes time spent waiting in the
         * channel, while latencyMs covers only the render.
         */
        val startedAt = TimeSource.Monotonic.markNow()
    }

    // Conflated: a newer request replaces a pending one; the source of every dropped request is dismissed.
    private val requests = Channel<Request>(Channel.CONFLATED, onUndeliveredElement = { it.source.dismiss() })
    /**
     * Captured in each request; a result whose generation differs when it finishes is released
     * instead of shown.
     */
    private var generation = 0
    private var loading = false
    /**
     * Raised only by scheduleRetry; needsReload reports a reload while it is ahead of
     * lastRevision.
     */
    private var revision by mutableIntStateOf(0)
    private var lastRevision = 0
    private var failures = 0
    private var lastKey: Any? = null
    private var requestWidth = 0
    private var requestHeight = 0

    var bitmap by mutableStateOf<ImageBitmap?>(null)
        private set
    var alpha by mutableFloatStateOf(0f)
        private set
    var requestedGeneration by mutableIntStateOf(0)
        private set
    private var completion: CompletableDeferred<Unit>? = null
    var cleared by mutableStateOf(false)
        private set
    private var loadedCount = 0
    private var timestamp = 0.0
    private var latencyMs = 0.0
    private var decodeMs = 0.0

    /**
     * For example, after request(…, 100, 200, …), needsReload(100, 200) is false unless a retry
     * advanced revision, and needsReload(120, 200) is true.
     */
    fun needsReload(width: Int, height: Int): Boolean {
        val changed = revision > lastRevision
        return when {
            loading -> false
            bitmap == null && lastKey == null -> true
            changed || width != requestWidth || height != requestHeight -> true
            else -> false
        }
    }

    fun request(source: Dismissible, width: Int, height: Int, radius: Float, key: Any?, timestamp: Double) {
        loading = true
        lastRevision = revision
        lastKey = key
        requestWidth = width
        requestHeight = height
        this.timestamp = timestamp
        // The radius travels in the scale field and becomes the renderer's last argument.
        val request = Request(source, width, height, radius, generation)
        // A conflated channel rejects a send only once closed; the source never entered the
        // channel, so it is dismissed here.
        if (requests.trySend(request).isFailure) {
            source.dismiss()
            loading = false
        }
    }

    // Renders queued requests one at a time and publishes the results; each request's source is
    // dismissed once its rendering has finished.
    suspend fun processQueue() {
        for (request in requests) {
            val started = TimeSource.Monotonic.markNow()
            var rendered: ImageBitmap? = null
            var failure: Throwable? = null
            try {
                // NonCancellable lets the render finish, so the finally below always dismisses the
                // source after rendering stops.
                withContext(dispatcher + NonCancellable) {
                    rendered = renderer(request.source, request.width, request.height, 0.5f, request.scale)
                }
            } catch (error: CancellationException) {
                rendered?.let(BackdropRenderer::release)
                throw error
            } catch (error: Throwable) {
                failure = error
            } finally {
                request.source.dismiss()
            }
            val image = rendered
            // Discards results from before an invalidate or reset, or produced after the collector
            // was cancelled.
            if (request.generation != generation || !currentCoroutineContext().isActive) {
                image?.let(BackdropRenderer::release)
                loading = false
                continue
            }
            // A failed or empty render clears the current bitmap and sets cleared.
            if (failure != null || image == null) {
                clear()
                continue
            }
            // Whole microseconds are divided into fractional milliseconds, so 2500 µs becomes 2.5.
            latencyMs = started.elapsedNow().inWholeMicroseconds / 1000.0
            decodeMs = request.startedAt.elapsedNow().inWholeMicroseconds / 1000.0
            loadedCount += 1
            val first = bitmap == null
            bitmap?.let(BackdropRenderer::release)
            bitmap = image
            loading = false
            // The queue waits on the gate so no new request is taken until the fade finishes or
            // clear or reset completes it; later bitmaps show at full alpha at once.
            if (first) {
                val gate = CompletableDeferred<Unit>()
                completion = gate
                requestedGeneration = request.generation
                gate.await()
            } else {
                alpha = 1f
            }
        }
    }

    suspend fun fadeIn(targetGeneration: Int) {
        // Fades only the bitmap published for the current generation.
        if (targetGeneration != requestedGeneration ||
            targetGeneration != generation || bitmap == null
        ) return
        val gate = completion
        try {
            animate(0f, 1f, animationSpec = tween(160, easing = LinearEasing)) { value, _ ->
                if (bitmap != null) alpha = value
            }
        } finally {
            // Completing in finally resumes processQueue even if the animation is cancelled.
            gate?.complete(Unit)
        }
    }

    suspend fun scheduleRetry(key: Any?) {
        if (bitmap == null && !loading) return
        if (key == lastKey) return
        // The delay doubles per failure: 0 gives 500 ms, 1 gives 1000 ms, 4 or more give 8000 ms.
        delay(minOf(500L shl minOf(failures, 4), 8_000L))
        failures += 1
        revision += 1
    }

    fun invalidate() {
        generation += 1
        failures = 0
        cleared = false
    }

    /**
     * Unlike reset, keeps generation, revision and the last key and size.
     */
    fun clear() {
        cleared = true
        completion?.complete(Unit)
        bitmap?.let(BackdropRenderer::release)
        bitmap = null
        alpha = 0f
        loading = false
    }

    fun reset() {
        generation += 1
        completion?.complete(Unit)
        completion = null
        bitmap?.let(BackdropRenderer::release)
        bitmap = null
        alpha = 0f
        loading = false
        revision = 0
        lastRevision = 0
        cleared = false
        lastKey = null
        requestWidth = 0
        requestHeight = 0
    }
}
