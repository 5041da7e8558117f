/*
 * Fades views in and out and builds a placeholder-grid background sized to the screen. Both
 * visibility helpers hand off to animAlpha, which runs a 100 ms linear fade to the target alpha.
 */
package org.zenlanex.gallery.view

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.core.content.ContextCompat
import org.zenlanex.R
import org.zenlanex.tools.screenHeight
import org.zenlanex.tools.screenWidth
import org.zenlanex.tools.toPx

fun View.animAlpha(from: Float, to: Float) {
    animate().alpha(to).setDuration(100).setInterpolator(LinearInterpolator()).start()
}

// Builds a screen-sized white bitmap tiled with photo placeholders.
fun Activity.getBackground(photoSize: Int): BitmapDrawable {
    val width = screenWidth()
    val height = screenHeight()
    val paint = Paint()
    paint.color = Color.WHITE
    // RGB_565 has no alpha channel, so the white fill gives an opaque base.
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
    val canvas = Canvas(bitmap)
    canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
    // If the placeholder drawable cannot be loaded, the plain white bitmap is returned.
    val drawable = ContextCompat.getDrawable(this, R.drawable.ic_photo_placeholder) ?: return BitmapDrawable(resources, bitmap)
    // Rows start at 62.toPx() down. Each tile steps by photoSize plus gap, so photoSize 100 with
    // gap 6 gives x = 0, 106, 212.
    var y = 62.toPx()
    val gap = 6.toPx()
    while (y < height) {
        var x = 0
        // The last tile in a row or column may overrun the edge; the canvas clips it.
        while (x < width) {
            drawable.setBounds(x, y, x + photoSize, y + photoSize)
            drawable.draw(canvas)
            x += photoSize + gap
        }
        y += photoSize + gap
    }
    return BitmapDrawable(resources, bitmap)
}

fun View.hide() {
    visibility = View.GONE
    animAlpha(1f, 0f)
}

fun View.show() {
    visibility = View.VISIBLE
    animAlpha(0f, 1f)
}
