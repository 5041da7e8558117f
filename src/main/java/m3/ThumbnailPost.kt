package m3

import app.filter.Templates
import app.templates.ui.TemplateAdapter
import java.lang.ref.WeakReference

/** Posted on a template thumbnail once it is bound: decodes its template picture off the main thread. */
class ThumbnailPost(val holder: TemplateAdapter.TemplateViewHolder, val position: Int) : Runnable {

    override fun run() {
        // Weak references let the thumbnail and its resources be collected while decoding is still
        // running.
        TemplateAdapter.BitmapLoadTask(
            WeakReference(holder.thumbnail),
            WeakReference(holder.thumbnail.resources),
            Templates.templateDrawables[position]
        ).execute()
    }
}
