/*
 * Runs on the main thread to add one loaded uri to the grid, but only while the grid shows all
 * media or the uri's own album.
 */
package gallery.ui

import android.net.Uri
import org.zenlanex.gallery.adapter.AllMediaAdapter

class MediaInserter(val fragment: GalleryFragment, val albumId: Int, val uri: Uri, val prepend: Boolean) : Runnable {
    override fun run() {
        if (fragment.albumId == GalleryFragment.NO_ALBUM_ID || fragment.albumId == albumId) {
            val adapter = fragment.photoGrid.adapter as AllMediaAdapter
            val media = adapter.media
            // Prepending shifts every position, so the whole list is refreshed. An append notifies
            // only the new last slot, for example index 5 when the size becomes 6.
            if (prepend) {
                media.add(0, uri)
                adapter.notifyDataSetChanged()
            } else {
                media.add(uri)
                adapter.notifyItemInserted(adapter.media.size - 1)
            }
        }
    }
}
