package org.zenlanex.editor.view

import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.widget.FrameLayout
import java.lang.ref.WeakReference

/** The editor's preview area, holding the photo, video or crop view. */
class ImageViewContainer(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    var downPoint: PointF? = null
    var upPoint: PointF? = null
    var listenerRef: WeakReference<EditorActivity>? = null
}
