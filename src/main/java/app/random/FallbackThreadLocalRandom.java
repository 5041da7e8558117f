/*
 * Feeds AbstractRandom's draws from the java.util.Random held in implStorage; random() throws if
 * that storage yields null.
 */
package app.random;

import java.util.Random;

import kotlin.jvm.internal.Intrinsics;

public final class FallbackThreadLocalRandom extends AbstractRandom {

    public final RandomStorage implStorage = new RandomStorage();

    @Override // app.random.AbstractRandom
    public Random random() {
        Object impl = this.implStorage.get();
        Intrinsics.checkNotNull(impl, "implStorage.get()");
        return (Random) impl;
    }
}
