package org.zenlanex.editor.view.intensity

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSeekBar

/** The panels' slider; it remembers the value it opened with. */
class IntensitySeekBar(context: Context, attrs: AttributeSet?) : AppCompatSeekBar(context, attrs) {
    var initialProgress = 0
}
