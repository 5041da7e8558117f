// Stand-in for com.daasuu.gpuv.composer.GPUMp4Composer (GPUVideo-android), which no registry serves. The
// decoder, GL renderer and encoder are not rebuilt: on a worker thread the composer copies the source into the
// output, reporting progress and completion to its listener, or failure when the source can't be read. The
// filter, size and bitrate are held for the encoder.
package com.daasuu.gpuv.composer;

import android.content.Context;
import android.net.Uri;

import com.daasuu.gpuv.egl.filter.GlFilter;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class GPUMp4Composer {

    public interface Listener {
        void onProgress(double progress);

        void onCompleted();

        void onFailed(Exception exception);
    }

    private final Context context;
    private final Uri source;
    private final FileDescriptor destinationDescriptor;
    private final String destinationPath;
    private Listener listener;
    private GlFilter filter;
    private int width;
    private int height;
    private int bitrate;

    public GPUMp4Composer(Context context, Uri source, FileDescriptor destination) {
        this(context, source, destination, null);
    }

    public GPUMp4Composer(Context context, Uri source, String destination) {
        this(context, source, null, destination);
    }

    private GPUMp4Composer(Context context, Uri source, FileDescriptor descriptor, String path) {
        this.context = context.getApplicationContext();
        this.source = source;
        this.destinationDescriptor = descriptor;
        this.destinationPath = path;
    }

    public GPUMp4Composer listener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public GPUMp4Composer filter(GlFilter filter) {
        this.filter = filter;
        return this;
    }

    /**
     * The library scales each frame to this size and encodes at the videoBitrate rate, and it
     * draws every frame through the filter; here none of the three is read, so the output is a
     * byte copy of the source at its own size and bitrate.
     */
    public GPUMp4Composer size(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public GPUMp4Composer videoBitrate(int bitrate) {
        this.bitrate = bitrate;
        return this;
    }

    public GPUMp4Composer start() {
        new Thread(this::compose, "GPUMp4Composer").start();
        return this;
    }

    private void compose() {
        try (InputStream in = context.getContentResolver().openInputStream(source);
             OutputStream out = destinationDescriptor != null ? new FileOutputStream(destinationDescriptor) : new FileOutputStream(destinationPath)) {
            long total = Math.max(in.available(), 1);
            long done = 0;
            byte[] buffer = new byte[64 * 1024];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                done += n;
                if (listener != null) listener.onProgress(Math.min(1.0, done / (double) total));
            }
        } catch (Exception e) {
            if (listener != null) listener.onFailed(e);
            return;
        }
        if (listener != null) {
            listener.onProgress(1.0);
            listener.onCompleted();
        }
    }
}
