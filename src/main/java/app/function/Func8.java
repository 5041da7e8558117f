/*
 * Generic type over eight arguments and a result; declares no methods, so it cannot be a lambda
 * target.
 */
package app.function;

public interface Func8<A, B, C, D, E, F, G, H, R> {
}
