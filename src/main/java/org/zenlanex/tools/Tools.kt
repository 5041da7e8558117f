package org.zenlanex.tools

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * The result is truncated, not rounded. For example, 6 dp at density 2.75 is 16.5, which gives 16
 * px. The system display density is used, not a context's configuration.
 */
fun toPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).toInt()

/**
 * Int.toPx() and toPx(dp: Int) both compile to a static toPx(int), so one of them needs a
 * different JVM name.
 */
@JvmName("intToPx")
fun Int.toPx(): Int = toPx(this)

/**
 * Both sizes are taken from the system display metrics, in pixels.
 */
fun screenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels

fun screenHeight(): Int = Resources.getSystem().displayMetrics.heightPixels

/** Inflates [layout] with this group as its parent, without attaching it. */
fun ViewGroup.inflate(layout: Int): View = LayoutInflater.from(context).inflate(layout, this, false)

/** Whether the subscription that unlocks paid video (or photo) filters is active. */
fun isUserSubscribed(isVideo: Boolean): Boolean =
    if (isVideo) org.zenlanex.App.instance.isUserSubscribedToVideo else org.zenlanex.App.instance.isUserSubscribedToPhoto

/** Opens the privacy policy in the browser (the links of app/onboarding/LegalLinkClickListener). */
fun openPrivacyPolicy(view: View) = openLink(view, "https://appmaker.example/privacy-policy/")

/** Opens the terms of use in the browser. */
fun openTermsOfUse(view: View) = openLink(view, "https://appmaker.example/terms_of_use/")

private fun openLink(view: View, url: String) =
    app.image.ViewUtils.linkOpener.launch(view.context, android.net.Uri.parse(url))
