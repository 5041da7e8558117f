/*
 * A Kotlin platform hook whose addSuppressed delegates directly to Throwable.addSuppressed.
 */
package app.suppression;

import kotlin.internal.PlatformImplementations;

public class ThrowableSuppressor extends PlatformImplementations {
  @Override public void addSuppressed(Throwable throwable, Throwable suppressed) {
    throwable.addSuppressed(suppressed);
  }
}
