/*
 * Wraps a Java class as a declaration container for top-level declarations. The module name is
 * checked for null but not kept, so two references to the same class are equal and hash alike
 * whatever module name was given.
 */
package app.reflect;

import kotlin.jvm.internal.ClassBasedDeclarationContainer;
import kotlin.jvm.internal.Intrinsics;

public final class PackageReference implements ClassBasedDeclarationContainer {
    public final Class<?> jClass;

    public PackageReference(Class<?> jClass, String moduleName) {
        Intrinsics.checkNotNullParameter(jClass, "jClass");
        Intrinsics.checkNotNullParameter(moduleName, "moduleName");
        this.jClass = jClass;
    }

    @Override
    public Class<?> getJClass() {
        return this.jClass;
    }

    public boolean equals(Object obj) {
        return (obj instanceof PackageReference) && Intrinsics.areEqual(this.jClass, ((PackageReference) obj).jClass);
    }

    public int hashCode() {
        return this.jClass.hashCode();
    }

    public String toString() {
        return Intrinsics.stringPlus(this.jClass.toString(), " (Kotlin reflection is not available)");
    }
}
