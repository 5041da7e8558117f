package app.editor.options;

import activity.BaseCompatActivity;

import android.view.View;
import android.view.ViewGroup;

import kotlin.jvm.internal.Intrinsics;

import org.zenlanex.R;

/**
 * Base editor screen that routes clicks on the close and save buttons.
 */
public abstract class BaseActivity extends BaseCompatActivity implements View.OnClickListener {
    public static final int UNSET;
    public ViewGroup root;

    static {
        UNSET = 0;
    }

    /**
     * Perform an action on save photo click.
     */
    public abstract void onSavePhoto();

    /**
     * Perform an action on close click.
     */
    public abstract void onCloseEditor();

    /**
     * Posts a UI task on the UI thread.
     */
    public void onMediaSaved() {
        runOnUiThread(new unnamed.UiTask(this, 1));
    }

    @Override
    public void onClick(View v) {
        Intrinsics.checkNotNullParameter(v, "v");
        // Clicks on any other view id are ignored.
        switch (v.getId()) {
            case R.id.closeEditor:
                onCloseEditor();
                break;
            case R.id.savePhoto:
                onSavePhoto();
                break;
        }
    }

    /**
     * Throws while root is still null, either from throwUninitialized or from the throw null after
     * it. A subclass must assign root before calling this.
     */
    public final ViewGroup getRoot() {
        ViewGroup root = this.root;
        if (root != null) {
            return root;
        }
        Intrinsics.throwUninitializedPropertyAccessException("root");
        throw null;
    }
}
