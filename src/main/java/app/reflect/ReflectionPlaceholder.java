/*
 * Declares no members and adds nothing beyond Object's own behavior.
 */
package app.reflect;

public class ReflectionPlaceholder {
}
