package tasks

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.crop.ActionClickListener
import app.crop.SettingsController
import app.editor.EffectState
import app.tasks.TaskRunnable
import org.zenlanex.R
import org.zenlanex.tools.inflate

/** Adds the tool at [index] of the tool menu to the strip; its title is fitted once it is laid out. */
class LayoutPostTask(
    private val layout: LinearLayout,
    private val index: Int,
    private val controller: SettingsController
) : Runnable {
    override fun run() {
        val item = EffectState.SETTINGS_ITEMS[index]
        val view = layout.inflate(R.layout.i_settings_item)
        view.findViewById<ImageView>(R.id.icon).setImageResource(item.drawable)
        val title = view.findViewById<TextView>(R.id.title)
        title.setText(item.title)
        view.setOnClickListener(ActionClickListener(controller, item))
        layout.addView(view, index)
        title.post(TaskRunnable(title, item))
    }
}
