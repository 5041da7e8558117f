/*
 * Generic type over four arguments and a result; declares no methods, so it cannot be a lambda
 * target.
 */
package app.function;

public interface Func4<A, B, C, D, R> {
}
