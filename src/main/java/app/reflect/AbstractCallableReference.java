/*
 * Stores what identifies a callable reference: its receiver, owning class, name, signature and
 * whether the owner is top level. It turns the owning class into a Kotlin declaration container
 * when asked.
 */
package app.reflect;

import kotlin.reflect.KCallable;
import kotlin.reflect.KDeclarationContainer;

import java.io.Serializable;
import java.util.Objects;

public abstract class AbstractCallableReference implements KCallable, Serializable {
    public final Object receiver;
    public final Class owner;
    public final String name;
    public final String signature;
    public final boolean topLevel;

    /**
     * A lazily filled cache that subclasses check before use. Being transient, it is left null by
     * deserialization, and FunctionReference refills it on next use.
     */
    public transient KCallable reflected;

    public AbstractCallableReference(Object receiver, Class owner, String name, String signature, boolean topLevel) {
        this.receiver = receiver;
        this.owner = owner;
        this.name = name;
        this.signature = signature;
        this.topLevel = topLevel;
    }

    /**
     * Builds a new container on every call, and returns null when no owner class is set.
     */
    public KDeclarationContainer getOwner() {
        Class owner = this.owner;
        KDeclarationContainer container;
        if (owner == null) {
            container = null;
        } else {
            if (topLevel) {
                Objects.requireNonNull(Reflection.FACTORY);
                // Top-level owners get a PackageReference with an empty module name instead of
                // createKClass.
                container = new PackageReference(owner, "");
            } else {
                container = Reflection.createKClass(owner);
            }
        }
        return container;
    }
}
