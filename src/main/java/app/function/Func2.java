package app.function;

/**
 * Callback taking two arguments, A then B, and returning R.
 */
public interface Func2<A, B, R> {
    R apply(A a1, B a2);
}
