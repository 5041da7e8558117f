package app.suppression;

import platform.SuppressionHandler;

/**
 * Forwards to Throwable.addSuppressed, which throws if both arguments are the same throwable.
 */
public class ThrowableSuppressor extends SuppressionHandler {
  @Override public void suppress(Throwable throwable, Throwable suppressed) {
    throwable.addSuppressed(suppressed);
  }
}
