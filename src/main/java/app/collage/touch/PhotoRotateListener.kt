package app.collage.touch

/** Turns the selected slot's photo by the angle [RotateHelper] measures between two fingers. */
class PhotoRotateListener(val controller: PhotoFrameController) {

    fun onRotate(degrees: Float) {
        val index = controller.selectedIndex
        if (index == -1) return
        val photo = PhotoFrameController.getImageView(controller, controller.imageContainers[index])
        photo.rotation += degrees
    }
}
