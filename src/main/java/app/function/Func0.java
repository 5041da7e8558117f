/*
 * Zero-argument callback that Kotlin can also call, because invoke forwards to call.
 */
package app.function;

public interface Func0<R> extends kotlin.jvm.functions.Function0<R> {
    R call();

    @Override
    default R invoke() {
        return call();
    }
}
