/*
 * Shows a picker made of a three-column media grid and an album list, driven by an AlbumSelection
 * loader. Loader callbacks for albums and inserted media are posted to the main looper, where
 * TaskRunnable and MediaInserter update the adapters. The albumId field is shared state:
 * AlbumSelectHandler changes it and MediaInserter filters incoming uris against it. The views are
 * lateinit and bound in onViewCreated, so clearLists and clearSelection only work after it has
 * run. On resume the lists are cleared and loading is handed to PhotoPickerRunnable, and a click
 * passes the selected uris to the hosting activity.
 */
package gallery.ui

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.crop.ActionClickListener
import app.editor.options.DismissClickListener
import app.tasks.TaskRunnable
import app.templates.ui.ToolbarClickHandler
import db.Album
import db.AlbumSelection
import db.AlbumSelection.MediaType
import db.MediaLoadTask
import loading.MediaLoadListener
import app.image.ViewUtils
import org.zenlanex.R
import org.zenlanex.gallery.adapter.AlbumsAdapter
import org.zenlanex.gallery.adapter.AllMediaAdapter

class GalleryFragment : Fragment(), MediaLoadListener, View.OnClickListener {
    interface AlbumSelectListener {
        fun onAlbumSelected(album: Album)
    }

    /**
     * The activity implements this. onViewCreated hands it to the grid adapter together with
     * getLimit, and onClick sends it the chosen uris.
     */
    interface GalleryHost {
        fun onSelectionLimitReached(limit: Int)
        fun onSelectionChanged(enable: Boolean)
        fun getLimit(): Int
        fun onSelected(selected: List<Uri>)
    }

