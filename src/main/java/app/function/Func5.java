/*
 * Generic type over five arguments and a result; declares no methods, so it cannot be a lambda
 * target.
 */
package app.function;

public interface Func5<A, B, C, D, E, R> {
}
