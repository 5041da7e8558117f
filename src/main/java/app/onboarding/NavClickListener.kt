package app.onboarding

import android.app.Activity
import android.net.Uri
import android.view.View
import app.image.ViewUtils

/**
 * Type 0 opens the terms page in the browser; every other type acts as a back press.
 */
class NavClickListener(
  private val type: Int
) : View.OnClickListener {
  companion object {
    val termsClick = NavClickListener(0)
    val backClick = NavClickListener(1)
  }

  override fun onClick(v: View) {
    when (type) {
      0 -> {
        ViewUtils.linkOpener.launch(
          v.context,
          Uri.parse("https://app-vendor.example/terms_of_use/")
        )
      }
      else -> {
        (v.context as Activity).onBackPressed()
      }
    }
  }
}
