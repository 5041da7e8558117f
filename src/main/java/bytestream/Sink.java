/*
 * Destination that accepts bytes from a Buffer, with flush, close and a timeout.
 */
package bytestream;

import java.io.Closeable;
import java.io.Flushable;

public interface Sink extends Closeable, Flushable {
    Timeout timeout();

    @Override
    void close();

    @Override
    void flush();

    void write(Buffer source, long byteCount);
}
