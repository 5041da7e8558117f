/*
 * Glide target that builds the straighten and crop-ratio panel once the image bitmap has loaded,
 * then hands a filtered copy of the bitmap to CropController. It records the image size on the
 * activity and fills the ratio row from controller.ratioOptions. It then swaps the panel into the
 * controls area and hides the progress indicator. The indicator is also hidden if the load is
 * cleared.
 */
package app.editor.options

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.crop.CropController
import app.crop.CropRatioClickListener
import org.zenlanex.tools.toPx as dpToPx
import org.zenlanex.tools.inflate
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import org.zenlanex.R
import org.zenlanex.editor.view.EditorActivity
import org.zenlanex.editor.view.intensity.StraightenView

class StraightenImageTarget(
    val activity: EditorActivity,
    val straightenView: StraightenView,
    val controller: CropController,
) : CustomTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        activity.imageWidth = resource.width
        activity.imageHeight = resource.height

        straightenView.setApplyListener(activity.settingsController.straightenListener)
        straightenView.setResetListener(activity.settingsController.straightenListener)
        val recycler = straightenView.findViewById<LinearLayout>(R.id.recycler)
        val options = controller.ratioOptions

        // Each option is a pair of label and icon resource.
        for (i in options.indices) {
            val option = options[i]
            controller.ratioContainer = recycler
            val view = recycler.inflate(R.layout.i_crop_option) as FrameLayout
            val cropView = controller.activity.cropView()
            controller.getIconView(view).setImageResource(option.second)
            controller.getLabelView(view).text = option.first
            view.setOnClickListener(CropRatioClickListener(controller, recycler, cropView))
            // The selected ratio is fully opaque and the others are at half opacity. Margins are
            // 24dp on the left of the first item and 32dp on the rest, with a 24dp right margin
            // only on the last; three options give left margins 24, 32, 32 and right margins 0, 0,
            // 24.
            view.alpha = if (controller.selectedRatioIndex == i) 1f else 0.5f
            (view.layoutParams as LinearLayout.LayoutParams).leftMargin = if (i == 0) 24.dpToPx() else 32.dpToPx()
            (view.layoutParams as LinearLayout.LayoutParams).rightMargin =
                if (i == controller.ratioOptions.size - 1) 24.dpToPx() else 0
            // Inserts at position i, so options keep their list order ahead of any children
            // already in the row.
            recycler.addView(view, i)
        }

        controller.clearSelection()

        activity.controls().removeAllViews()
        activity.controls().addView(straightenView)

        // The current GPU filter is applied before the bitmap reaches the controller, so
        // straightening works on the filtered image.
        val bitmap = activity.gpuImage.getBitmapWithFilterApplied(resource)

        controller.setInitialBitmap(bitmap)
        straightenView.setOnStraightenChangedListener(controller)
        activity.hideProgress()
    }

    /**
     * Clears the progress indicator even when no bitmap arrives.
     */
    override fun onLoadCleared(drawable: Drawable?) {
        activity.hideProgress()
    }

}
