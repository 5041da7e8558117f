/*
 * Thread factory shared through INSTANCE; every thread it creates runs the given task under the
 * same fixed name, heartbeat-information-executor.
 */
package app.heartbeat;

import java.util.concurrent.ThreadFactory;

public final class HeartBeatThreadFactory implements ThreadFactory {
    public static final HeartBeatThreadFactory INSTANCE = new HeartBeatThreadFactory();

    @Override
    public final Thread newThread(Runnable runnable) {
        int threadIndex = HeartBeatController.threadIndex;
        Thread thread = new Thread(runnable, "heartbeat-information-executor");
        return thread;
    }
}
