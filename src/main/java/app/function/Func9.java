/*
 * Generic type over nine arguments and a result; declares no methods, so it cannot be a lambda
 * target.
 */
package app.function;

public interface Func9<A, B, C, D, E, F, G, H, I, R> {
}
