package app.tasks

import org.zenlanex.gallery.adapter.AlbumsAdapter
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.TextView
import app.constants.StringKeys
import app.crop.CropController
import app.function.Func0
import com.theartofdev.edmodo.cropper.CropImageView
import db.Album
import app.editor.SettingsItem
import gallery.ui.GalleryFragment
import org.zenlanex.App
import org.zenlanex.editor.view.EditorActivity
import org.zenlanex.editor.view.templates.TemplatesActivity
import org.zenlanex.gallery.view.GalleryActivity
import app.image.ViewUtils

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

    constructor(controller: CropController, rect: Rect) : this(16, controller, rect)

    constructor(cropView: CropImageView, ratioParts: List<*>) : this(17, cropView, ratioParts)

    constructor(view: TextView, item: SettingsItem) : this(18, view, item)

    constructor(scrollView: HorizontalScrollView, activity: EditorActivity) : this(19, scrollView, activity)

    constructor(activity: EditorActivity, onComplete: Func0<*>?) : this(20, activity, onComplete)

    constructor(activity: TemplatesActivity, result: ArrayList<*>?) : this(21, activity, result)

    constructor(activity: GalleryActivity, media: Uri) : this(22, activity, media)

    constructor(fragment: GalleryFragment, albums: List<Album>) : this(23, fragment, albums)

    override fun run() {
        // Kinds 16 to 23 are fixed by the constructors. Any value not matched below falls to the
        // GalleryFragment branch, which only kind 23 reaches.
        when (kind) {
            16 -> {
                val controller = target as CropController
                val rect = payload as Rect
                controller.activity.cropView().cropRect = rect
            }
            17 -> {
                val cropView = target as CropImageView
                val ratioParts = payload as List<*>
                // ratioParts must hold numeric strings at indices 0 and 1. Otherwise parseInt throws
                // NumberFormatException, or the list access throws.
                val width = Integer.parseInt(ratioParts[0] as String)
                val height = Integer.parseInt(ratioParts[1] as String)
                cropView.setAspectRatio(width, height, true)
            }
            18 -> {
                val titleView = target as TextView
                val item = payload as SettingsItem
                var text = titleView.context.getString(item.title)
                val fullText = text
                val paint = titleView.paint
                val bounds = Rect()
                // Drop trailing characters until the title has a non-zero width that fits the view,
                // or nothing is left to drop.
                while (text.isNotEmpty()) {
                    paint.getTextBounds(text, 0, text.length, bounds)
                    if (bounds.width() <= titleView.width && bounds.width() != 0) break
                    // Each pass keeps indices 0 through length - 2, dropping one character. For
                    // example, "Contrast" becomes "Contras" and is measured again.
                    text = text.substring(0, text.length - 1)
                }
                // The ellipsis is added only when at least one character was dropped. It is added
                // after measuring, so its own width is not checked.
                if (text != fullText) {
                    text += "…"
                }
                titleView.text = text
            }
            19 -> {
                val scrollView = target as HorizontalScrollView
                val activity = payload as EditorActivity
                // The scroll is applied with y fixed at 0. scrollPosition is then cleared, so a
                // repeated run scrolls to 0.
                scrollView.scrollTo(activity.scrollPosition, 0)
                activity.scrollPosition = 0
            }
            20 -> {
                val editor = target as EditorActivity
                val onComplete = payload as Func0<*>?
                val size = ViewUtils.fitSize(editor.imageWidth, editor.imageHeight, editor.imageContainer().width, editor.imageContainer().height)
                // For video, a missing videoView throws instead of falling back to the photo view.
                val mediaView = if (editor.isVideo) editor.videoView ?: throw IllegalStateException() else editor.requireImageView()
                // The fitted size from ViewUtils.fitSize replaces the view's layout params and
                // centers the view in the FrameLayout.
                mediaView.layoutParams = FrameLayout.LayoutParams(size.first, size.second).apply {
                    gravity = Gravity.CENTER
                }
                mediaView.requestLayout()
                // onComplete runs after requestLayout is queued, not after layout has finished.
                onComplete?.invoke()
            }
            21 -> {
                val activity = target as TemplatesActivity
                val result = payload as ArrayList<*>?
                val slotIndexes = activity.indexesForPhotos
                // slotIndexes is read by the same index as result, so it must have at least as many
                // entries as result.
                if (slotIndexes != null && result != null) {
                    for (i in result.indices) {
                        activity.templateController?.addPhoto(result[i] as Uri, slotIndexes[i])
                    }
                }
                // onPhotoSelected runs even when slotIndexes or result is null. The indexes are then
                // cleared so a later result does not reuse them.
                activity.onPhotoSelected()
                activity.indexesForPhotos = null
            }
            22 -> {
                val activity = target as GalleryActivity
                val media = payload as Uri
                // Without unlock the editor is not started, and requestUnlock is asked with the
                // EDITOR key.
                if (App.getInstance().isPremium()) {
                    val intent = Intent(activity, EditorActivity::class.java).apply {
                        putExtra("media", media)
                    }
                    // Request code 100 is what the activity's result handling must match.
                    activity.startActivityForResult(intent, 100)
                } else {
                    App.getInstance().requestUnlock(activity, StringKeys.EDITOR)
                }
            }
            else -> {
                val fragment = target as GalleryFragment
                val albums = payload as List<Album>
                val adapter = fragment.albumsView.adapter
                // Keep non-empty albums, leaving out the all-video album when onlyPhoto is set.
                val updated = ArrayList<Album>()
                for (album in albums) {
                    val allVideoAlbumId = fragment.mediaLoader?.allVideoAlbumId
                    // An album is kept only if its count is above zero. When onlyPhoto is set, the
                    // album whose id equals the loader's allVideoAlbumId is also left out.
                    if ((!fragment.onlyPhoto || allVideoAlbumId == null || album.albumId != allVideoAlbumId) && album.itemCount > 0) {
                        updated.add(album)
                    }
                }
                val albumsAdapter = adapter as AlbumsAdapter
                // The list is cleared and refilled, so albums missing from the new list disappear.
                // The adapter is then notified of the whole change.
                albumsAdapter.items.clear()
                albumsAdapter.items.addAll(updated)
                albumsAdapter.notifyDataSetChanged()
                // An open "all video" album keeps its id, and its videos come only from the load
                // that picking it starts.
                val allVideo = albums.find { it.albumId == fragment.albumId && it.albumId == fragment.mediaLoader?.allVideoAlbumId }
                if (allVideo != null) albumsAdapter.listener?.onAlbumSelected(allVideo)
            }
        }
    }
}
