package app.ads;

import app.media.CompositeMediaSource;
import app.media.AdsLoader;
import app.media.MediaSource;

public final class AdsMediaSource extends CompositeMediaSource<MediaSource.MediaPeriodId> {
    /**
     * One shared id wrapping its own new Object, so that key is distinct from any other Object
     * instance.
     */
    public static final MediaSource.MediaPeriodId CHILD_SOURCE_MEDIA_PERIOD_ID = new MediaSource.MediaPeriodId(new Object());

    /**
     * Overrides nothing, so every event gets the interface's own default behaviour.
     */
    public final class ComponentListener implements AdsLoader.EventListener {
    }
}
