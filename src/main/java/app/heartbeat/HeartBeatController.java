/*
 * Computes a heart beat code from two once-per-day stamps kept in HeartBeatPreferences, one under
 * the caller's tag and one under fire-global. getHeartBeatCode passes one timestamp to both
 * recordIfNewDay calls, and each call returns true when its key had no stamp from that day yet.
 */
package app.heartbeat;

import android.content.Context;

import components.Lazy;
import components.PreferencesProvider;

import inject.Provider;

import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HeartBeatController implements HeartBeatInfo {

    public static final int threadIndex;

    public Provider<HeartBeatPreferences> storageProvider;

    static {
        threadIndex = 0;
    }

    public HeartBeatController(final Context context, Set<HeartBeatConsumer> consumers) {
        Lazy<HeartBeatPreferences> lazyStorage =
                new Lazy<HeartBeatPreferences>(new PreferencesProvider(context));
        // The executor is created but not kept.
        new ThreadPoolExecutor(
                /* corePoolSize= */ 0,
                /* maximumPoolSize= */ 1,
                /* keepAliveTime= */ 30L,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                HeartBeatThreadFactory.INSTANCE);
        this.storageProvider = lazyStorage;
    }

    @Override
    public int getHeartBeatCode(String heartBeatId) {
        // One timestamp serves both records, so both are judged against the same day; for example,
        // a second call on the same day for the same tag finds both stamps current and returns 1.
        long millis = System.currentTimeMillis();
        boolean sdkFlag = this.storageProvider.get().recordIfNewDay(heartBeatId, millis);
        HeartBeatPreferences preferencesInstance = this.storageProvider.get();
        boolean globalFlag;
        // The block locks the same preferences object that the synchronized recordIfNewDay already
        // locks.
        synchronized (preferencesInstance) {
            globalFlag = preferencesInstance.recordIfNewDay("fire-global", millis);
        }
        // 4: both new today, 3: only the global one, 2: only the given one, 1: neither.
        if (sdkFlag && globalFlag) {
            return 4;
        } else if (globalFlag) {
            return 3;
        } else if (sdkFlag) {
            return 2;
        } else {
            return 1;
        }
    }
}
