/*
 * A mutable holder for one reference, null until set; toString prints it, or "null" when unset.
 */
package app.reflect;

import java.io.Serializable;

public final class ObjectRef<T> implements Serializable {
    public T value;

    public String toString() {
        return String.valueOf(this.value);
    }
}
