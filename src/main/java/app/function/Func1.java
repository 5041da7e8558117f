/*
 * One-argument callback usable as a Kotlin Function1; invoke forwards to apply.
 */
package app.function;

public interface Func1<A, R> extends kotlin.jvm.functions.Function1<A, R> {
    R apply(A a1);

    @Override
    default R invoke(A a1) {
        return apply(a1);
    }
}
