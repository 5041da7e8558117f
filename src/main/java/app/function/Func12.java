/*
 * Generic type over twelve arguments and a result; declares no methods, so it cannot be a lambda
 * target.
 */
package app.function;

public interface Func12<A, B, C, D, E, F, G, H, I, J, K, L, R> {
}
