package app.random;

import java.util.Random;

import kotlin.jvm.internal.Intrinsics;

public final class FallbackThreadLocalRandom extends AbstractRandom {

    public final RandomStorage implStorage = new RandomStorage();

    @Override // app.random.AbstractRandom
    public Random random() {
        Object obj = this.implStorage.get();
        // Fails here if storage yields null, so callers never receive a null Random.
        Intrinsics.checkNotNull(obj, "implStorage.get()");
        return (Random) obj;
    }
}
