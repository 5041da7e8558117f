/*
 * Chooses one shared ReflectionFactory when the class loads. It tries to create
 * kotlin.reflect.jvm.internal.ReflectionFactoryImpl by name. If that class is missing, cannot be
 * instantiated or has the wrong type, it falls back to the plain ReflectionFactory.
 */
package app.reflect;

import kotlin.jvm.internal.ClassReference;
import kotlin.reflect.KClass;

import java.util.Objects;

public class Reflection {
    public static final ReflectionFactory FACTORY;
    public static final KClass[] EMPTY_ARRAY;

    static {
        ReflectionFactory factory;
        try {
            factory = (ReflectionFactory) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
        } catch (ClassCastException | ClassNotFoundException | InstantiationException | IllegalAccessException e) {
            factory = null;
        }

        if (factory == null) {
            factory = new ReflectionFactory();
        }

        FACTORY = factory;
        EMPTY_ARRAY = new KClass[0];
    }

    public static KClass createKClass(Class jClass) {
        // Only checks that FACTORY is set; the factory plays no part in building the result.
        Objects.requireNonNull(FACTORY);
        // Builds a new ClassReference on every call.
        return new ClassReference(jClass);
    }
}
