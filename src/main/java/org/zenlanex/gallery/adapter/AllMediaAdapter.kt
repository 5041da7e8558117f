package org.zenlanex.gallery.adapter

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.templates.ui.ClickDispatcher
import com.bumptech.glide.Glide
import gallery.ui.GalleryFragment
import org.zenlanex.R
import org.zenlanex.tools.inflate

/**
 * The media grid: square cells [photoSize] pixels high. An empty Uri is a placeholder cell that
 * ignores taps; a tap on any other cell goes to ClickDispatcher, which keeps [selected] and tells [host].
 */
class AllMediaAdapter(val photoSize: Int) : RecyclerView.Adapter<AllMediaAdapter.MediaHolder>() {

    @JvmField
    val media: MutableList<Uri> = ArrayList()

    @JvmField
    val selected: MutableList<Uri> = ArrayList()

    @JvmField
    var host: GalleryFragment.GalleryHost? = null

    /** Above 1 the grid selects up to this many items; otherwise one at a time. */
    @JvmField
    var limit: Int = 1

    class MediaHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.media_image)
        val mark: View = view.findViewById(R.id.media_selected)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaHolder {
        val view = parent.inflate(R.layout.item_media)
        // Only the height is fixed; the cell's width comes from the layout.
        view.layoutParams.height = photoSize
        return MediaHolder(view)
    }

    override fun getItemCount() = media.size

    override fun onBindViewHolder(holder: MediaHolder, position: Int) {
        val uri = media[position]
        // The image is cleared for a placeholder, or a recycled cell would keep showing its
        // previous photo.
        if (uri.toString().isEmpty()) Glide.with(holder.image).clear(holder.image)
        else Glide.with(holder.image).load(uri).centerCrop().into(holder.image)
        // The mark is recomputed on every bind from a linear search of selected. A change to the
        // selection shows only once the cell is rebound.
        holder.mark.visibility = if (uri in selected) View.VISIBLE else View.GONE
        // The position is captured at bind time, so cells moved without a rebind report their old
        // position.
        holder.itemView.setOnClickListener(ClickDispatcher(this, position))
    }
}
