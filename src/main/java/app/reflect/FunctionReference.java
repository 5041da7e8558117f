/*
 * Represents a reference to a function by its owner, name, signature, arity and flags, without a
 * Kotlin reflection backend. Comparing with another FunctionReference checks these parts one by
 * one. Comparing with any other KFunction, and toString, go through the reflected cache, which
 * this class fills with itself.
 */
package app.reflect;

import kotlin.reflect.KCallable;
import kotlin.reflect.KFunction;
import kotlin.jvm.internal.Intrinsics;

import java.util.Objects;

import android.support.v4.media.MediaText;
import hashing.HashUtil;
import solver.StringUtils;

public class FunctionReference extends AbstractCallableReference implements KFunction {
    public final int arity;
    public final int flags;

    public FunctionReference(int arity, Object receiver, Class owner, String name, String signature, int flags) {
        // the lowest flag bit marks a top-level owner
        super(receiver, owner, name, signature, (flags & 1) == 1);
        this.arity = arity;
        // The top-level bit is dropped before storing, so flags 3 gives a top-level owner and a
        // stored value of 1. equals compares only this shifted value.
        this.flags = flags >> 1;
    }

    @Override
    public boolean equals(Object obj) {

        if (obj == this) {
            return true;
        }
        if (obj instanceof FunctionReference) {
            FunctionReference that = (FunctionReference) obj;
            // Owners are compared through the containers' own equals, since getOwner builds a
            // fresh container on every call.
            return !Intrinsics.areEqual(getOwner(), that.getOwner()) || !this.name.equals(that.name) || !this.signature.equals(that.signature) || this.flags != that.flags || this.arity != that.arity || !Intrinsics.areEqual(this.receiver, that.receiver) ? false : true;
        } else if (!(obj instanceof KFunction)) {
            return false;
        } else {
           KCallable reflected = this.reflected;
            if (reflected == null) {
                Objects.requireNonNull(Reflection.FACTORY);
                reflected = this;
                this.reflected = reflected;
            }
            // Because reflected is this, the result depends on the other function's equals applied
            // to this reference.
            return obj.equals(reflected);
        }
    }

    @Override
    public int hashCode() {

        // Arity, flags and receiver are left out of the hash, which still keeps equal references
        // hashing alike, because equals checks those too.
        int hashCode = getOwner() == null ? 0 : getOwner().hashCode() * 31;
        return this.signature.hashCode() + HashUtil.combine(this.name, hashCode, 31);
    }


    public String toString() {
        KCallable kCallable = this.reflected;
        if (kCallable == null) {
            Objects.requireNonNull(Reflection.FACTORY);
            kCallable = this;
            this.reflected = kCallable;
        }
        if (kCallable != this) {
            return kCallable.toString();
        }
        if ("<init>".equals(this.name)) {
            return "constructor (Kotlin reflection is not available)";
        }
        return StringUtils.concat(MediaText.prefix("function "), this.name, " (Kotlin reflection is not available)");
    }
}
