/*
 * Dispatches on a mode fixed by the chosen constructor: the three untyped slots keep that
 * constructor's arguments, and onClick casts them back in the same order. In mode 0 the tapped
 * view's index in the ratio container is found, the controller's selected index is toggled and the
 * tints follow it; a new pick clears the crop rect and posts a task with the label's ratio parts.
 * In mode 1 the callback gets the subscription first, then the layout updates its selection and
 * shown option.
 */
package app.crop

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import org.zenlanex.subscriptions.entity.SubscriptionEntity
import com.theartofdev.edmodo.cropper.CropImageView
import app.presets.SubscriptionLayout
import app.tasks.TaskRunnable

/**
 * Serves two kinds of buttons: mode 0 handles the crop ratio buttons,
 * mode 1 handles a tapped subscription entry.
 */
class CropRatioClickListener private constructor(
    private val mode: Int,
    private val first: Any,
    private val second: Any,
    private val third: Any
) : View.OnClickListener {

    /**
     * Slot order here is controller, ratio container, crop view, which the mode 0 branch relies on
     * for its casts.
     */
    constructor(
        controller: CropController,
        ratioContainer: ViewGroup,
        cropImageView: CropImageView
    ) : this(0, controller, ratioContainer, cropImageView)

    /**
     * Slot order here is callback, subscription, layout, matching the casts in the mode 1 branch.
     */
    constructor(
        onSubscriptionSelected: (SubscriptionEntity) -> Unit,
        subscription: SubscriptionEntity,
        subscriptionLayout: SubscriptionLayout
    ) : this(1, onSubscriptionSelected, subscription, subscriptionLayout)

    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                val controller = first as CropController
                val ratioContainer = second as ViewGroup
                val cropImageView = third as CropImageView

                // If the view is not a direct child of the container the index stays -1, so the
                // loop below only sets every child to the normal tint and leaves the controller's
                // index as it was.
                var selectedIndex = -1
                for (i in 0 until ratioContainer.childCount) {
                    if (ratioContainer.getChildAt(i) == view) {
                        selectedIndex = i
                        break
                    }
                }

                for (i in 0 until ratioContainer.childCount) {
                    val container = ratioContainer.getChildAt(i) as FrameLayout

                    if (i == selectedIndex) {
                        // Tapping the ratio already selected deselects it: with index 2 selected,
                        // tapping it again sets the index to -1 and frees the aspect ratio.
                        if (controller.selectedRatioIndex == i) {
                            controller.selectedRatioIndex = -1
                            controller.getIconView(container).drawable.setTint(controller.normalColor)
                            controller.getLabelView(container).setTextColor(controller.normalColor)
                            cropImageView.setCropRect(null)
                            cropImageView.setFixedAspectRatio(false, false)
                        } else {
                            controller.selectedRatioIndex = i
                            controller.getIconView(container).drawable.setTint(controller.selectedColor)
                            controller.getLabelView(container).setTextColor(controller.selectedColor)

                            // The ratio comes from the label text, so a label of "3:4" gives the
                            // parts "3" and "4".
                            val ratioText = controller.getLabelView(container).text
                            val ratioParts = ratioText.split(":")

                            // The rect is cleared and reset first; the posted task runs later on
                            // the view's message queue.
                            cropImageView.setCropRect(null)
                            cropImageView.resetCropRect()
                            cropImageView.post(
                                TaskRunnable(
                                    cropImageView, ratioParts
                                )
                            )
                        }
                    } else {
                        controller.getIconView(container).drawable.setTint(controller.normalColor)
                        controller.getLabelView(container).setTextColor(controller.normalColor)
                    }
                }
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val onSubscriptionSelected = first as (SubscriptionEntity) -> Unit
                val subscription = second as SubscriptionEntity
                val subscriptionLayout = third as SubscriptionLayout

                // The callback runs before the layout shows the new selection.
                onSubscriptionSelected(subscription)
                subscriptionLayout.updateSelection(view)
                subscriptionLayout.showSelectedOption(subscription, subscriptionLayout.getPeriodSuffix())
            }
        }
    }
}
