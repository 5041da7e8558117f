/*
 * Generic type over ten arguments and a result; declares no methods, so it cannot be a lambda
 * target.
 */
package app.function;

public interface Func10<A, B, C, D, E, F, G, H, I, J, R> {
}
