package app.image

import android.view.View
import android.view.ViewGroup
import org.zenlanex.tools.inflate
import org.zenlanex.tools.toPx

/** View and size helpers the Java and Kotlin code share. */
object ViewUtils {

    @JvmStatic
    fun dpToPx(dp: Int): Int = toPx(dp)

    @JvmStatic
    fun dp(dp: Int): Int = toPx(dp)

    @JvmStatic
    fun inflate(parent: ViewGroup, layout: Int): View = parent.inflate(layout)

    /** Scales [width]×[height] to fit inside [maxWidth]×[maxHeight], keeping the aspect ratio. */
    @JvmStatic
    fun fitSize(width: Int, height: Int, maxWidth: Int, maxHeight: Int): Pair<Int, Int> {
        val scale = minOf(maxWidth.toFloat() / width, maxHeight.toFloat() / height)
        return Pair((width * scale).toInt(), (height * scale).toInt())
    }
}
