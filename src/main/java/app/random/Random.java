/*
 * Base for int random sources: subclasses supply nextInt and nextBits, and nextIntInRange builds a
 * draw over [from, until) from them. Default forwards all three to defaultImpl and serializes as a
 * placeholder whose readResolve returns DEFAULT, so a deserialized copy is DEFAULT itself.
 */
package app.random;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import i9.RandomProvider;
import kotlin.jvm.internal.Intrinsics;

public abstract class Random {

    /**
     * Created before defaultImpl, which works because Default reads defaultImpl on each call
     * rather than in its constructor.
     */
    public static final Default DEFAULT = new Default(null);
    public static final Random defaultImpl = RandomProvider.INSTANCE.createDefault();

    public abstract int nextInt();

    public abstract int nextBits(int bitCount);

    public int nextIntInRange(int from, int until) {
        int offset;
        // An empty or reversed range such as (5, 5) throws.
        if (!(until > from)) {
            Integer fromValue = Integer.valueOf(from);
            Integer untilValue = Integer.valueOf(until);
            Intrinsics.checkNotNullParameter(fromValue, "from");
            Intrinsics.checkNotNullParameter(untilValue, "until");
            throw new IllegalArgumentException(("Random range is empty: [" + fromValue + ", " + untilValue + ").").toString());
        }
        int width = until - from;
        // width wraps negative when the span exceeds Integer.MAX_VALUE; MIN_VALUE is exactly 2^31,
        // as for (Integer.MIN_VALUE, 0), and the power-of-two branch takes 31 bits for it.
        if (width > 0 || width == Integer.MIN_VALUE) {
            // For a power of two the top bits are used directly. For example, width = 8 takes 3 bits,
            // giving 0 to 7.
            if (((-width) & width) == width) {
                offset = nextBits(31 - Integer.numberOfLeadingZeros(width));
            } else {
                // Reject values from the incomplete last block to avoid bias.
                int value;
                do {
                    // For width 3, value 2147483646 has offset 0 and 2147483646 + 2 overflows, so
                    // it is redrawn; 2147483645 gives offset 2 and is kept.
                    value = nextInt() >>> 1;
                    offset = value % width;
                } while ((value - offset) + (width - 1) < 0);
            }
            return from + offset;
        }
        // The range does not fit in an int: draw until a value falls inside it.
        while (true) {
            int candidate = nextInt();
            if (from <= candidate && candidate < until) {
                return candidate;
            }
        }
    }

    public static final class Default extends Random implements Serializable {
        @Override // app.random.Random
        public int nextBits(int bitCount) {
            return Random.defaultImpl.nextBits(bitCount);
        }

        @Override // app.random.Random
        public int nextInt() {
            return Random.defaultImpl.nextInt();
        }

        @Override // app.random.Random
        public int nextIntInRange(int from, int until) {
            return Random.defaultImpl.nextIntInRange(from, until);
        }

        public static final class Serialized implements Serializable {
            private static final long serialVersionUID = 0L;
            public static final Serialized INSTANCE = new Serialized();

            private final Object readResolve() {
                return Random.DEFAULT;
            }
        }

        public Default() {
        }

        private final Object writeReplace() {
            return Default.Serialized.INSTANCE;
        }

        public Default(DefaultConstructorMarker marker) {
            this();
        }
    }
}
