package app.ads;

import app.media.BaseMediaSource;
import app.media.MediaSourceEventCallbacks;
import app.media.MediaSourceEventListener;

public final class MediaSourceListeners extends BaseMediaSource<MediaSourceEventListener.MediaSourceEventRelay> {
    /**
     * One shared relay wrapping its own new Object, so that key is distinct from any other Object
     * instance.
     */
    public static final MediaSourceEventListener.MediaSourceEventRelay PLACEHOLDER_AD_SOURCE = new MediaSourceEventListener.MediaSourceEventRelay(new Object());

    public final class ListenerRegistration implements MediaSourceEventCallbacks.Callback {
    }
}
