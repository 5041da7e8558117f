/*
 * Origin of bytes that reads into a Buffer, with close and a timeout.
 */
package bytestream;

import java.io.Closeable;
import java.io.IOException;

public interface Source extends Closeable {
    Timeout timeout();

    @Override
    void close() throws IOException;

    long read(Buffer sink, long byteCount);
}
