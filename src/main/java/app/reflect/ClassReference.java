package app.reflect;

import kotlin.jvm.internal.Intrinsics;

public final class ClassReference implements JClassContainer {
    public final Class<?> jClass;

    public ClassReference(Class<?> jClass, String str) {
        Intrinsics.checkNotNullParameter(jClass, "jClass");
        // The module name is null-checked but not kept, so equals and hashCode depend on jClass
        // alone.
        Intrinsics.checkNotNullParameter(str, "moduleName");
        this.jClass = jClass;
    }

    @Override
    public Class<?> jClass() {
        return this.jClass;
    }

    public boolean equals(Object obj) {
        return (obj instanceof ClassReference) && Intrinsics.areEqual(this.jClass, ((ClassReference) obj).jClass);
    }

    public int hashCode() {
        return this.jClass.hashCode();
    }

    public String toString() {
        return Intrinsics.stringPlus(this.jClass.toString(), " (Kotlin reflection is not available)");
    }
}
