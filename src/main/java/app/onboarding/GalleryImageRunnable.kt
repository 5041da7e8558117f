/*
 * Reads the view's width, so it relies on running after layout; it shows a drawable scaled to that
 * width, with type 0 using the filters image and any other type the instruments image plus a
 * larger bottom margin.
 */
package app.onboarding

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import org.zenlanex.R

class GalleryImageRunnable(
  private val fragment: OnboardingPageFragment,
  private val galleryView: AppCompatImageView,
  private val type: Int
) : Runnable {
  override fun run() {
    when (type) {
      0 -> {
        galleryView.setImageBitmap(fragment.loadScaledBitmap(galleryView, R.drawable.ic_onboarding_page_1_filters))
      }
      else -> {
        val bitmap = fragment.loadScaledBitmap(galleryView, R.drawable.ic_onboarding_page_2_instruments)
        // Decoded only for its aspect ratio: in a 1080px-wide view a 540x600 image scales to
        // 1200px tall, so a 1000px-tall second image adds 200px of margin.
        val firstPageBitmap = BitmapFactory.decodeResource(
          fragment.resources,
          R.drawable.ic_onboarding_page_1_filters,
          BitmapFactory.Options().apply {
            inPreferredConfig = Bitmap.Config.RGB_565
          }
        )
        // Grow the bottom margin by the height difference to the first page's scaled image
        val offset = (galleryView.width.toDouble() / firstPageBitmap.width * firstPageBitmap.height - bitmap.height).toInt()
        (galleryView.layoutParams as ConstraintLayout.LayoutParams).bottomMargin += offset
        galleryView.requestLayout()
        galleryView.setImageBitmap(bitmap)
      }
    }
  }
}
