package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.Executors;

/**
 * Stand-in for Firebase Remote Config, which no registry serves. The values the console would serve
 * are in remote_config.properties beside this class; fetchAndActivate reads them on a worker thread
 * and makes them the active ones. A key without a value reads as "".
 */
public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private final Properties active = new Properties();

    public static synchronized FirebaseRemoteConfig getInstance() {
        // Needs no FirebaseApp here; the real getInstance throws when none is initialised.
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /** Completes with true when the fetched values differ from those that were active. */
    public Task<Boolean> fetchAndActivate() {
        return Tasks.call(Executors.newSingleThreadExecutor(), () -> {
            Properties fetched = new Properties();
            try (InputStream in = FirebaseRemoteConfig.class.getResourceAsStream("remote_config.properties")) {
                fetched.load(in);
            }
            synchronized (active) {
                boolean changed = !fetched.equals(active);
                active.clear();
                active.putAll(fetched);
                return changed;
            }
        });
    }

    public String getString(String key) {
        synchronized (active) {
            return active.getProperty(key, "");
        }
    }
}
