/*
 * UI-thread step that writes an export's progress into the editor's progress bar. Mode 0 holds the
 * editor directly and is used by VideoExportTask. Mode 1 holds a WeakReference, is used by
 * PendingUriTask, and skips the update once that reference is cleared.
 */
package unnamed;

import android.widget.ProgressBar;

import java.lang.ref.WeakReference;

import org.zenlanex.editor.view.EditorActivity;

public final class ProgressRunnable implements Runnable {
	public final int mode;
	public final Object target;
	public final double progress;

	public ProgressRunnable(EditorActivity target, double progress) {
		this.mode = 0;
		this.target = target;
		this.progress = progress;
	}

	public ProgressRunnable(WeakReference target, double progress) {
		this.mode = 1;
		this.target = target;
		this.progress = progress;
	}

	@Override
	public final void run() {
		switch (this.mode) {
			case 0: {
				EditorActivity editor = (EditorActivity) this.target;
				ProgressBar bar = editor.progressBar;
				if (bar != null) {
					// The value is scaled by 100 and truncated, so 0.456 becomes 45 and 1.0
					// becomes 100.
					bar.setProgress((int) (progress * 100));
				}
				break;
			}
			default: {
				WeakReference activityRef = (WeakReference) this.target;
				EditorActivity editor = (EditorActivity) activityRef.get();
				if (editor != null) {
					ProgressBar bar = editor.progressBar;
					if (bar != null) {
						bar.setProgress((int) (progress * 100));
					}
				}
				break;
			}
		}
	}
}
