/*
 * Bundles several unrelated callback interfaces into one class. An integer selector, fixed at
 * construction, picks the branch that apply, createExtractors and extract run. Each shared
 * constant holds one selector, and a selector that a method does not list falls into that method's
 * default branch. The other methods ignore the selector: they forward to a listener or handler,
 * return constant answers, test a codec name, or pass this factory to ExtractorFactories for the
 * Uri variant.
 */
package app.startup;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.net.Uri;
import android.util.Base64;

import codec.CodecInfo;
import codec.CodecUtil;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;

import drm.DrmSessionEvents;

import events.ListenerRegistry;
import events.ReleaseCallback;

import extractor.ExtractorFactories;
import extractor.ExtractorFactory;
import extractor.MediaExtractor;

import flac.FlacMediaExtractor;

import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Pattern;

import metadata.FrameDecoder;

import mp3.Mp3MediaExtractor;

import mp4.Mp4MediaExtractor;

import persistence.EventStore;

import platform.LibraryVersions;

import player.PlayerEvents;

import priority.PriorityValues;

import runtime.BackendContext;
import runtime.SimpleBackendContext;

import sync.SyncException;

import transport.PayloadEncoding;

import ts.Ac3MediaExtractor;
import ts.TsMediaExtractor;

import wav.WavMediaExtractor;

/**
 * Shared callback implementation; the selector chooses which behaviour a shared method runs.
 */
public final class DispatchHolder implements EventStore.Function, ListenerRegistry.Event, ReleaseCallback, ExtractorFactory, CodecUtil.Scorer, FrameDecoder.FrameFilter, LibraryVersions.ValueExtractor, SuccessContinuation {

    /**
     * Selectors 1 to 3 drive apply, 11 to 15 drive createExtractors and 20 drives
     * extract.
     */
    public static final DispatchHolder TIMEOUT_ERROR_MAPPER = new DispatchHolder(1);
    public static final DispatchHolder CURSOR_RECORDS_MAPPER = new DispatchHolder(2);
    public static final DispatchHolder BLOB_CONCAT_MAPPER = new DispatchHolder(3);
    public static final DispatchHolder SELECTOR_4 = new DispatchHolder(4);
    public static final DispatchHolder SELECTOR_5 = new DispatchHolder(5);
    public static final DispatchHolder SELECTOR_6 = new DispatchHolder(6);
    public static final DispatchHolder SELECTOR_7 = new DispatchHolder(7);
    public static final DispatchHolder SELECTOR_11 = new DispatchHolder(11);
    public static final DispatchHolder SELECTOR_12 = new DispatchHolder(12);
    public static final DispatchHolder SELECTOR_13 = new DispatchHolder(13);
    public static final DispatchHolder SELECTOR_14 = new DispatchHolder(14);
    public static final DispatchHolder SELECTOR_15 = new DispatchHolder(15);
    public static final DispatchHolder SELECTOR_16 = new DispatchHolder(16);
    public static final DispatchHolder SELECTOR_17 = new DispatchHolder(17);
    public static final DispatchHolder SELECTOR_18 = new DispatchHolder(18);
    public static final DispatchHolder SELECTOR_19 = new DispatchHolder(19);
    public static final DispatchHolder SELECTOR_20 = new DispatchHolder(20);
    public static final DispatchHolder SELECTOR_21 = new DispatchHolder(21);
    public static final DispatchHolder SELECTOR_22 = new DispatchHolder(22);

    /**
     * Unmatched values reach the default branch, so SELECTOR_4 calling apply runs the blob
     * concatenation, and SELECTOR_1 calling createExtractors yields a WAV extractor.
     */
    public final int selector;

    public DispatchHolder(int selector) {
        this.selector = selector;
    }

    /**
     * The argument must be a PlayerEvents.Listener; any other type fails the cast with a
     * ClassCastException before onEvent runs.
     */
    @Override
    public void runCallback(Object obj) {
        ((PlayerEvents.Listener) obj).onEvent();
    }

