/*
 * Generic type over six arguments and a result; declares no methods, so it cannot be a lambda
 * target.
 */
package app.function;

public interface Func6<A, B, C, D, E, F, R> {
}
