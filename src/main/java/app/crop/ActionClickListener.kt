/*
 * Routes clicks from four different screens through one View.OnClickListener, using a kind code
 * fixed by whichever public constructor built the instance. onClick casts target and arg back to
 * the types that constructor took, so each kind only ever sees the pair it was built with. Kind 1
 * forwards an album to the adapter's listener and kind 2 starts a purchase from a promo. Kind 3
 * returns the gallery to its album list, while kind 0 opens an editing panel for a settings tool.
 * Opening a panel follows one order: remember the tool strip's scroll offset, build and wire the
 * panel view, replace the controls content with it, then post a TaskRunnable on the image
 * container.
 */
package app.crop

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import maps.Ranges
import com.theartofdev.edmodo.cropper.CropImageView
import db.Album
import kotlin.Pair
import gallery.ui.GalleryFragment
import org.zenlanex.subscriptions.entity.SubscriptionEntity
import app.editor.intensity.ColorPresetListener
import app.editor.options.HslEditorController
import app.editor.options.IntensityEditorController
import app.editor.options.WhiteBalanceEditorController
import app.tasks.TaskRunnable
import promo.paywall.ValentinePromo
import app.image.ViewUtils
import cropping.CropImageRunnable
import app.editor.SettingsItem
import org.zenlanex.R
import org.zenlanex.editor.view.DialogActivity
import org.zenlanex.editor.view.intensity.HSLIntensityView
import org.zenlanex.editor.view.intensity.IntensityView
import org.zenlanex.editor.view.intensity.StraightenView
import org.zenlanex.editor.view.intensity.WhiteBalanceView
import org.zenlanex.gallery.view.GalleryActivity
import org.zenlanex.gallery.adapter.AlbumsAdapter

/**
 * Holds no state beyond the three values passed in; the same instance can be clicked any number of
 * times and repeats the same action.
 */
class ActionClickListener : View.OnClickListener {
    /**
     * Kind 1 pairs an albums adapter with the album its row shows.
     */
    constructor(ref: AlbumsAdapter, tag: Album) : this(1, ref, tag)
    /**
     * Kind 0 pairs the settings controller with the tool item whose id picks the panel to open.
     */
    constructor(ref: SettingsController, tag: SettingsItem) : this(0, ref, tag)
    /**
     * Kind 2 accepts a null subscription; onClick then does nothing.
     */
    constructor(ref: SubscriptionEntity?, tag: ValentinePromo) : this(2, ref, tag)
    /**
     * Kind 3 is also the else branch in onClick, so any kind other than 0, 1 and 2 is treated as
     * this one.
     */
    constructor(ref: GalleryFragment, tag: Activity) : this(3, ref, tag)

    /**
     * Set only by the private constructor, so it is always one of 0 to 3.
     */
    val kind: Int
    /**
     * Typed as Any? because its real type depends on kind; onClick's casts rely on the constructor
     * pairing.
     */
    val target: Any?
    val arg: Any?

    private constructor(kind: Int, target: Any?, arg: Any?) {
        this.kind = kind
        this.target = target
        this.arg = arg
    }

