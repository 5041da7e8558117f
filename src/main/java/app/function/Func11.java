/*
 * Generic type over eleven arguments and a result; declares no methods, so it cannot be a lambda
 * target.
 */
package app.function;

public interface Func11<A, B, C, D, E, F, G, H, I, J, K, R> {
}
