/*
 * Turns an EffectState into the set of GPU filters used for video. getFilters asks the state which
 * settings apply and maps each one to a filter through getFilter. It adds the exposure and
 * contrast pair when setting 0 applies, and it always ends with one HSL filter. Setting 0 has no
 * case in getFilter, and setting 7 is read only as the tint inside case 6.
 */
package org.zenlanex.editor.controller

import android.graphics.Bitmap
import com.daasuu.gpuv.egl.filter.GlContrastFilter
import com.daasuu.gpuv.egl.filter.GlExposureFilter
import com.daasuu.gpuv.egl.filter.GlFilter
import com.daasuu.gpuv.egl.filter.GlSaturationFilter
import com.daasuu.gpuv.egl.filter.GlWhiteBalanceFilter
import org.zenlanex.R
import app.editor.EffectState
import org.zenlanex.editor.model.video.CustomGlGrainFilter
import org.zenlanex.editor.model.video.CustomGlHighlightsFilter
import org.zenlanex.editor.model.video.CustomGlHslFilter
import org.zenlanex.editor.model.video.CustomGlShadowsFilter

class VideoFilterBuilder(private val settings: EffectState) {

    /**
     * Reused across calls: getFilters clears and returns this same set, so a set from an earlier
     * call is emptied by the next call; mutableSetOf keeps insertion order.
     */
    private val filters = mutableSetOf<GlFilter>()

    private fun getExposure(applicableSettings: List<Int>): Set<GlFilter>? {
        if (applicableSettings.contains(0)) {
            val value = settings.transformIntensity(0)
            // Brightening adds more contrast than darkening removes: 0.5 gives boost 0.4 and
            // contrast 1.96, while -0.4 gives boost -0.1 and contrast 0.81.
            val boost = value * if (value > 0) .8f else .25f
            return setOf(
                GlExposureFilter().also { it.setExposure(value) },
                GlContrastFilter().also { it.setContrast((1f + boost) * (1f + boost)) }
            )
        } else return null
    }

    private fun getFilter(setting: Int, grain: Bitmap): GlFilter? {
        return when (setting) {
            1 -> {
                val value = settings.transformIntensity(1)
                // Squaring keeps contrast non-negative; an intensity of 0.2 gives 1.44, and 0
                // leaves it at 1.
                val contrast = (1f + value) * (1f + value)
                GlContrastFilter().also { it.setContrast(contrast) }
            }
            2 -> CustomGlHighlightsFilter(settings.transformIntensity(2))

            3 -> CustomGlShadowsFilter(settings.transformIntensity(3))
            4 -> CustomGlGrainFilter(settings.transformIntensity(4), grain)
            5 -> {
                val value = settings.transformIntensity(5)
                GlSaturationFilter().also { it.setSaturation(value) }
            }
            6 -> {
                val temperature = settings.transformIntensity(6)
                val tint = settings.transformIntensity(7)
                GlWhiteBalanceFilter().also {
                    it.setTemperature(temperature)
                    it.setTint(tint)
                }
            }
            else -> null
        }
    }

    private fun getHSL(): CustomGlHslFilter {
        // Only the six named colour keys are passed on; other keys in colorMap are dropped.
        val hslSettings = hashMapOf<String, Any?>()
        settings.colorMap.forEach { (key, value) ->
            when (key) {
                R.color.orange -> hslSettings["orange"] = value
                R.color.green -> hslSettings["green"] = value
                R.color.purple -> hslSettings["purple"] = value
                R.color.yellow -> hslSettings["yellow"] = value
                R.color.red -> hslSettings["red"] = value
                R.color.blue -> hslSettings["blue"] = value
            }
        }
        return CustomGlHslFilter(CustomGlHslFilter.setupShader(hslSettings))
    }

    internal fun getFilters(grain: Bitmap): Set<GlFilter> {
        filters.clear()
        val applicableSettings = settings.getApplicableSettings()
        applicableSettings.forEach {
            val filter = getFilter(it, grain)
            if (filter != null)
                filters.add(filter)
        }
        val exposures = getExposure(applicableSettings)
        if (exposures != null) filters.addAll(exposures)
        // Added after every other filter, even when no setting applies.
        filters.add(getHSL())

        return filters
    }
}
