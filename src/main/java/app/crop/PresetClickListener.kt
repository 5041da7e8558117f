package app.crop

import android.view.View
import app.effect.EffectItem

/** A tap on a strip item: hands the item and its position to the strip's listener. */
class PresetClickListener(
    private val listener: (EffectItem, Int) -> Unit,
    private val item: EffectItem,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        // The position is fixed when this listener is made, so the view needs a new listener if
        // items move.
        listener(item, position)
    }
}
