package loading

import android.net.Uri
import db.Album

/** Receives what a MediaLoadTask finds: the album list, then each readable media item. */
interface MediaLoadListener {
    fun onAlbumsLoaded(albums: List<Album>)

    /**
     * Called once for each readable item, after onAlbumsLoaded.
     */
    fun onMediaInserted(uri: Uri, albumId: Int, incremental: Boolean)
}
