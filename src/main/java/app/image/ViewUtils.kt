package app.image

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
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

    /** Opens web links (privacy policy, terms of use) in the browser. */
    @JvmField
    val customTabIntent = LinkOpener()

    class LinkOpener {
        fun launch(context: Context, uri: Uri) =
            context.startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** The photo's pixel size from its header, or null when it cannot be read. */
    @JvmStatic
    fun readBounds(context: Context, uri: Uri): Pair<Int, Int>? {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        val stream = context.contentResolver.openInputStream(uri) ?: return null
        stream.use { BitmapFactory.decodeStream(it, null, options) }
        return if (options.outWidth > 0 && options.outHeight > 0) Pair(options.outWidth, options.outHeight) else null
    }

    /** Decodes the photo halved while it stays at least [reqWidth]×[reqHeight]. */
    @JvmStatic
    fun decodeSampled(context: Context, uri: Uri, reqWidth: Int, reqHeight: Int): Bitmap? {
        val (width, height) = readBounds(context, uri) ?: return null
        var sample = 1
        while (width / (sample * 2) >= reqWidth && height / (sample * 2) >= reqHeight) sample *= 2
        val options = BitmapFactory.Options().apply { inSampleSize = sample }
        return context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
    }
}
