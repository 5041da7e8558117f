/*
 * Keeps the editor's preset and dust strips in step with two palette states and turns a tapped
 * item into the effect that the preview draws. populateList inflates one view per item and gives
 * it a click listener. selectItem then updates the palette, redraws the item badges through
 * refreshItems and updateItemVisibility, and builds a PresetFilter or a DustOverlay. onClick
 * handles the adjustment buttons: dust edits change the overlay's FilterSettings and render it
 * again, apply writes intensities back as percentages, and reset restores the snapshot that
 * selectItem took. Successful selections and dust edits end by calling
 * activity.updatePreview(cleanPreview).
 */
package app.crop

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.effect.EffectItem
import app.effect.PresetEffect
import app.filter.FilterSettings
import org.zenlanex.tools.toPx as dpToPx
import org.zenlanex.tools.isUserSubscribed
import app.palette.DefaultPalette
import app.palette.ExtendedPalette
import app.player.DustLoadTask
import org.zenlanex.App
import org.zenlanex.R
import org.zenlanex.editor.view.EditorActivity

/**
 * Handles the preset and dust strips in the editor, plus the selected preset intensity and dust overlay
 * that the preview shows.
 */
class BitmapFilterController(val activity: EditorActivity,
                             val presetState: ExtendedPalette,
                             val dustState: DefaultPalette,
                             var locked: Boolean) : View.OnClickListener {

    /**
     * Set to null when position 0 of the preset strip is chosen, and replaced with a fresh
     * PresetFilter when another preset is chosen.
     */
    var selectedPreset: PresetFilter? = null

    /**
     * Set to null when position 0 of the dust strip is chosen. Otherwise it holds the overlay
     * built for the last dust item chosen.
     */
    var currentDust: DustOverlay? = null

    /**
     * Copy of the dust filter, taken when the already selected item is tapped again. The reset
     * button restores the overlay from it.
     */
    var savedFilter: FilterSettings? = null
    /**
     * Passed unchanged to every activity.updatePreview call in this class.
     */
    var cleanPreview: Boolean = false
    /**
     * Becomes true when the selected item is tapped a second time and false when changes are
     * applied.
     */
    var intensityShown: Boolean = false

    /**
     * The branches are checked in order. A selected item other than position 0 shows its icon and
     * the mask. A free item, or any item while the subscription for [locked] (video or photo) is
     * active, hides icon, lock and mask and returns early. A locked premium item shows the lock
     * and the mask.
     */
    fun updateItemVisibility(position: Int, selected: Int, itemView: ViewGroup, items: List<EffectItem>) {
        val mask = itemView.findViewById<View>(R.id.mask)
        val lock = itemView.findViewById<ImageView>(R.id.lock)
        val icon = itemView.findViewById<ImageView>(R.id.icon)
        val title = itemView.findViewById<TextView>(R.id.title)
        when {
            selected == position && position != 0 -> {
                icon.visibility = View.VISIBLE
                lock.visibility = View.GONE
            }
            !items[position].isPremium || isUserSubscribed(locked) -> {
                icon.visibility = View.GONE
                lock.visibility = View.GONE
                mask.visibility = View.GONE
                return
            }
            items[position].isPremium && !isUserSubscribed(locked) -> {
                icon.visibility = View.GONE
                lock.visibility = View.VISIBLE
            }
            else -> return
        }
        // Reached only by the first and third branches, so both the selected item and a locked
        // premium item get the mask.
        mask.visibility = View.VISIBLE
    }

    /**
     * Relies on parentView having a child at each index of state.items, in the same order. The
     * child at index i is cast to ViewGroup and styled from items[i].
     */
    fun refreshItems(parentView: LinearLayout, isPresets: Boolean) {
        val state = if (isPresets) presetState else dustState
        var i = 0
        val size = state.items.size
        while (i < size) {
            updateItemVisibility(i, state.firstSelected(), (parentView.getChildAt(i) as ViewGroup), state.items)
            ++i
        }
    }

    /**
     * Position 0 clears the effect: the selected preset bitmap or the current dust overlay.
     */
    fun selectItem(position: Int, item: EffectItem, isPresets: Boolean, parent: LinearLayout, width: Int, height: Int, listener: (Int, Int) -> Unit) {
        // isPresets chooses which palette is read and changed, and which of selectedPreset or
        // currentDust is set.
        val state = if (isPresets) presetState else dustState
        val firstSelected = state.firstSelected()
        if (position == 0) {
            state.select(position)
            refreshItems(parent, isPresets)
            if (isPresets) {
                selectedPreset = null
            } else {
                currentDust = null
            }
        } else {
            // A second tap on the current item does not reselect it. It takes the dust filter
            // snapshot, passes the palette's selected value and the item title to the listener,
            // and returns before any preview update.
            if (firstSelected == position) {
                intensityShown = true
                savedFilter = FilterSettings(currentDust?.filter)
                listener(state.selectedValue(), item.titleResId)
                return
            } else {

                // select the new item
                state.select(position)
                refreshItems(parent, isPresets)
                val selectedIndex = state.firstSelected()
                val selectedBitmap =
                        if (selectedIndex == -1) {
                            BitmapFactory.decodeResource(App.instance().resources, 0)
                        } else {
                            BitmapFactory.decodeResource(App.instance().resources, state.items[selectedIndex].drawableResId)
                        } ?: return
                val name = item.resourceBaseName
                if (state is ExtendedPalette) {
                    // A new preset always starts at intensity 1.0. A dust item instead renders its
                    // overlay at the given width and height.
                    selectedPreset = PresetFilter(selectedBitmap, 1.0f)
                } else {
                    currentDust = DustOverlay(name, width, height)
                }
            }
        }
        // Reached after clearing an effect or building a new one, but not after a second tap on
        // the same item.
        activity.updatePreview(cleanPreview)
    }

    fun populateList(isPresets: Boolean, container: LinearLayout, listener: (EffectItem, Int) -> Unit) {
        // The container is emptied and scrolled back to its start, so the rebuilt strip begins at
        // the left edge.
        container.removeAllViews()
        container.scrollTo(0, 0)
        // The preset strip uses visibleItems, while the dust strip uses the full item list.
        val items = if (isPresets) presetState.visibleItems else dustState.items
        for ((i, item) in items.withIndex()) {
            val itemView = LayoutInflater.from(activity).inflate(if (isPresets) R.layout.i_preset else R.layout.i_dust, container, false)
            (itemView.layoutParams as LinearLayout.LayoutParams).leftMargin = if (i == 0) dpToPx(16) else dpToPx(8)
            (itemView.layoutParams as LinearLayout.LayoutParams).rightMargin = if (i == items.size - 1) dpToPx(16) else 0
            container.addView(itemView, i)
            val parentViewGroup = itemView as ViewGroup
            // The badge state is set while the view is built, so a newly shown strip already marks
            // the selected and locked items.
            updateItemVisibility(i, if (isPresets) presetState.firstSelected() else dustState.firstSelected(), (container.getChildAt(i) as ViewGroup), items)
            val uri = activity.sourceUri
            if (isPresets) {
                // A source URI that contains "video" requires child 0 to be an ImageView.
                // Otherwise any view is used. In both cases the preview load is posted to run
                // later on that view.
                if (uri.toString().contains("video")) {
                    val preset = item as PresetEffect
                    val imageView = parentViewGroup.getChildAt(0) as ImageView
                    imageView.post(DustLoadTask(activity.sourceUri, imageView, preset))
                } else {
                    val preset = item as PresetEffect
                    val previewView = parentViewGroup.getChildAt(0)
                    previewView.post(DustLoadTask(activity.sourceUri, previewView, preset))
                }
            } else {
                // Dust items draw their own thumbnail into child 0 straight away.
                item.apply(uri, parentViewGroup.getChildAt(0))
            }

            parentViewGroup.findViewById<TextView>(R.id.title).apply {
                setText(item.titleResId)
                setTextColor(item.textColor)
                setBackgroundColor(item.color)
            }
            // The listener receives the item and its index in this strip.
            parentViewGroup.setOnClickListener(PresetClickListener(listener, item, i))
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            // Intensities are stored in the selected palette slot as whole percentages, truncated.
            // An intensity of 0.756 is stored as 75, and a dust overlay with no filter is stored
            // as 100.
            R.id.applyChangesButton -> {
                intensityShown = false
                selectedPreset?.let { preset ->
                    val percent = (preset.intensity * 100.0F).toInt()
                    val selected = presetState.firstSelected()
                    presetState.states[selected] = percent
                }
                currentDust?.let { dustOverlay ->
                    val percent = ((dustOverlay.filter?.intensity ?: 1.0F) * 100.0F).toInt()
                    val selected = dustState.firstSelected()
                    dustState.states[selected] = percent
                }
                activity.commitChanges()
                // Apply returns here, so no preview update follows the commit.
                return
            }
            R.id.rotateDust -> {
                // Each dust edit button works only while an overlay exists. It toggles or steps
                // one FilterSettings field, then renders the bitmap again so the preview sees the
                // change.
                currentDust?.let { dustOverlay ->
                    with(dustOverlay.filter) {
                        // Rotation steps 0→90→180→270→0. Any other rotation is left unchanged, but
                        // the overlay is still re-rendered.
                        rotation = when (rotation) {
                            0 -> 90
                            90 -> 180
                            180 -> 270
                            270 -> 0
                            else -> return@with
                        }
                    }
                    dustOverlay.render()
                }
            }
            R.id.invertDust -> {
                currentDust?.let { dustOverlay ->
                    with(dustOverlay.filter) {
                        inverted = !inverted
                    }
                    dustOverlay.render()
                }
            }
            R.id.flipDustVertical -> {
                currentDust?.let { dustOverlay ->
                    with(dustOverlay.filter) {
                        flipped = !flipped
                    }
                    dustOverlay.render()
                }
            }
            R.id.flipDustHorizontal -> {
                currentDust?.let { dustOverlay ->
                    with(dustOverlay.filter) {
                        mirrored = !mirrored
                    }
                    dustOverlay.render()
                }
            }
            R.id.resetChangesButton -> {
                // The saved filter is restored (as a copy, so a second reset still has it) and the
                // overlay rebuilt from it, undoing flips, rotations and inversions.
                savedFilter?.let { filterSettings ->
                    currentDust?.filter = FilterSettings(filterSettings)
                    currentDust?.render()
                }
                activity.resetChanges()
            }
            else -> return
        }
        activity.updatePreview(cleanPreview)
    }

    class PresetFilter(var bitmap: Bitmap, var intensity: Float)

    /**
     * Holds a dust drawable name, the target size, and the bitmap last rendered from that drawable
     * under the current filter.
     */
    class DustOverlay(val resourceName: String, val width: Int, val height: Int) {

        var renderedBitmap: Bitmap? = null
        var filter: FilterSettings

        companion object {
            val dustNames = arrayOf("dust_10", "dust_11", "dust_12", "dust_13", "dust_14", "dust_15")
        }

        /**
         * filter has to be assigned before render(), because render() reads it. A new overlay
         * therefore already has a rendered bitmap.
         */
        init {
            filter = FilterSettings()
            render()
        }

        fun render() {
            // The previous output is recycled first, so a bitmap held by a caller from an earlier
            // render must not be used after this call.
            renderedBitmap?.recycle()
            val drawableId = App.instance().resources.getIdentifier(resourceName, "drawable", App.instance().packageName)
            var source = BitmapFactory.decodeResource(App.instance().resources, drawableId)
            val options = filter
            // The decoded drawable is copied as a mutable bitmap before the transforms are
            // applied.
            source = source.copy(source.config, true)
            if (options.flipped) {
                // Scaling by (1, -1) about the centre flips the image top to bottom. Scaling by
                // (-1, 1) in the next step mirrors it left to right.
                source = options.scaleBitmap(1.0F, -1.0F, source.width / 2.0F, source.height / 2.0F, source)
            }
            if (options.mirrored) {
                source = options.scaleBitmap(-1.0F, 1.0F, source.width / 2.0F, source.height / 2.0F, source)
            }
            if (options.rotation != 0) {
                val width = source.width
                val height = source.height
                val matrix = Matrix()
                matrix.postRotate(options.rotation.toFloat())
                // For 90 or 270 degrees the result has width and height swapped. The final scale
                // then stretches it back to the overlay size.
                source = Bitmap.createBitmap(source, 0, 0, width, height, matrix, true)
            }
            renderedBitmap = Bitmap.createScaledBitmap(source, width, height, true)
            // createScaledBitmap can return its input when no scaling is needed. The check keeps
            // that bitmap from being recycled while it is still the output.
            if (renderedBitmap !== source) source.recycle()
        }
    }
}