    class GridSpacingDecoration(var spacing: Int, columns: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val spanCount = 3
            // Width of one cell once two gaps are taken out of the row, and what is left of a third of the row
            val itemWidth = ((parent.width - 2f * spacing) / spanCount).toInt()
            // Example with width 1080 and spacing 18: itemWidth is (1080 - 36) / 3 = 348 and
            // edgeOffset is 360 - 348 = 12. The left column gets 0 and 12, the middle 6 and 6, and
            // the right 12 and 0. Every cell therefore loses 12 px and each gap is 18.
            val edgeOffset = parent.width / spanCount - itemWidth
            val itemPosition = (view.layoutParams as RecyclerView.LayoutParams).bindingAdapterPosition
            // The first row (positions 0 to 2) sits flush with the top, and every later row is
            // pushed down by one spacing.
            if (itemPosition < spanCount) {
                outRect.top = 0
            } else {
                outRect.top = spacing
            }

            when {
                // The outer columns stay flush with the screen edge and put their whole edgeOffset
                // on the inner side.
                itemPosition % spanCount == 0 -> {
                    outRect.left = 0
                    outRect.right = edgeOffset
                }
                (itemPosition + 1) % spanCount == 0 -> {
                    outRect.right = 0
                    outRect.left = edgeOffset
                }
                // The middle column.
                itemPosition % spanCount == 1 -> {
                    outRect.left = spacing - edgeOffset
                    if ((itemPosition + 2) % spanCount != 0) {
                        outRect.right = spacing / 2
                    } else {
                        outRect.right = spacing - edgeOffset
                    }
                }
                (itemPosition + 2) % spanCount == 0 -> {
                    outRect.left = spacing / 2
                    outRect.right = spacing - edgeOffset
                }
                else -> {
                    outRect.left = spacing / 2
                    outRect.right = spacing / 2
                }
            }
            outRect.bottom = 0
        }

    }

    companion object {
        /**
         * This matches the id 0 that AlbumSelectHandler treats as all media, and MediaInserter
         * accepts items of every album while albumId holds it.
         */
        const val NO_ALBUM_ID = 0

        @JvmStatic
        fun newInstance(photoSize: Int, photoOnly: Boolean, showClose: Boolean): GalleryFragment {
            return GalleryFragment().apply {
                arguments = Bundle().apply {
                    putInt("photo_size", photoSize)
                    putBoolean("ONLY_PHOTO", photoOnly)
                    putBoolean("show_close", showClose)
                }
            }
        }
    }

    lateinit var photoGrid: RecyclerView
    lateinit var albumsView: RecyclerView
    /**
     * Stays null until recordReloadTime is called. Once set, onActivityResult starts a load from
     * that time instead of reloading all albums.
     */
    var reloadSinceMillis: Long? = null
    lateinit var albumsContainer: ViewGroup
    lateinit var closeButton: ImageView
    lateinit var confirmButton: TextView
    lateinit var albumsButton: TextView
    lateinit var rootView: ViewGroup
    var onlyPhoto: Boolean = false
    /**
     * Loader callbacks are posted through this handler so that adapter changes run on the main
     * thread, whichever thread calls back.
     */
    val mainHandler = Handler(Looper.getMainLooper())


    /**
     * Every use checks for null, and loading is skipped when it is null.
     */
    var mediaLoader: AlbumSelection? = AlbumSelection()
    /**
     * Holds the id of the album shown in the grid. AlbumSelectHandler updates it and MediaInserter
     * filters inserted items against it.
     */
    var albumId = NO_ALBUM_ID
    fun recordReloadTime() {
        reloadSinceMillis = System.currentTimeMillis()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val mediaType: MediaType = if (onlyPhoto) MediaType.PHOTO else MediaType.ALL
        clearSelection()
        val context = activity
        if (context != null) {
            // Without a recorded reload time, a full load replaces the incremental one.
            val millis = reloadSinceMillis
            if (millis != null) {
                val loader = mediaLoader
                if (loader != null) {
                    // The loader is reset before a new task is attached. It then becomes the
                    // task's target, with this fragment as its listener.
                    loader.reset()

                    // On API 23 and later the task starts only when READ_EXTERNAL_STORAGE is
                    // granted, while earlier versions grant it at install.
                    if (Build.VERSION.SDK_INT >= 23 && context.checkSelfPermission(READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    } else {
                        loader.listener = this
                        // The task gets the recorded time as sinceMillis, and the loader keeps a
                        // reference to it in loaderThread before start() is called.
                        MediaLoadTask(context, loader, mediaType).apply {
                            this.sinceMillis = millis
                            loader.loaderThread = this
                        }.start()
                    }
                }
            } else {
                mediaLoader?.loadAlbums(context, mediaType, this)
            }
        }
    }


    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        var anim: Animation?
        if (nextAnim != 0) {
            anim = AnimationUtils.loadAnimation(this.activity, nextAnim)
        } else anim = null

        if (anim != null) {
            val view = view
            if (view != null) {
                // A hardware layer is used while the animation runs and removed when it ends. The
                // view is read again at the end because it may be gone by then.
                view.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            }
            anim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}

                override fun onAnimationEnd(animation: Animation) {
                    val view = view
                    if (view != null) {
                        view.setLayerType(View.LAYER_TYPE_NONE, null)
                    }
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })
        }
        return anim
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.f_gallery, container, false)
    }

    override fun onResume() {
        super.onResume()
        clearLists()
        // The lists are cleared first, then PhotoPickerRunnable is queued on the view to run later
        // on the UI thread.
        view?.post(PhotoPickerRunnable(this, requireActivity(), onlyPhoto))
    }

    override fun onAlbumsLoaded(albums: List<Album>) {
        // Both loader callbacks only post work, and the adapters are touched once that work runs
        // on the main looper.
        this.mainHandler.post(TaskRunnable(this, albums))
    }

    override fun onMediaInserted(uri: Uri, albumId: Int, incremental: Boolean) {
        mainHandler.post(MediaInserter(this, albumId, uri, incremental))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        this.rootView = view.findViewById(R.id.root)
        this.photoGrid = view.findViewById(R.id.grid)
        this.albumsContainer = view.findViewById(R.id.albumsContainer)
        this.albumsView = view.findViewById(R.id.albumsView)
        this.closeButton = view.findViewById(R.id.closeButton)
        this.albumsButton = view.findViewById(R.id.albumsButton)
        this.confirmButton = view.findViewById(R.id.confirmSelection)
        (this.photoGrid.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        val activity = activity
        if (activity != null) {
            val arguments = arguments
            if (arguments != null) {
                val photoSize = arguments.getInt("photo_size")
                val photoOnly = arguments.getBoolean("ONLY_PHOTO")
                val allMediaAdapter = AllMediaAdapter(photoSize)
                val albumsAdapter = AlbumsAdapter()
                onlyPhoto = photoOnly
                photoGrid.adapter = allMediaAdapter
                // The three columns match the span count GridSpacingDecoration works with, and 6
                // dp is converted to pixels as its spacing.
                photoGrid.layoutManager = GridLayoutManager(activity, 3)
                photoGrid.addItemDecoration(GridSpacingDecoration(ViewUtils.dpToPx(6), 3))
                albumsView.adapter = albumsAdapter
                albumsView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
                // The host and selection limit are given to the adapter only when the activity
                // implements GalleryHost. Otherwise onClick returns without a callback.
                if (activity is GalleryHost) {
                    allMediaAdapter.host = activity
                    allMediaAdapter.limit = activity.getLimit()
                }
                albumsContainer.setOnClickListener(DismissClickListener(this))
                albumsAdapter.listener = AlbumSelectHandler(this, photoOnly)
                albumsButton.setOnClickListener(ActionClickListener(this, activity))
                albumsButton.visibility = View.VISIBLE
                // The adapters must be attached before this point, since clearLists and this
                // refresh cast them from the views.
                clearLists()
                (photoGrid.adapter as AllMediaAdapter).selected.clear()
                photoGrid.adapter!!.notifyDataSetChanged()

                val showClose = arguments.getBoolean("show_close")
                closeButton.visibility = if (showClose) View.VISIBLE else View.GONE
                closeButton.setOnClickListener(DismissClickListener(activity))
            }
        }
        // This listener is set even when the activity or arguments are missing.
        rootView.setOnClickListener(ToolbarClickHandler.galleryAction)
    }

    override fun onClick(view: View) {
        // Sends the adapter's selected uris to the host, and ignores the click when there is no
        // host.
        val adapter = photoGrid.adapter as AllMediaAdapter
        (adapter.host ?: return).onSelected(adapter.selected)
    }

    fun clearLists() {
        // Resets the loader and empties both lists, but leaves the selection untouched.
        mediaLoader?.reset()
        (albumsView.adapter as AlbumsAdapter?).let {
            it!!.items.clear()
            it.notifyDataSetChanged()
        }
        (photoGrid.adapter as AllMediaAdapter).let {
            it.media.clear()
            it.notifyDataSetChanged()
        }
    }

    fun clearSelection() {
        // Drops every selected item and rebinds the whole grid so the selection marks disappear.
        val allMediaAdapter = photoGrid.adapter as AllMediaAdapter?
        allMediaAdapter!!.selected.clear()
        allMediaAdapter.notifyDataSetChanged()
    }

    /** Takes the gallery off its host's screen. */
    fun dismiss() {
        // commitAllowingStateLoss lets the removal go ahead even after the activity has saved its
        // state, instead of throwing.
        parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
    }
}
