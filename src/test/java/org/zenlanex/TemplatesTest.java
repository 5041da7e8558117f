package org.zenlanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.zenlanex.editor.view.templates.TemplatesActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplatesTest {

    static Uri photo(String name, int color) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return Uri.fromFile(file);
    }

    static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }

    static ImageView slotPhoto(FrameLayout container, int slot) {
        return (ImageView) ((FrameLayout) container.getChildAt(slot)).getChildAt(0);
    }

    @Test
    public void openedWithOnePhotoTemplateZeroShowsItInSlotZero() throws Exception {
        Uri uri = photo("first", Color.RED);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TemplatesActivity.class).putExtra("media", uri);
        TemplatesActivity activity = Robolectric.buildActivity(TemplatesActivity.class, intent).setup().get();
        FrameLayout container = activity.findViewById(R.id.container);
        waitFor(() -> container.getChildCount() == 1 && uri.equals(slotPhoto(container, 0).getTag()));
        assertEquals(View.VISIBLE, slotPhoto(container, 0).getVisibility());
    }
}
