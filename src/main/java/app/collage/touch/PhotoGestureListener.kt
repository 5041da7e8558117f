/*
 * Handles taps on collage slots for PhotoFrameController, reading and changing its selection and
 * fill state. A single tap selects a filled slot, or, on the already selected slot, removes the
 * photo when the tap hits that slot's delete area. A double tap on the selected slot switches its
 * scale mode and resets zoom and rotation. Tapping an empty slot opens the photo chooser, which
 * asks for enough photos to fill that slot and every other empty one.
 */
package app.collage.touch

import android.content.Intent
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import org.zenlanex.R
import org.zenlanex.editor.view.templates.ChooserPhotoActivity
import org.zenlanex.editor.view.templates.TemplatesActivity

class PhotoGestureListener(val collage: PhotoFrameController) :
    GestureDetector.SimpleOnGestureListener() {

    /**
     * Reports each down event as handled, and GestureDetector passes this on as its result for
     * that event.
     */
    override fun onDown(e: MotionEvent) = true

    override fun onDoubleTap(e: MotionEvent): Boolean {
        val index = collage.findTouchedIndex(e)
        if (index != -1) {
            if (collage.photoFilled[index]) {
                // A double tap on a filled slot that is not selected does nothing.
                if (collage.selectedIndex == index) {
                    collage.photoStore.also { store ->
                        store.scaleTypes[index] = if (store.scaleTypes[index] != 1) 1 else 0
                        // selectedIndex equals index here, so the new size from applyScaleType and
                        // the zoom and rotation resets all land on the tapped slot.
                        collage.photoSizes[collage.selectedIndex] =
                            store.applyScaleType(
                                collage.selectedIndex,
                                store.scaleTypes[collage.selectedIndex],
                                collage.imageContainers[collage.selectedIndex]
                            )
                        collage.photoScales[collage.selectedIndex] = 1f
                        PhotoFrameController.getImageView(
                            collage,
                            collage.imageContainers[collage.selectedIndex]
                        ).rotation = 0f
                    }
                }
            } else {
                openChooser(index)
            }
        }
        return true
    }

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        if (collage.enabled) {
            val index = collage.findTouchedIndex(e)
            if (index != -1) {
                if (collage.photoFilled[index]) {
                    // Selecting another filled slot only swaps which delete button is shown; touch
                    // handlers are not rebuilt as they are in selectPhoto.
                    if (index != collage.selectedIndex) {
                        collage.deleteButtonContainers[index].isVisible = true

                        if (collage.selectedIndex != -1) {
                            collage.deleteButtonContainers[collage.selectedIndex].isInvisible = true
                        }

                        collage.selectedIndex = index
                    } else {
                        val rect = collage.deleteRectangles[index]
                        // The tap must also fall inside the delete rectangle, checked the same way
                        // as in findTouchedIndex, before the photo is dropped.
                        if (e.x in rect.left..rect.right && e.y in rect.bottom..rect.top) {
                            collage.photoFilled[index] = false
                            collage.removePhotoListener.onRemovePhoto(index)
                            // selectedIndex is cleared only after hiding its delete button,
                            // because this line still indexes by it.
                            collage.deleteButtonContainers[collage.selectedIndex].isInvisible = true
                            collage.selectedIndex = -1
                        }
                    }
                } else {
                    openChooser(index)
                }
            }
        }
        return true
    }

    fun openChooser(index: Int) {
        // Collects every other empty slot in ascending order.
        val emptySlots = ArrayList<Int>()

        collage.photoFilled.forEachIndexed { i, filled ->
            if (!filled && i != index) {
                emptySlots += i
            }
        }

        // Puts the tapped slot first. Example: filled [true, false, true, false, false] with index
        // 3 gives slots [3, 1, 4] and a count of 3.
        val slots = Array(emptySlots.size + 1) {
            if (it == 0)
                index
            else {
                emptySlots[it - 1]
            }
        }

        // Requires the overlay's context to be a TemplatesActivity; otherwise the cast throws.
        val activity = collage.overlayView?.context as TemplatesActivity
        // The activity stores the slot order, while the chooser is told only how many photos to
        // return.
        activity.indexesForPhotos = slots
        activity.startActivityForResult(
            Intent(activity, ChooserPhotoActivity::class.java).putExtra("count", slots.size),
            91,
        )
        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down)
    }


}
