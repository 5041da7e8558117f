/*
 * Three-argument callback whose single apply method makes it a Java lambda target.
 */
package app.function;

public interface Func3<A, B, C, R> {
    R apply(A a1, B a2, C a3);
}
