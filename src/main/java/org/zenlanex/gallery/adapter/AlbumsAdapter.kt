/*
 * Shows a mutable album list as rows inflated from item_album. The adapter reads items on every
 * count and bind, so whoever changes the list must notify the adapter. Each bind loads the album's
 * preview with Glide, centre-cropped. It also sets a new click listener that carries this adapter
 * and the album.
 */
package org.zenlanex.gallery.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.crop.ActionClickListener
import com.bumptech.glide.Glide
import db.Album
import gallery.ui.GalleryFragment
import org.zenlanex.R
import org.zenlanex.tools.inflate

/** The album list of the gallery: preview, name and item count; a tap hands the album to [listener]. */
class AlbumsAdapter : RecyclerView.Adapter<AlbumsAdapter.AlbumHolder>() {

    val items: MutableList<Album> = ArrayList()
    var listener: GalleryFragment.AlbumSelectListener? = null

    class AlbumHolder(view: View) : RecyclerView.ViewHolder(view) {
        val preview: ImageView = view.findViewById(R.id.album_preview)
        val title: TextView = view.findViewById(R.id.album_title)
        val count: TextView = view.findViewById(R.id.album_count)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = AlbumHolder(parent.inflate(R.layout.item_album))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: AlbumHolder, position: Int) {
        val album = items[position]
        // Glide ties the request to this view, so a recycled row drops the previous album's
        // pending load.
        Glide.with(holder.preview).load(album.previewUri).centerCrop().into(holder.preview)
        holder.title.text = album.albumName
        holder.count.text = album.itemCount.toString()
        // The listener is replaced on every bind, so a recycled row reports the album it now
        // shows.
        holder.itemView.setOnClickListener(ActionClickListener(this, album))
    }
}
