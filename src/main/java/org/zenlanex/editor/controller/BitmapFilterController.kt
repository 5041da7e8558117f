/*
 * Drives the editor's two filter strips, lookup presets and dust overlays, for both photo and
 * video editing. showItems inflates one view per model item into a LinearLayout and passes taps to
 * a callback, and onSelectBitmapFilter selects the item, builds a PresetFilter or DustFilter and
 * asks EditorActivity to re-render. The getters turn the current selection into GPUImage filters
 * for photos or custom GL filters for video, and return null when nothing is selected. Intensity
 * listeners, the options-panel onClick, reset and resetAll keep the live filter objects in step
 * with the values stored in Presets and Dust. Every re-render passes the cleanMode flag.
 */
package org.zenlanex.editor.controller

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter

import org.zenlanex.App
import org.zenlanex.R
import org.zenlanex.editor.model.CustomDustFilter
import org.zenlanex.editor.model.DustOptions
import org.zenlanex.editor.model.filters.BitmapFilters
import org.zenlanex.editor.model.filters.Dust
import org.zenlanex.editor.model.filters.Presets
import org.zenlanex.editor.model.filters.items.BitmapFilterItem
import org.zenlanex.editor.model.filters.items.PresetItem
import org.zenlanex.editor.model.video.CustomGlLookupTableFilter
import org.zenlanex.editor.model.video.CustomGlOverlayFilter
import org.zenlanex.editor.view.EditorActivity
import org.zenlanex.editor.view.intensity.BaseIntensityView
import org.zenlanex.tools.isUserSubscribed
import org.zenlanex.tools.toPx

/**
 * isVideo decides how preset thumbnails load and which subscription check gates paid items.
 */
