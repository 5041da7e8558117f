/*
 * Every thread it makes comes from the platform default factory, is named with the one fixed name,
 * and runs its command wrapped in a PriorityRunnable. Threads from one factory therefore all share
 * a name.
 */
package app.thread;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class NamedThreadFactory implements ThreadFactory {
    public final ThreadFactory defaultThreadFactory = Executors.defaultThreadFactory();
    public final String name;

    public NamedThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable command) {
        PriorityRunnable priorityRunnable = new PriorityRunnable(command, 0);
        Thread newThread = this.defaultThreadFactory.newThread(priorityRunnable);
        newThread.setName(this.name);
        return newThread;
    }
}
