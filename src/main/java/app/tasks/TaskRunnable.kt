package app.tasks

import adapter.AlbumsAdapter
import android.app.job.JobParameters
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.view.Gravity
import android.view.Surface
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.TextView
import app.constants.StringKeys
import app.crop.CropController
import app.function.Func0
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.theartofdev.edmodo.cropper.CropImageView
import db.Album
import effects.EffectItem
import gallery.ui.GalleryFragment
import java.util.Objects
import m3.ExoPlayerImpl
import m3.PlayerMessage
import m3.PlaylistTimeline
import org.zenlanex.App
import org.zenlanex.editor.view.EditorActivity
import org.zenlanex.editor.view.templates.TemplatesActivity
import org.zenlanex.gallery.view.GalleryActivity
import utils.ViewUtils

/**
 * Runnable that carries out one of several deferred tasks; [kind] selects the task,
 * [target] and [payload] are its two arguments.
 */
class TaskRunnable : Runnable {

    val kind: Int
    val target: Any?
    val payload: Any?

    private constructor(kind: Int, target: Any?, payload: Any?) {
        this.kind = kind
        this.target = target
        this.payload = payload
    }

    constructor(player: VideoPlayerHost, surface: Surface?) : this(0, player, surface)

    constructor(service: JobInfoSchedulerService, params: JobParameters) : this(1, service, params)

    constructor(player: ExoPlayerImpl, event: m3.w_2.d_2) : this(2, player, event)

    constructor(reference: m3.w_2, received: PlayerMessage) : this(3, reference, received)

    constructor(runner: o3.n_2.a_2, task: String) : this(4, runner, task)

    constructor(session: r3.b_2.e_2, newTitle: m3.z_2) : this(5, session, newTitle)

    constructor(gate: d4.f_2, guarded: Runnable) : this(6, gate, guarded)

    constructor(holder: m4.z_2, newTimeline: s3.w_2) : this(7, holder, newTimeline)

    constructor(source: a5.s_2, listener: a5.s_2.b_2) : this(9, source, listener)

    constructor(request: b5.p_2.a_2, result: b5.q_2) : this(10, request, result)

    constructor(request: b5.p_2.a_2, error: String) : this(11, request, error)

    constructor(request: b5.p_2.a_2, exception: Exception) : this(12, request, exception)

    constructor(owner: l7.s_2, supplier: u7.a_2<*>) : this(13, owner, supplier)

    constructor(owner: l7.p_2, supplier: u7.a_2<*>) : this(14, owner, supplier)

    constructor(entry: Map.Entry<*, *>, event: r7.a_2) : this(15, entry, event)

    constructor(controller: CropController, rect: Rect) : this(16, controller, rect)

    constructor(cropView: CropImageView, info: List<*>) : this(17, cropView, info)

    constructor(view: TextView, item: EffectItem) : this(18, view, item)

    constructor(scrollView: HorizontalScrollView, activity: EditorActivity) : this(19, scrollView, activity)

    constructor(activity: EditorActivity, onComplete: Func0?) : this(20, activity, onComplete)

    constructor(activity: TemplatesActivity, result: ArrayList<*>?) : this(21, activity, result)

    constructor(activity: GalleryActivity, media: Uri) : this(22, activity, media)

    constructor(fragment: GalleryFragment, albums: List<Album>) : this(23, fragment, albums)

