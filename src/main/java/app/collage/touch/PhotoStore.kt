package app.collage.touch

import android.widget.FrameLayout
import app.filter.Templates
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Per slot of the shown template: the photo's size and its scale type, 1 to fill the slot
 * (cropping what overflows) or 0 to fit whole inside it.
 */
class PhotoStore {
    /**
     * Sized for the template with the most slots, so any template's slot index fits. An empty
     * template list throws here.
     */
    private val slots = Templates.templates.maxOf { it.configs.size }
    val sizes = arrayOfNulls<Pair<Int, Int>>(slots)
    val scaleTypes = IntArray(slots) { 1 }

    fun clear() {
        sizes.fill(null)
        scaleTypes.fill(1)
    }

    /** Sizes and centres the slot's photo view in [frame] for [scaleType]; returns the new size. */
    fun applyScaleType(index: Int, scaleType: Int, frame: FrameLayout): Pair<Int, Int> {
        scaleTypes[index] = scaleType
        // The slot's size must be stored before this call; a null size throws.
        val (width, height) = sizes[index]!!
        val frameWidth = frame.layoutParams.width
        val frameHeight = frame.layoutParams.height
        val fill = max(frameWidth.toFloat() / width, frameHeight.toFloat() / height)
        val fit = min(frameWidth.toFloat() / width, frameHeight.toFloat() / height)
        // Frame 300x300 and photo 600x400: fill is max(0.5, 0.75) = 0.75, giving 450x300; fit is
        // 0.5, giving 300x200.
        val scale = if (scaleType == 1) fill else fit
        val size = Pair((width * scale).roundToInt(), (height * scale).roundToInt())
        val photo = frame.getChildAt(0)
        photo.layoutParams = photo.layoutParams.apply {
            this.width = size.first
            this.height = size.second
        }
        // Centred in the frame. A filled photo that overflows gets a negative x or y.
        photo.x = (frameWidth - size.first) / 2f
        photo.y = (frameHeight - size.second) / 2f
        photo.scaleX = 1f
        photo.scaleY = 1f
        return size
    }
}
