/*
 * Timeout tied to a socket. When it fires, timedOut closes the socket, and newTimeoutException
 * builds the SocketTimeoutException that is reported to callers. Failures while closing are logged
 * as warnings rather than thrown.
 */
package bytestream;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.logging.Level;
import okio.Okio;

public final class SocketTimeout extends WatchdogTimeout {
    public final Socket socket;

    public SocketTimeout(Socket socket) {
        this.socket = socket;
    }

    @Override
    public IOException newTimeoutException(IOException cause) {
        SocketTimeoutException socketTimeoutException = new SocketTimeoutException("timeout");
        // A null cause yields a bare exception with the message "timeout"; otherwise the cause is
        // chained onto it.
        if (cause != null) {
            socketTimeoutException.initCause(cause);
        }
        return socketTimeoutException;
    }

    @Override
    public void timedOut() {
        try {
            // Any Exception thrown by close is logged and not rethrown, so handling the timeout
            // does not itself fail.
            this.socket.close();
        } catch (Exception e) {
            IoLogging.LOGGER.log(Level.WARNING, new StringBuilder().append("Failed to close timed out socket ").append(this.socket).toString(), e);
        } catch (AssertionError e) {
            // Only AssertionErrors that Okio.isAndroidGetsocknameError accepts are logged; any other
            // is rethrown.
            if (!Okio.isAndroidGetsocknameError(e)) {
                throw e;
            }
            IoLogging.LOGGER.log(Level.WARNING, new StringBuilder().append("Failed to close timed out socket ").append(this.socket).toString(), e);
        }
    }
}