    override fun run() {
        // Kinds 0 to 23 are fixed by the constructors. No constructor sets 8, and any value not
        // matched below falls to the GalleryFragment branch, which only kind 23 reaches.
        when (kind) {
            0 -> {
                val nonNull = target as VideoPlayerHost
                val surface = payload as Surface?
                val renderer = nonNull.player
                renderer.C()
                renderer.z(surface)
                // The value is -1 for both sizes when a surface is set, and 0 when the surface is
                // cleared.
                val tileSize: Int = if (surface != null) -1 else 0
                renderer.v(tileSize, tileSize)
            }
            1 -> {
                val nonNull = target as JobInfoSchedulerService
                val nonNull1 = payload as JobParameters
                nonNull.jobFinished(nonNull1, false)
            }
            2 -> {
                val nonNull = target as ExoPlayerImpl
                val event = payload as m3.w_2.d_2
                // s is reduced by event.c for every event. The update below is applied only when s
                // reaches 0, so t, u and v can build up over several events before one A call uses
                // them.
                nonNull.s -= event.c
                val pendingPrepareCount = nonNull.s
                if (event.d) {
                    nonNull.t = event.e
                    nonNull.u = true
                }
                if (event.f) {
                    nonNull.v = event.g
                }
                if (pendingPrepareCount == 0) {
                    var resetPosition = false
                    // This equals Long.MIN_VALUE + 1. It is passed through unchanged unless u is
                    // set and the period or position differs.
                    var discontinuityWindowStartPositionUs = -9223372036854775807L
                    val timeline = event.b.a
                    // When the current timeline is non-empty and the new one is empty, A is reset
                    // to -1 and B to 0.
                    if (!nonNull.z.a.q() && timeline.q()) {
                        nonNull.A = -1
                        nonNull.B = 0
                    }
                    if (!timeline.q()) {
                        val timelines = (timeline as PlaylistTimeline).i.asList()
                        // The size check must come before the loop, because k is filled index by
                        // index from the timeline's list.
                        a5.a_2.e(timelines.size == nonNull.k.size)
                        for (i in timelines.indices) {
                            nonNull.k[i].b = timelines[i]
                        }
                    }
                    if (nonNull.u) {
                        val positionsChanged = event.b.b != nonNull.z.b || event.b.d != nonNull.z.s
                        if (positionsChanged) {
                            val mediaPeriodId = event.b.b
                            if (timeline.q() || mediaPeriodId.a()) {
                                discontinuityWindowStartPositionUs = event.b.d
                            } else {
                                val afterDiscontinuityPeriodPositionUs = event.b.d
                                timeline.h(mediaPeriodId.a, nonNull.j)
                                // The window start is the period offset j.e plus the position in
                                // the period. For example, j.e = 2_000_000 and d = 500_000 give
                                // 2_500_000.
                                discontinuityWindowStartPositionUs = nonNull.j.e + afterDiscontinuityPeriodPositionUs
                            }
                        }
                        // resetPosition is true only when u was set and the period or position
                        // changed.
                        resetPosition = positionsChanged
                    }
                    // u is cleared after each applied update, so a later batch must set it again
                    // through event.d.
                    nonNull.u = false
                    nonNull.A(event.b, 1, nonNull.v,
                        false, resetPosition, nonNull.t, discontinuityWindowStartPositionUs,
                        -1)
                }
            }
            3 -> {
                val nonNull = target as m3.w_2
                val received = payload as PlayerMessage
                Objects.requireNonNull(nonNull)
                try {
                    nonNull.c(received)
                } catch (e: m3.m_2) {
                    a5.o_2.b("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", e)
                    throw RuntimeException(e)
                }
            }
            4 -> {
                val nonNull = target as o3.n_2.a_2
                val task = payload as String
                nonNull.b.P(task)
            }
            5 -> {
                val nonNull = target as r3.b_2.e_2
                val newTitle = payload as m3.z_2
                val playerManager = nonNull.`this$0`
                if (playerManager.p != 0 && !nonNull.n) {
                    val t = playerManager.t
                    Objects.requireNonNull(t)
                    val nonNull1 = nonNull.l
                    nonNull.m = playerManager.f(t, nonNull1, newTitle, false)
                    val nonNull2 = nonNull.`this$0`
                    nonNull2.n.add(nonNull)
                }
            }
            6 -> {
                val nonNull = target as d4.f_2
                val guarded = payload as Runnable
                // The count is changed and guarded is run while holding nonNull.a. After l is set,
                // the count is never touched again.
                synchronized(nonNull.a) {
                    if (!nonNull.l) {
                        nonNull.k--
                        if (nonNull.k <= 0L) {
                            // Going below zero is an error. Reaching exactly zero calls a() and
                            // runs guarded once. Other exceptions from guarded reach c wrapped in
                            // IllegalStateException.
                            if (nonNull.k < 0) {
                                nonNull.c(IllegalStateException())
                            } else {
                                nonNull.a()
                                try {
                                    guarded.run()
                                } catch (e: IllegalStateException) {
                                    nonNull.c(e)
                                } catch (e: Exception) {
                                    nonNull.c(IllegalStateException(e))
                                }
                            }
                        }
                    }
                }
            }
            7 -> {
                val nonNull = target as m4.z_2
                val newTimeline = payload as s3.w_2
                // If C is non-null, a fixed b_2 placeholder is stored instead of newTimeline. K
                // and L still come from newTimeline.
                nonNull.J = if (nonNull.C == null) newTimeline else s3.w_2.b_2(-9223372036854775807L, 0L)
                nonNull.K = newTimeline.i()
                // L is true only when Q is -1 and newTimeline.i() returns the same Long.MIN_VALUE
                // + 1 marker. M then becomes 7 instead of 1.
                nonNull.L = nonNull.Q == -1L && newTimeline.i() == -9223372036854775807L
                nonNull.M = if (nonNull.L) 7 else 1
                (nonNull.r as m4.a0_2).v(nonNull.K, newTimeline.e(), nonNull.L)
                if (!nonNull.G) {
                    nonNull.x()
                }
            }
            8 -> {
                // Always fails.
                val nonNull = target as n4.b_2.a_2
                val eventRelay = payload as m4.q_2.a_2
                Objects.requireNonNull(nonNull)
                throw NullPointerException()
            }
            9 -> {
                val nonNull = target as a5.s_2
                val listener = payload as a5.s_2.b_2
                // Only the read of d holds c's lock. The listener is called after the lock is
                // released.
                val networkType = synchronized(nonNull.c) {
                    nonNull.d
                }
                listener.a(networkType)
            }
            10 -> {
                val nonNull = target as b5.p_2.a_2
                val task = payload as b5.q_2
                nonNull.b.c(task)
            }
            11 -> {
                val nonNull = target as b5.p_2.a_2
                val task = payload as String
                nonNull.b.l(task)
            }
            12 -> {
                val nonNull = target as b5.p_2.a_2
                val task = payload as Exception
                nonNull.b.I(task)
            }
            13 -> {
                val nonNull = target as l7.s_2
                val supplier = payload as u7.a_2<*>
                // Only the first call, while b is still l7.r_2.a, swaps in the supplier. Any later
                // call throws.
                if (nonNull.b === l7.r_2.a) {
                    var old: Any?
                    synchronized(nonNull) {
                        old = nonNull.a
                        nonNull.a = null
                        nonNull.b = supplier
                    }
                    Objects.requireNonNull(old)
                } else {
                    throw IllegalStateException("provide() can be called only once.")
                }
            }
            14 -> {
                val nonNull = target as l7.p_2
                val supplier = payload as u7.a_2<*>
                synchronized(nonNull) {
                    val dest: MutableSet<Any?>
                    var value: Any? = supplier
                    // While b is null the supplier itself is stored in a without calling it. Once
                    // b exists, get() is called now and its result goes into b.
                    if (nonNull.b == null) {
                        dest = nonNull.a
                    } else {
                        value = supplier.get()
                        dest = nonNull.b
                    }
                    dest.add(value)
                }
            }
            15 -> {
                val entry = target as Map.Entry<*, *>
                val event = payload as r7.a_2
                (entry.key as r7.b_2).a(event)
            }
            16 -> {
                val nonNull = target as CropController
                val rect = payload as Rect
                nonNull.activity.getCropView().cropRect.set(rect)
            }
            17 -> {
                val nonNull = target as CropImageView
                val info = payload as List<*>
                // info must hold numeric strings at indices 0 and 1. Otherwise parseInt throws
                // NumberFormatException, or the list access throws.
                val width = Integer.parseInt(info[0] as String)
                val height = Integer.parseInt(info[1] as String)
                // Width is set before height, and only then is h(true, true) called.
                nonNull.m.i(width, true)
                nonNull.m.j(height, true)
                nonNull.h(true, true)
            }
            18 -> {
                val nonNull = target as TextView
                val item = payload as EffectItem
                var text = nonNull.context.getString(item.title)
                val currentText = text
                val paint = nonNull.paint
                val bounds = Rect()
                // Drop trailing characters until the title has a non-zero width that fits the view.
                while (true) {
                    paint.getTextBounds(text, 0, text.length, bounds)
                    if (bounds.width() <= nonNull.width && bounds.width() != 0) break
                    // Each pass keeps indices 0 through length - 2, dropping one character. For
                    // example, "Contrast" becomes "Contras" and is measured again.
                    val range = b6.a_2.E(0, text.length - 1)
                    text = text.substring(range.l, range.m + 1)
                }
                // The ellipsis is added only when at least one character was dropped. It is added
                // after measuring, so its own width is not checked.
                if (text != currentText) {
                    text += "…"
                }
                nonNull.text = text
            }
            19 -> {
                val nonNull = target as HorizontalScrollView
                val activity = payload as EditorActivity
                // The scroll is applied with y fixed at 0. pendingScrollX is then cleared, so a
                // repeated run scrolls to 0.
                nonNull.scrollTo(activity.pendingScrollX, 0)
                activity.pendingScrollX = 0
            }
            20 -> {
                val nonNull = target as EditorActivity
                val onComplete = payload as Func0?
                val size = ViewUtils.fitSize(nonNull.mediaWidth, nonNull.mediaHeight, nonNull.getPreviewContainer().width, nonNull.getPreviewContainer().height)
                // For video, a missing videoView throws instead of falling back to the photo view.
                val target = if (nonNull.isVideo) nonNull.videoView ?: throw IllegalStateException() else nonNull.getPhotoView()
                // The fitted size from ViewUtils.fitSize replaces the view's layout params and
                // centers the view in the FrameLayout.
                target.layoutParams = FrameLayout.LayoutParams((size.l as Number).toInt(), (size.m as Number).toInt()).apply {
                    gravity = Gravity.CENTER
                }
                target.requestLayout()
                // onComplete runs after requestLayout is queued, not after layout has finished.
                onComplete?.invoke()
            }
            21 -> {
                val nonNull = target as TemplatesActivity
                val result = payload as ArrayList<*>?
                val scaleTypes = nonNull.scaleTypes
                // scaleTypes is read by the same index as result, so it must have at least as many
                // entries as result.
                if (scaleTypes != null && result != null) {
                    for (i in result.indices) {
                        nonNull.templateEditor?.setMedia(result[i] as Uri, scaleTypes[i])
                    }
                }
                // refresh runs even when scaleTypes or result is null. scaleTypes is then cleared
                // so a later result does not reuse it.
                nonNull.refresh()
                nonNull.scaleTypes = null
            }
            22 -> {
                val nonNull = target as GalleryActivity
                val media = payload as Uri
                // Without unlock the editor is not started, and requestUnlock is asked with the
                // EDITOR key.
                if (App.getInstance().isUnlocked()) {
                    val intent = Intent(nonNull, EditorActivity::class.java).apply {
                        putExtra("media", media)
                    }
                    // Request code 100 is what the activity's result handling must match.
                    nonNull.startActivityForResult(intent, 100)
                } else {
                    App.getInstance().requestUnlock(nonNull, StringKeys.EDITOR)
                }
            }
            else -> {
                val nonNull = target as GalleryFragment
                val albums = payload as List<Album>
                val adapter = nonNull.albumsView.adapter
                Objects.requireNonNull(adapter,
                    "null cannot be cast to non-null type org.zenlanex.gallery.adapter.AlbumsAdapter")
                // Keep non-empty albums, leaving out the selected one when onlyPhoto is set.
                val updated = ArrayList<Album>()
                for (album in albums) {
                    val selection = nonNull.mediaLoader?.albumId
                    // An album is kept only if its count is above zero. When onlyPhoto is set, the
                    // album whose id equals the loader's albumId is also left out.
                    if (if (!nonNull.onlyPhoto || selection == null || album.id != selection) album.count > 0 else false) {
                        updated.add(album)
                    }
                }
                val nonNull1 = adapter as AlbumsAdapter
                // The list is cleared and refilled, so albums missing from the new list disappear.
                // The adapter is then notified through a.b().
                nonNull1.items.clear()
                nonNull1.items.addAll(updated)
                nonNull1.a.b()
            }
        }
    }
}
