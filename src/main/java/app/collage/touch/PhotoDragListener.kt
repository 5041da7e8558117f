package app.collage.touch

/** Turns the selected slot's photo by the angle [DragHelper] measures between two fingers. */
class PhotoDragListener(val controller: PhotoFrameController) {

    fun onRotate(degrees: Float) {
        val index = controller.selectedIndex
        // -1 means no slot is selected, and the twist is ignored.
        if (index == -1) return
        val photo = PhotoFrameController.getImageView(controller, controller.imageContainers[index])
        // Adds to the current rotation, so the deltas accumulate.
        photo.rotation += degrees
    }
}