    /**
     * Each branch casts target and arg unchecked, which holds only because kind and the pair are
     * always set together.
     */
    override fun onClick(v: View) {
        when (kind) {
            1 -> {
                val adapter = target as AlbumsAdapter
                val album = arg as Album
                // When the adapter has no listener, the click is ignored.
                val listener = adapter.listener
                listener?.onAlbumSelected(album)
            }
            0 -> {
                val controller = target as SettingsController
                val effectTool = arg as SettingsItem
                // This local kind is the tool id and shadows the class field inside this branch.
                val kind = effectTool.id
                val titleRes = effectTool.title
                // Type 11 opens a dialog instead of an editing panel
                if (kind == 11) {
                    DialogActivity.show(controller.editor, DialogActivity.RESET)
                } else {
                    val intensities = controller.state.values
                    // Read before the id checks, but only the generic intensity branch uses it;
                    // the other branches index the array themselves.
                    val value = intensities[kind]
                    if (kind == 6) {
                        // White balance uses two adjacent slots: index 6 is temperature and index
                        // 7 is tint, and both are saved as the pair to fall back to.
                        val temperature = intensities[6]
                        val tint = intensities[7]
                        controller.currentWhiteBalance = Pair(temperature, tint)
                        val editor = controller.editor
                        // The strip's horizontal offset is stored before the strip is removed, so
                        // it can be put back when the panel closes; every panel branch does this
                        // before calling removeAllViews.
                        editor.scrollPosition = editor.controls().findViewById<HorizontalScrollView>(R.id.scroll).scrollX
                        val whiteBalanceEditView = ViewUtils.inflate(editor.controls(), R.layout.v_intensity_white_balance) as WhiteBalanceView
                        whiteBalanceEditView.prepare()
                        whiteBalanceEditView.temperature = temperature
                        whiteBalanceEditView.tint = tint
                        // Each seek bar is stored on the view and also reports to it, so the view
                        // receives its own slider changes.
                        val temperatureBar = whiteBalanceEditView.findViewById<SeekBar>(R.id.temperature)
                        whiteBalanceEditView.temperatureBar = temperatureBar
                        temperatureBar.setOnSeekBarChangeListener(whiteBalanceEditView)
                        val tintBar = whiteBalanceEditView.findViewById<SeekBar>(R.id.tint)
                        whiteBalanceEditView.tintBar = tintBar
                        tintBar.setOnSeekBarChangeListener(whiteBalanceEditView)
                        whiteBalanceEditView.temperatureText = whiteBalanceEditView.findViewById(R.id.temperatureValue)
                        whiteBalanceEditView.tintText = whiteBalanceEditView.findViewById(R.id.tintValue)
                        whiteBalanceEditView.findViewById<TextView>(R.id.name).setText(R.string.white_balance)
                        whiteBalanceEditView.tintLabel = whiteBalanceEditView.findViewById(R.id.tintLabel)
                        whiteBalanceEditView.temperatureLabel = whiteBalanceEditView.findViewById(R.id.temperatureLabel)
                        // The settings controller, not this listener, handles apply and reset.
                        whiteBalanceEditView.setApplyListener(editor.settingsController)
                        whiteBalanceEditView.setResetListener(editor.settingsController)
                        editor.controls().removeAllViews()
                        editor.controls().addView(whiteBalanceEditView)
                        val whiteBalanceEditController = WhiteBalanceEditorController(whiteBalanceEditView, editor)
                        val container = editor.imageContainer()
                        // Posting to the image container runs the controller after the current
                        // layout pass, once the new panel is attached.
                        container.post(TaskRunnable(editor, whiteBalanceEditController))
                    } else if (kind == 8) {
                        val intensity = intensities[8]
                        // Straightening stores its angle as a (tool id, value) pair in
                        // currentEffect, the same pair shape the generic branch uses.
                        controller.currentEffect = Pair(kind, intensity)
                        val editor = controller.editor
                        editor.scrollPosition = editor.controls().findViewById<HorizontalScrollView>(R.id.scroll).scrollX
                        val cropEditView = ViewUtils.inflate(editor.controls(), R.layout.v_crop) as StraightenView
                        cropEditView.prepare()
                        cropEditView.angle = intensity
                        val straightenBar = cropEditView.findViewById<SeekBar>(R.id.straighten)
                        cropEditView.straightenBar = straightenBar
                        straightenBar.setOnSeekBarChangeListener(cropEditView)
                        cropEditView.intensityValue = cropEditView.findViewById(R.id.intensityValue)
                        cropEditView.findViewById<TextView>(R.id.name).setText(R.string.correction)
                        cropEditView.rotateButton = cropEditView.findViewById(R.id.rotate)
                        // From here on, controller names the crop controller, not the settings
                        // controller above.
                        val controller = editor.settingsController.cropController
                        editor.setExpanded(false)
                        editor.hideHint()
                        // Swap the GPU preview for a crop view
                        val cropView = editor.layoutInflater.inflate(R.layout.v_cropimage, editor.imageContainer(), false) as CropImageView
                        editor.cropImageView = cropView
                        editor.cropView().setScaleType(CropImageView.ScaleType.FIT_CENTER)
                        val layoutParams = FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT)
                        // The 16 dp side margins are converted to pixels through ViewUtils.dpToPx
                        // before being applied.
                        val margin = 16
                        layoutParams.gravity = Gravity.CENTER
                        layoutParams.marginStart = ViewUtils.dpToPx(margin)
                        layoutParams.marginEnd = ViewUtils.dpToPx(margin)
                        editor.cropView().setLayoutParams(layoutParams)
                        // Order matters: the GPU image is freed, the GPU view is detached and the
                        // reference is cleared before the crop view is added, so only one preview
                        // is in the container at a time.
                        editor.requireImageView().getGPUImage().deleteImage()
                        editor.imageContainer().removeView(editor.requireImageView())
                        editor.imageView = null
                        editor.imageContainer().addView(editor.cropImageView)
                        val cropImageView = editor.cropView()
                        // Posted on the crop view itself, so the runnable runs after that view has
                        // been added to the container.
                        cropImageView.post(CropImageRunnable(editor, cropEditView, controller))
                    } else if (kind == 10) {
                        val colorMap = controller.state.colorMap
                        // currentHsl keeps its own copy of the color map from before editing.
                        controller.currentHsl = Ranges.copy(colorMap)
                        val editor = controller.editor
                        val map = Ranges.copy(colorMap)
                        editor.scrollPosition = editor.controls().findViewById<HorizontalScrollView>(R.id.scroll).scrollX
                        val hslEditView = ViewUtils.inflate(editor.controls(), R.layout.v_intensity_hsl) as HSLIntensityView
                        hslEditView.prepare()
                        // Wrapping the map in a new HashMap means entries the view puts into hsl
                        // do not change the map held in currentHsl.
                        hslEditView.hsl = HashMap(map)
                        hslEditView.hue = hslEditView.findViewById(R.id.hue)
                        hslEditView.sat = hslEditView.findViewById(R.id.saturation)
                        hslEditView.lum = hslEditView.findViewById(R.id.lightness)
                        hslEditView.hueBackground = hslEditView.findViewById(R.id.hueBg)
                        hslEditView.satBackground = hslEditView.findViewById(R.id.satBg)
                        hslEditView.lightnessBackground = hslEditView.findViewById(R.id.lumBg)
                        // All three sliders report to the same view, which must tell them apart by
                        // the SeekBar it receives.
                        hslEditView.hue.setOnSeekBarChangeListener(hslEditView)
                        hslEditView.sat.setOnSeekBarChangeListener(hslEditView)
                        hslEditView.lum.setOnSeekBarChangeListener(hslEditView)
                        hslEditView.hueLabel = hslEditView.findViewById(R.id.hueLabel)
                        hslEditView.satLabel = hslEditView.findViewById(R.id.saturationLabel)
                        hslEditView.lumLabel = hslEditView.findViewById(R.id.lightnessLabel)
                        hslEditView.hueValue = hslEditView.findViewById(R.id.hueValue)
                        hslEditView.satValue = hslEditView.findViewById(R.id.satValue)
                        hslEditView.lumValue = hslEditView.findViewById(R.id.lumValue)
                        val colors = hslEditView.findViewById<RadioGroup>(R.id.colors)
                        hslEditView.colors = colors
                        // Choosing a color in the radio group goes through ColorPresetListener to
                        // the HSL view.
                        colors.setOnCheckedChangeListener(ColorPresetListener(hslEditView))
                        hslEditView.findViewById<TextView>(R.id.name).setText(R.string.hsl)
                        hslEditView.setApplyListener(editor.settingsController)
                        hslEditView.setResetListener(editor.settingsController)
                        editor.controls().removeAllViews()
                        editor.controls().addView(hslEditView)
                        val hslEditController = HslEditorController(hslEditView, editor)
                        val container = editor.imageContainer()
                        container.post(TaskRunnable(editor, hslEditController))
                    } else {
                        controller.currentEffect = Pair(kind, value)
                        // Tools 2, 3 and 4 build a non-centered slider; every other id that
                        // reaches this branch gets a centered one. For example, id 5 passes true.
                        val centered = kind != 2 && kind != 3 && kind != 4
                        val editor = controller.editor
                        editor.scrollPosition = editor.controls().findViewById<HorizontalScrollView>(R.id.scroll).scrollX
                        val intensityEditView = IntensityView.newInstance(centered, value, titleRes, editor.controls())
                        intensityEditView.setApplyListener(editor.settingsController)
                        intensityEditView.setResetListener(editor.settingsController)
                        editor.controls().removeAllViews()
                        editor.controls().addView(intensityEditView)
                        // Passing null clears the tool highlight while the slider panel is shown.
                        editor.highlightTool(null)
                        val intensityEditController = IntensityEditorController(intensityEditView, editor)
                        val container = editor.imageContainer()
                        container.post(TaskRunnable(editor, intensityEditController))
                    }
                }
                // Every branch except the dialog hides the tool strip, so the dialog leaves the
                // tools visible behind it.
                if (effectTool.id != 11) controller.editor.setToolsVisibility(View.GONE)
            }
            2 -> {
                val picked: SubscriptionEntity? = target as SubscriptionEntity?
                val promo: ValentinePromo = arg as ValentinePromo
                // Without a selected subscription, or when the promo has no presenter, nothing is
                // bought.
                if (picked != null) promo.presenter?.onPurchaseClicked(picked, "valentine2022")
            }
            else -> {
                val gallery = target as GalleryFragment
                val activity = arg as Activity
                // Shows the album list again, clears the current selection and, only when the host
                // is a GalleryActivity, hides its editor chooser.
                gallery.albumsContainer.visibility = View.VISIBLE
                if (activity is GalleryActivity) activity.editorChooser.setVisibility(View.GONE)
                gallery.clearSelection()
            }
        }
    }
}
