package app.function;

/**
 * Callback taking one argument of type A and returning R.
 */
public interface Func1<A, R> {
    R apply(A a1);
}
