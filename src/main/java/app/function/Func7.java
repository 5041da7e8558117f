/*
 * Generic type over seven arguments and a result; declares no methods, so it cannot be a lambda
 * target.
 */
package app.function;

public interface Func7<A, B, C, D, E, F, G, R> {
}
