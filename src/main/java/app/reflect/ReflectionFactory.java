/*
 * A factory type with no members; Reflection falls back to an instance of it when loading the
 * implementation fails.
 */
package app.reflect;

public class ReflectionFactory {
}