internal class BitmapFilterController(
    private val view: EditorActivity,
    private val presets: Presets,
    private val dust: Dust,
    private var isVideo: Boolean
) : View.OnClickListener {

    /**
     * Set when an already selected item is tapped to open its options, and cleared on apply or
     * reset.
     */
    var intensityShown: Boolean = false
    private var selectedDustFilter: DustFilter? = null
    private var selectedLutFilter: PresetFilter? = null
    /**
     * Snapshot of the dust options taken when the options panel opens; resetChangesButton restores
     * from it.
     */
    private var cachedDustOptions: DustOptions? = null
    /**
     * Passed to every applyFilter call so that re-renders keep the mode last set by setClearMode.
     */
    private var cleanMode: Boolean = false

    private fun addItemView(
        pos: Int,
        isPresets: Boolean,
        items: List<BitmapFilterItem>,
        container: LinearLayout
    ): ViewGroup {
        // Inflates without attaching, then sets margins: the first item gets 16dp on the left and
        // the others 8dp; only the last item gets a 16dp right margin. With 3 items, item 2 gets
        // 8dp left and 16dp right.
        val itemView = LayoutInflater
            .from(view)
            .inflate(if (isPresets) R.layout.i_preset else R.layout.i_dust, container, false).apply {
                (layoutParams as LinearLayout.LayoutParams).leftMargin = if (pos == 0) toPx(16) else toPx(8)
                (layoutParams as LinearLayout.LayoutParams).rightMargin = if (pos == items.size - 1) toPx(16) else 0
            }

        // Inserting at pos keeps each child's index equal to its item index, which the getChildAt
        // lookups in marking rely on.
        container.addView(itemView, pos)
        return itemView as ViewGroup
    }

    private fun getCurrentParticle(): Int {
        return dust.getSelectedItemId()
    }

    private fun getCurrentPreset(): Int {
        return presets.getSelectedItemId()
    }

    private fun initItemView(
        pos: Int,
        isPresets: Boolean,
        items: List<BitmapFilterItem>,
        container: LinearLayout,
        onItemClick: (BitmapFilterItem, Int) -> Unit
    ) {
        val itemView = addItemView(pos, isPresets, items, container)
        val item = items[pos]

        // The child read back at pos is the view that was just inserted there.
        markItemViewSelected(pos, if (isPresets) getCurrentPreset() else getCurrentParticle(), container.getChildAt(pos) as ViewGroup, items)

        if (isPresets) {
            // Video sources get a thumbnail loader.
            if (isVideo) {
                (item as PresetItem).loadVideoThumbnail(view.uri, itemView.getChildAt(0) as ImageView)
            } else {
                (item as PresetItem).loadImage(view.uri, itemView.getChildAt(0))
            }
        } else {
            item.loadImage(view.uri, itemView.getChildAt(0))
        }

        (itemView.findViewById(R.id.title) as TextView).apply {
            setText(item.titleId)
            setTextColor(item.textColor)
            setBackgroundColor(item.color)
        }

        // The listener captures the item and its position; all selection logic lives in the
        // caller's onItemClick.
        itemView.setOnClickListener {
            onItemClick(item, pos)
        }
    }

    /**
     * Picks one of three looks: checkmark plus mask for the selected item, lock plus mask for a
     * paid item when isUserSubscribed(isVideo) is false, plain otherwise. Position 0 never shows a
     * checkmark, even when it is the selected item.
     */
    private fun markItemViewSelected(pos: Int, currentVariant: Int, itemView: ViewGroup, items: List<BitmapFilterItem>) {

        val mask = itemView.findViewById(R.id.mask) as View
        val lock = itemView.findViewById(R.id.lock) as ImageView
        val checkmark = itemView.findViewById(R.id.icon) as ImageView
        val title = itemView.findViewById(R.id.title) as TextView

        if (currentVariant == pos && pos != 0) {
            checkmark.visibility = View.VISIBLE
            lock.visibility = View.GONE
            mask.visibility = View.VISIBLE
        } else if (items[pos].paid && !isUserSubscribed(isVideo)){
            if (items[pos].paid && !isUserSubscribed(isVideo)) {
                checkmark.visibility = View.GONE
                lock.visibility = View.VISIBLE
                mask.visibility = View.VISIBLE
            }
        } else {
            checkmark.visibility = View.GONE
            lock.visibility = View.GONE
            mask.visibility = View.GONE
        }
    }

    /**
     * The first parameter is the filters model, not a flag. A Presets instance yields a lookup
     * filter at intensity 1 from the given bitmap; any other model builds a DustFilter that loads
     * the named drawable itself and does not use the bitmap.
     */
    private fun setupBitmapFilter(isPresets: BitmapFilters, bitmap: Bitmap, dustName: String) {
        if (isPresets is Presets) {
            selectedLutFilter = PresetFilter(bitmap, 1f)
        } else {
            selectedDustFilter =
                DustFilter(dustName, dust.size.width, dust.size.height)
        }
    }

    /**
     * Builds a new photo filter on each call from the current dust options, passing inversion as 1
     * or 0.
     */
    fun getDustFilter(): CustomDustFilter? {

        return if (selectedDustFilter == null) {
            null
        } else {
            CustomDustFilter().apply {
                bitmap = selectedDustFilter!!.getBitmap()
                intensity = selectedDustFilter!!.dustOptions.intensity
                inverted = if (selectedDustFilter!!.dustOptions.isInverted) 1 else 0
            }
        }
    }

    fun getDustFilterForVideo(): CustomGlOverlayFilter? {
        return if (selectedDustFilter == null) {
            null
        } else {
            CustomGlOverlayFilter(
                selectedDustFilter!!.getBitmap(),
                selectedDustFilter!!.dustOptions.intensity,
                selectedDustFilter!!.dustOptions.isInverted
            )
        }
    }

    /**
     * Slider values are percentages, so 50 becomes intensity 0.5. With no dust selected the filter
     * is untouched, but a re-render still runs.
     */
    fun getDustIntensityListener(): BaseIntensityView.OnIntensityChangedListener {
        return object : BaseIntensityView.OnIntensityChangedListener {
            override fun onIntensityChanged(value: Int) {
                selectedDustFilter?.dustOptions?.intensity = value / 100f
                view.applyFilter(cleanMode)
            }
        }
    }

    fun getDustName(): String {
        return dust.filterName
    }

    fun getLookupFilter(): GPUImageLookupFilter? {
        return if (selectedLutFilter == null) {
            null
        } else {
            GPUImageLookupFilter(selectedLutFilter!!.getIntensity()).apply {
                bitmap = selectedLutFilter!!.getBitmap()
            }
        }
    }

    fun getLookupFilterForVideo(): CustomGlLookupTableFilter? {
        return if (selectedLutFilter == null) {
            null
        } else {
            CustomGlLookupTableFilter(selectedLutFilter!!.getBitmap(), selectedLutFilter!!.getIntensity())
        }
    }

    fun getPresetIntensityListener(): BaseIntensityView.OnIntensityChangedListener {
        return object : BaseIntensityView.OnIntensityChangedListener {
            override fun onIntensityChanged(value: Int) {
                selectedLutFilter?.setIntensity(value / 100f)
                view.applyFilter(cleanMode)
            }
        }
    }

    fun getPresetName(): String {
        return presets.filterName
    }

    fun markSelectedItem(recycler: LinearLayout, isPresets: Boolean) {
        val filters = if (isPresets) presets else dust

        filters.getItems().forEachIndexed { pos, _ ->
            markItemViewSelected(
                pos, filters.getSelectedItemId(),
                recycler.getChildAt(pos) as ViewGroup, filters.getItems()
            )
        }
    }

    /**
     * Handles the options panel buttons; every branch except apply re-renders with the current
     * cleanMode.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.applyChangesButton -> {
                intensityShown = false
                if (selectedLutFilter != null) {
                    // Stores the live intensity back in the model as a percentage, so 0.75 is kept
                    // as 75; reset reads these stored values.
                    presets.setValue(((selectedLutFilter?.getIntensity() ?: 1f) * 100).toInt())
                }
                if (selectedDustFilter != null) {
                    dust.setValue(((selectedDustFilter?.dustOptions?.intensity ?: 1f) * 100).toInt())
                }
                this.view.applyChanges()
            }
            R.id.flipDustHorizontal -> {
                selectedDustFilter?.flipHorizontal()
                this.view.applyFilter(cleanMode)
            }
            R.id.flipDustVertical -> {
                selectedDustFilter?.flipVertical()
                this.view.applyFilter(cleanMode)
            }
            R.id.invertDust -> {
                selectedDustFilter?.invert()
                this.view.applyFilter(cleanMode)
            }
            R.id.resetChangesButton -> {
                // Restores the options captured when the panel was opened (as a copy, so a second
                // reset still has them) and rebuilds the bitmap, discarding flips, rotations and
                // inversions made since.
                cachedDustOptions?.let {
                    selectedDustFilter?.dustOptions = DustOptions(it)
                    selectedDustFilter?.applyChanges()
                }
                this.view.resetChanges()
                this.view.applyFilter(cleanMode)
            }
            R.id.rotateDust -> {
                selectedDustFilter?.rotate()
                this.view.applyFilter(cleanMode)
            }
        }
    }

    /**
     * Handles a tap on a strip item, either by changing the selection or by opening the options
     * for the item that is already selected.
     */
    fun onSelectBitmapFilter(
        position: Int,
        item: BitmapFilterItem,
        isPresets: Boolean,
        recycler: LinearLayout,
        showFilterOptions: (value: Int, name: Int) -> Unit
    ) {
        val filters = if (isPresets) presets else dust
        val currentVariant = filters.getSelectedItemId()

        when {
            // Position 0 is the empty choice and clears the live filter for that strip.
            position == 0 -> {
                filters.selectItem(position)
                markSelectedItem(recycler, isPresets)

                if (isPresets) {
                    selectedLutFilter = null
                } else {
                    selectedDustFilter = null
                }

                this.view.applyFilter(cleanMode)
            }

            // If the model returns no bitmap, the method returns after updating the marks, so the
            // filter is not rebuilt and no re-render happens.
            currentVariant != position -> {
                filters.selectItem(position)
                markSelectedItem(recycler, isPresets)
                setupBitmapFilter(filters, filters.getFilterBitmap() ?: return, item.filterName)
                this.view.applyFilter(cleanMode)
            }

            position == 0 -> {
            }

            // Tapping the already selected item opens its intensity options
            else -> {
                intensityShown = true
                // Copies the dust options before editing starts, so resetChangesButton can restore
                // them later.
                cachedDustOptions = DustOptions(selectedDustFilter?.dustOptions)
                showFilterOptions(filters.getValue(), item.titleId)
            }
        }
    }

    /**
     * Rolls the live intensities back to the percentages stored in the models, so a stored 80
     * becomes 0.8.
     */
    fun reset() {
        intensityShown = false

        if (selectedLutFilter != null && selectedLutFilter != null) {
            selectedLutFilter?.setIntensity(presets.getValue() / 100f)
        }
        if (selectedDustFilter != null && selectedDustFilter != null) {
            selectedDustFilter?.dustOptions?.intensity = dust.getValue() / 100f
        }
    }

    /**
     * Clears both model selections and drops the live filters, so all four getters return null
     * afterwards.
     */
    fun resetAll() {
        dust.reset()
        presets.reset()

        selectedLutFilter = null
        selectedDustFilter = null
    }

    fun setClearMode(clearMode: Boolean) {
        this.cleanMode = clearMode
        this.view.applyFilter(clearMode)
    }

    /**
     * Rebuilds the strip from scratch and scrolls back to the start; the item order sets the
     * positions given to the click callback.
     */
    fun showItems(isPresets: Boolean, recycler: LinearLayout, onclick: (BitmapFilterItem, Int) -> Unit) {
        recycler.removeAllViews()
        recycler.scrollTo(0, 0)

        val items = if (isPresets) presets.getItems() else dust.getItems()

        items.forEachIndexed { pos, _ ->
            initItemView(pos, isPresets, items, recycler, onclick)
        }
    }

    /**
     * True if either model reports a change.
     */
    fun wasChanged(): Boolean {
        return presets.wasChanged() || dust.wasChanged()
    }

    /**
     * Holds a lookup bitmap and its intensity; only the intensity can change.
     */
    private class PresetFilter(
        private val bitmap: Bitmap,
        private var intensity: Float
    ) {
        fun getBitmap(): Bitmap {
            return bitmap
        }

        fun getIntensity(): Float {
            return intensity
        }

        fun setIntensity(intensity: Float) {
            this.intensity = intensity
        }
    }

    /**
     * Keeps a scaled, transformed copy of a named drawable. Each option change decodes the
     * resource again and applies the full current options to it, so the stored options alone
     * decide the result.
     */
    private class DustFilter(private val name: String, private val width: Int, private val height: Int) {

        var dustOptions = DustOptions()
        private var copy: Bitmap? = null

        /**
         * Builds the copy at once, so getBitmap works right after construction.
         */
        init {
            applyChanges()
        }

        fun applyChanges() {
            // Frees the previous copy before building the replacement.
            copy?.recycle()

            App.instance.resources.apply {
                // The drawable is found by its resource name at runtime, from the name given to
                // the constructor.
                val resId = getIdentifier(name, "drawable", App.instance.packageName)
                val baseBitmap = BitmapFactory.decodeResource(App.instance.resources, resId)
                val modifiedBitmap = dustOptions.applyChanges(baseBitmap)
                // Scales to the width and height given to the constructor, which come from
                // dust.size.
                copy = Bitmap.createScaledBitmap(modifiedBitmap, width, height, true)
                // The intermediate is freed once the scaled copy exists, unless it is that copy.
                if (copy !== modifiedBitmap) modifiedBitmap.recycle()
            }

        }

        fun flipHorizontal() {
            dustOptions.flipHorizontal()
            applyChanges()
        }

        fun flipVertical() {
            dustOptions.flipVertical()
            applyChanges()
        }

        fun getBitmap(): Bitmap {
            // Never null after construction, because init builds the copy and every rebuild
            // assigns a new one.
            return copy!!
        }

        fun invert() {
            dustOptions.invert()
            applyChanges()
        }

        fun rotate() {
            dustOptions.rotate()
            applyChanges()
        }
    }
}
