package org.zenlanex.tools

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

fun toPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).toInt()

@JvmName("intToPx")
fun Int.toPx(): Int = toPx(this)

fun screenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels

fun screenHeight(): Int = Resources.getSystem().displayMetrics.heightPixels

/** Inflates [layout] with this group as its parent, without attaching it. */
fun ViewGroup.inflate(layout: Int): View = LayoutInflater.from(context).inflate(layout, this, false)
