/*
 * Shows a fixed number of preset previews, inflating the same item layout for every row and
 * binding each position to drawable and string resources looked up by name.
 */
package org.zenlanex.subscriptions.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import org.zenlanex.R

class PreviewsAdapter : RecyclerView.Adapter<PreviewHolder>() {

    companion object {
        private const val COUNT = 18
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PreviewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.i_preset_preview, parent, false)
        return PreviewHolder(view)
    }

    override fun getItemCount(): Int = COUNT

    override fun onBindViewHolder(holder: PreviewHolder, position: Int) {
        val ctx = holder.itemView.context

        // Position 0 maps to drawable preview_1 and string preset_1, so resources numbered 1
        // through COUNT are expected; getIdentifier returns 0 for a missing name.
        holder.imageView.setImageResource(
            ctx.resources.getIdentifier("preview_${position + 1}", "drawable", ctx.packageName)
        )
        holder.titleView.setText(
            ctx.resources.getIdentifier("preset_${position + 1}", "string", ctx.packageName)
        )
    }
}
