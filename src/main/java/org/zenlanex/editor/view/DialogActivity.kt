/*
 * A confirm dialog run as an activity started for a result. OK sets RESULT_OK and finishes; cancel
 * only finishes, which leaves the default RESULT_CANCELED. Callers pass their own request code to
 * show, and the editor passes RESET, then checks it in onActivityResult.
 */
package org.zenlanex.editor.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import org.zenlanex.R

/** The editor's reset dialog: answers RESULT_OK when the user confirms. */
class DialogActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_dialog)
        findViewById<View>(R.id.ok).setOnClickListener {
            setResult(Activity.RESULT_OK)
            finish()
        }
        findViewById<View>(R.id.cancel).setOnClickListener { finish() }
    }

    companion object {
        const val RESET = 10

        @JvmStatic
        fun show(activity: Activity, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, DialogActivity::class.java), requestCode)
        }
    }
}
