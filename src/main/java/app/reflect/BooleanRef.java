/*
 * A mutable boolean holder that can be shared by reference; toString prints the current value.
 */
package app.reflect;

import java.io.Serializable;

public final class BooleanRef implements Serializable {
    public boolean value;

    public String toString() {
        return String.valueOf(this.value);
    }
}
