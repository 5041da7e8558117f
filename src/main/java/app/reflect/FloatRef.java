/*
 * A mutable float holder that can be shared by reference; toString prints the current value.
 */
package app.reflect;

import java.io.Serializable;

public final class FloatRef implements Serializable {
    public float value;

    public String toString() {
        return String.valueOf(this.value);
    }
}
