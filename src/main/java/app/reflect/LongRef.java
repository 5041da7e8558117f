/*
 * A mutable long holder that can be shared by reference; toString prints the current value.
 */
package app.reflect;

import java.io.Serializable;

public final class LongRef implements Serializable {
    public long value;

    public String toString() {
        return String.valueOf(this.value);
    }
}
