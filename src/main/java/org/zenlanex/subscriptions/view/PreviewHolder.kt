/*
 * Holds one preset preview item's image and title views, looked up once when the holder is
 * created.
 */
package org.zenlanex.subscriptions.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.zenlanex.R

class PreviewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val imageView = itemView.findViewById<ImageView>(R.id.preset_preview)
    val titleView = itemView.findViewById<TextView>(R.id.preset_title)
}