    @Override
    public Object apply(Object obj) {
        switch (selector) {
            case 1:
                // Selector 1 never returns: it wraps the given Throwable as the cause of a
                // SyncException and throws it.
                Throwable cause = (Throwable) obj;
                PayloadEncoding encoding = EventStore.DEFAULT_ENCODING;
                throw new SyncException("Timed out while trying to open db.", cause);
            case 2:
                Cursor cursor = (Cursor) obj;
                PayloadEncoding encoding2 = EventStore.DEFAULT_ENCODING;
                ArrayList backendContexts = new ArrayList();
                // Each row becomes one backend context, in cursor order. Column 1 is the backend
                // name, column 2 is an int turned into a priority by PriorityValues.valueOf, and
                // column 3 holds optional Base64 extras. Column 0 is not read, and an empty cursor
                // gives an empty list.
                while (cursor.moveToNext()) {
                    BackendContext.Builder builder = BackendContext.builder();
                    builder.setBackendName(cursor.getString(1));
                    builder.setPriority(PriorityValues.valueOf(cursor.getInt(2)));
                    String encodedExtras = cursor.getString(3);
                    // A null column keeps extras null instead of being decoded; flag 0 is
                    // Base64.DEFAULT.
                    byte[] extras = encodedExtras == null ? null : Base64.decode(encodedExtras, 0);
                    // The cast assumes BackendContext.builder() returns a
                    // SimpleBackendContext.Builder, because extras is set directly on that type's
                    // field.
                    SimpleBackendContext.Builder contextBuilder = (SimpleBackendContext.Builder) builder;
                    contextBuilder.extras = extras;
                    backendContexts.add(contextBuilder.build());
                }
                return backendContexts;
            default:
                // Every selector other than 1 and 2 lands here and joins the column 0 blobs of all
                // rows into one array, in row order. Each blob must be non-null because its length
                // is read.
                Cursor blobCursor = (Cursor) obj;
                PayloadEncoding encoding3 = EventStore.DEFAULT_ENCODING;
                ArrayList chunks = new ArrayList();
                int total = 0;
                while (blobCursor.moveToNext()) {
                    byte[] blob = blobCursor.getBlob(0);
                    chunks.add(blob);
                    total += blob.length;
                }
                // Two passes are used: the first sums the lengths so the result is allocated once,
                // and the second copies at a running offset. For example, blobs of 3 and 5 bytes
                // give an 8-byte array with the second blob starting at index 3, and no rows give
                // an empty array.
                byte[] result = new byte[total];
                int offset = 0;
                for (int index = 0; index < chunks.size(); index++) {
                    byte[] chunk = (byte[]) chunks.get(index);
                    System.arraycopy(chunk, 0, result, offset, chunk.length);
                    offset += chunk.length;
                }
                return result;
        }
    }

    @Override
    public void release(Object obj) {
        ((DrmSessionEvents.Handler) obj).handle();
    }

    @Override
    public boolean isAllowed(int majorVersion, int id0, int id1, int id2, int id3) {
        // Returns false for every version and id combination; none of the arguments is read.
        FrameDecoder.FrameFilter filter = FrameDecoder.DEFAULT_FILTER;
        return false;
    }

    @Override
    public MediaExtractor[] createExtractors() {
        switch (selector) {
            case 11:
                return new MediaExtractor[]{new FlacMediaExtractor(0)};
            case 12:
                return new MediaExtractor[]{new Mp3MediaExtractor(0)};
            case 13:
                return new MediaExtractor[]{new Mp4MediaExtractor(0)};
            case 14:
                return new MediaExtractor[]{new Ac3MediaExtractor()};
            case 15:
                return new MediaExtractor[]{new TsMediaExtractor()};
            default:
                return new MediaExtractor[]{new WavMediaExtractor()};
        }
    }

    @Override
    public String extract(Object obj) {
        String str = "";
        // Java still matches case 20 even though default is written first. Every other selector
        // reads the installer package name, passes it through FirebaseCommonRegistrar.safeValue,
        // and falls back to an empty string when none is recorded.
        switch (selector) {
            default:
                Context context = (Context) obj;
                String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
                return installerPackageName != null ? FirebaseCommonRegistrar.safeValue(installerPackageName) : str;
            case 20:
                // Selector 20 gives the target SDK as a decimal string, so 33 becomes "33", or an
                // empty string when no ApplicationInfo is returned.
                ApplicationInfo applicationInfo = ((Context) obj).getApplicationInfo();
                return applicationInfo != null ? String.valueOf(applicationInfo.targetSdkVersion) : str;
        }
    }

    @Override
    public int isGoogleCodec(Object obj) {
        // Scores 1 for codec names that begin with the exact, case-sensitive prefix OMX.google,
        // and 0 otherwise.
        CodecInfo codecInfo = (CodecInfo) obj;
        Pattern pattern = CodecUtil.CODEC_PATTERN;
        return codecInfo.name.startsWith("OMX.google") ? 1 : 0;
    }

    @Override
    public MediaExtractor[] createExtractors(Uri uri, Map map) {
        // Passes this factory, the Uri and the map to ExtractorFactories and returns its result
        // directly.
        return ExtractorFactories.createExtractors(this, uri, map);
    }

    @Override
    public Task then(Object obj) {
        // The fetch response is cast but not read, and the continuation always yields an already
        // completed task with a null result.
        ConfigFetchHandler.FetchResponse response = (ConfigFetchHandler.FetchResponse) obj;
        return Tasks.forResult(null);
    }
}
