/*
 * Shows one card per template drawable in a RecyclerView. Binding marks the card at selectedIndex,
 * shows a lock marker on paid templates for non-premium users, posts a thumbnail job, sets edge
 * margins and attaches a click listener carrying the position. BitmapLoadTask decodes a
 * downsampled resource off the main thread and hands it to an ImageView it holds only weakly.
 */
package app.templates.ui

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference
import app.image.ViewUtils
import app.filter.Templates
import m3.ThumbnailPost
import org.zenlanex.App
import org.zenlanex.R

class TemplateAdapter(var listener: ((Int) -> Unit)?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Position of the highlighted card; -1 matches no position, so no card is marked.
     */
    @JvmField
    var selectedIndex = -1

    override fun getItemCount(): Int {
        return Templates.templateDrawables.size
    }

    /**
     * Every item gets its own view type, so RecyclerView keeps a separate holder pool per
     * position; onBindViewHolder names its position parameter viewType, and the two values are
     * equal.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, viewType: Int) {
        val holder = viewHolder as TemplateViewHolder
        val item = holder.itemView as FrameLayout
        item.getChildAt(1).visibility = if (selectedIndex == viewType) View.VISIBLE else View.GONE
        holder.thumbnail.post(ThumbnailPost(holder, viewType))
        // Child 2 is hidden for free templates and for premium users
        var visibility = if (Templates.templates[viewType].free) View.GONE else if (App.instance().isPremium()) View.GONE else View.VISIBLE
        var view = (holder.itemView as ViewGroup).getChildAt(2)
        view.visibility = visibility
        (holder.itemView.layoutParams as RecyclerView.LayoutParams).run {
            // The first card gets 16dp at the start and every other card 8dp, so the row has wider
            // outer edges than gaps; the last card also gets 16dp at the end.
            if (viewType == 0) {
                setMarginStart(ViewUtils.dp(16))
            } else {
                setMarginStart(ViewUtils.dp(8))
            }
            if (viewType == Templates.templateDrawables.size - 1) {
                setMarginEnd(ViewUtils.dp(16))
            }
        }
        holder.itemView.setOnClickListener(ClickDispatcher(this, viewType))
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return TemplateViewHolder(ViewUtils.inflate(viewGroup, R.layout.i_template))
    }

    class TemplateViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val thumbnail: ImageView = view.findViewById(R.id.template)
    }

    class BitmapLoadTask(
        var imageViewRef: WeakReference<ImageView?>,
        var resourcesRef: WeakReference<Resources?>,
        val resId: Int
    ) : AsyncTask<Bitmap, Void, Bitmap?>() {

        override fun doInBackground(vararg params: Bitmap): Bitmap? {
            // If the Resources were collected this returns null, and onPostExecute passes that
            // null on to the view.
            val resources = resourcesRef.get() ?: return null
            return BitmapFactory.decodeResource(resources, resId, BitmapFactory.Options().apply {
                // Integer division: if dp(80) is 160 px, the value is 1920 / 320 = 6, which
                // BitmapFactory rounds down to the power of two 4.
                inSampleSize = 1920 / (ViewUtils.dp(80) * 2)
            })
        }

        override fun onPostExecute(result: Bitmap?) {
            super.onPostExecute(result)
            imageViewRef.get()?.setImageBitmap(result)
        }
    }
}
