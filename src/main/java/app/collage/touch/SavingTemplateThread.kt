/*
 * Runs off the main thread. It reads the laid-out views' positions, rotations and scales and
 * replays them as canvas transforms, so the saved picture matches the screen. Only setResult and
 * finish return to the UI thread.
 */
package app.collage.touch

import android.app.Activity
import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.widget.FrameLayout
import android.widget.ImageView
import app.filter.Template

/**
 * The saving thread: composes the template picture and, over it, each slot's photo as the user
 * placed it on screen into one 1080 x 1920 JPEG in the device's pictures, then finishes the screen
 * with RESULT_OK. Screen points map to the design frame as (point - offset) / scale.
 */
class SavingTemplateThread(
    val photosContainer: FrameLayout,
    val template: Template,
    val photos: Array<Uri?>,
    val templateDrawable: Int,
    val scaleX: Float,
    val scaleY: Float,
    val offsetX: Int,
    val offsetY: Int
) : Thread() {

    override fun run() {
        val activity = photosContainer.context as Activity
        val result = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val paint = Paint(Paint.FILTER_BITMAP_FLAG)
        BitmapFactory.decodeResource(activity.resources, templateDrawable)?.let {
            canvas.drawBitmap(it, null, Rect(0, 0, WIDTH, HEIGHT), paint)
        }
        for (i in template.configs.indices) {
            // photos is indexed by config position, so it needs at least as many entries as
            // template.configs. A slot with no Uri, or whose ImageView holds no BitmapDrawable, is
            // skipped and the template shows through there.
            if (photos[i] == null) continue
            val frame = photosContainer.getChildAt(i)
            val photo = (frame as FrameLayout).getChildAt(0) as ImageView
            val bitmap = (photo.drawable as? BitmapDrawable)?.bitmap ?: continue
            canvas.save()
            // Canvas operations apply to later drawing in reverse order. A photo point therefore
            // goes through the photo's scale and rotation, the frame's clip and rotation and the
            // frame's position, then has the offset subtracted and is divided by the scale. For
            // example, with scaleX 0.5 and offsetX 20, screen x 120 lands at (120 - 20) / 0.5 =
            // 200 in the 1080-wide output.
            canvas.scale(1 / scaleX, 1 / scaleY)
            canvas.translate(-offsetX.toFloat(), -offsetY.toFloat())
            canvas.translate(frame.x, frame.y)
            canvas.rotate(frame.rotation, frame.width / 2f, frame.height / 2f)
            // The clip comes after the frame's rotation and is in frame-local coordinates, so the
            // photo is cut to the slot's rotated outline, as on screen.
            canvas.clipRect(0, 0, frame.width, frame.height)
            canvas.translate(photo.x, photo.y)
            canvas.rotate(photo.rotation, photo.width / 2f, photo.height / 2f)
            canvas.scale(photo.scaleX, photo.scaleY, photo.width / 2f, photo.height / 2f)
            canvas.drawBitmap(bitmap, null, Rect(0, 0, photo.width, photo.height), paint)
            canvas.restore()
        }
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, "frame_${System.currentTimeMillis()}.jpeg")
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            if (Build.VERSION.SDK_INT >= 29) put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
        }
        val resolver = activity.contentResolver
        // When insert or openOutputStream gives null, no JPEG is written; the finish below runs
        // either way.
        resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)?.let { uri ->
            resolver.openOutputStream(uri)?.use { result.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        activity.runOnUiThread {
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }
    }

    companion object {
        const val WIDTH = 1080
        const val HEIGHT = 1920
    }
}
