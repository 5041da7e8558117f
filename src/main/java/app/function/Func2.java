/*
 * Two-argument callback usable as a Kotlin Function2; invoke forwards to apply.
 */
package app.function;

public interface Func2<A, B, R> extends kotlin.jvm.functions.Function2<A, B, R> {
    R apply(A a1, B a2);

    @Override
    default R invoke(A a1, B a2) {
        return apply(a1, a2);
    }
}
