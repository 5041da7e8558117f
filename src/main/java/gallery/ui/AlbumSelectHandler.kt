/*
 * Handles a tap in the album list. It closes the album panel, records the chosen album on the
 * fragment and drops any selection and the grid's current items. It then asks the loader for the
 * matching media, with the fragment as listener, so the results come back through the fragment's
 * callbacks.
 */
package gallery.ui

import android.view.View
import db.Album
import db.AlbumSelection.MediaType
import org.zenlanex.gallery.view.GalleryActivity
import org.zenlanex.gallery.adapter.AlbumsAdapter
import org.zenlanex.gallery.adapter.AllMediaAdapter

class AlbumSelectHandler(val fragment: GalleryFragment, val showPhotosOnly: Boolean) : GalleryFragment.AlbumSelectListener {
    override fun onAlbumSelected(album: Album) {
        val albumsAdapter = fragment.albumsView.adapter as AlbumsAdapter
        fragment.albumsContainer.visibility = View.GONE
        val mediaLoader = fragment.mediaLoader
        // This is set before loading starts, because MediaInserter drops incoming items whose
        // album differs from this id.
        fragment.albumId = album.albumId
        fragment.clearSelection()
        if (mediaLoader != null) {
            val activity = fragment.activity
            if (activity != null) {
                if (activity is GalleryActivity) {
                    activity.editorChooser.visibility = View.GONE
                }
                val photoAdapter = fragment.photoGrid.adapter as AllMediaAdapter
                // The list is emptied first because loaded items are added to it, so the old
                // album's contents would otherwise stay mixed in with the new ones.
                photoAdapter.media.clear()
                photoAdapter.notifyDataSetChanged()
                val albumId = album.albumId
                // Id 0 equals GalleryFragment.NO_ALBUM_ID and loads every item, or photos only,
                // with no album filter.
                if (albumId == 0) {
                    val type = if (showPhotosOnly) MediaType.PHOTO else MediaType.ALL
                    mediaLoader.loadAlbum(activity, null, type, fragment)
                } else {
                    val allVideoAlbumId = mediaLoader.allVideoAlbumId
                    // Any album but the all-video one loads that album's items.
                    if (allVideoAlbumId == null || albumId != allVideoAlbumId) {
                        val type = if (showPhotosOnly) MediaType.PHOTO else MediaType.ALL
                        mediaLoader.loadAlbum(activity, album, type, fragment)
                    } else {
                        // The all-video album loads every video, with no album filter.
                        mediaLoader.loadAlbum(activity, null, MediaType.VIDEO, fragment)
                    }
                }
            }
            // The label and album-row refresh happen only when a loader exists.
            fragment.albumsButton.text = album.albumName
            albumsAdapter.notifyDataSetChanged()
        }
    }
}
