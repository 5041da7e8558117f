package app.image

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import org.zenlanex.tools.inflate
import org.zenlanex.tools.toPx
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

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
        // Can enlarge as well as shrink: 100x50 into 400x400 gives scale 4, so 400x200.
        val scale = minOf(maxWidth.toFloat() / width, maxHeight.toFloat() / height)
        // Truncation keeps each side within its maximum.
        return Pair((width * scale).toInt(), (height * scale).toInt())
    }

    /** Opens web links (privacy policy, terms of use) in the browser. */
    @JvmField
    val linkOpener = LinkOpener()

    class LinkOpener {
        fun launch(context: Context, uri: Uri) =
            context.startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** The photo's pixel size from its header, or null when it cannot be read. */
    @JvmStatic
    fun readBounds(context: Context, uri: Uri): Pair<Int, Int>? {
        // Header-only pass, with no pixels decoded. On failure the out sizes stay non-positive,
        // hence the > 0 check.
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
        // 4000x3000 with 1000x1000 required gives sample 2 (2000x1500). Sample 4 would give
        // 1000x750, which is too short.
        while (width / (sample * 2) >= reqWidth && height / (sample * 2) >= reqHeight) sample *= 2
        val options = BitmapFactory.Options().apply { inSampleSize = sample }
        // The stream is opened again because the bounds pass consumed the first one.
        return context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
    }

    /** [bitmap] turned clockwise by [degrees]. */
    @JvmStatic
    fun rotate(bitmap: Bitmap, degrees: Int): Bitmap =
        Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, Matrix().apply { postRotate(degrees.toFloat()) }, true)

    /**
     * [bitmap] straightened by the slider [value] (0..100, 50 level, ±15°): turned about its centre
     * and enlarged just enough to fill the same size without empty corners.
     */
    @JvmStatic
    fun straighten(value: Int, bitmap: Bitmap): Bitmap {
        // 0.3° per step around 50: 0 gives -15°, 60 gives 3°, and 100 gives +15°.
        val radians = Math.toRadians((value - 50) * 0.3)
        val w = bitmap.width.toFloat()
        val h = bitmap.height.toFloat()
        val cos = abs(cos(radians)).toFloat()
        val sin = abs(sin(radians)).toFloat()
        // 1000x500 at 15° (cos 0.966, sin 0.259) gives max(0.966 + 0.129, 0.966 + 0.518) = 1.484.
        val scale = maxOf(cos + sin * h / w, cos + sin * w / h)
        // Falls back to ARGB_8888 when the source reports no config.
        val result = Bitmap.createBitmap(bitmap.width, bitmap.height, bitmap.config ?: Bitmap.Config.ARGB_8888)
        val matrix = Matrix().apply {
            postRotate(Math.toDegrees(radians).toFloat(), w / 2, h / 2)
            postScale(scale, scale, w / 2, h / 2)
        }
        Canvas(result).drawBitmap(bitmap, matrix, Paint(Paint.FILTER_BITMAP_FLAG))
        return result
    }
}
