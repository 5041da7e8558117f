package app.random;

import java.util.Random;

/**
 * Every draw comes from the Random returned by random(), which subclasses supply.
 */
public abstract class AbstractRandom extends app.random.Random {
    // Top bitCount bits of a random int; 0 when bitCount is 0.
    @Override
    public int nextBits(int bitCount) {
        // Java masks shift counts, so >>> 32 would not clear the value. The sign mask does that
        // for bitCount 0.
        return -bitCount >> 31 & (random().nextInt() >>> (32 - bitCount));
    }

    @Override
    public int nextInt() {
        return random().nextInt();
    }

    public abstract Random random();
}
