/*
 * Base for serializable lambdas; the arity argument is accepted but not stored. toString prints
 * the first interface the concrete class declares.
 */
package app.reflect;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;
import java.util.Objects;

public abstract class ArityLambda<R> implements Serializable {
    public ArityLambda(int arity) {
    }

    public String toString() {
        Objects.requireNonNull(Reflection.FACTORY);
        // Throws when the concrete class declares no interface of its own.
        String renderLambdaToString = getClass().getGenericInterfaces()[0].toString();
        // Cuts the 21-character prefix, so "kotlin.jvm.functions.Function1<...>" prints as
        // "Function1<...>".
        if (renderLambdaToString.startsWith("kotlin.jvm.functions.")) {
            renderLambdaToString = renderLambdaToString.substring(21);
        }
        Intrinsics.checkNotNullExpressionValue(renderLambdaToString, "renderLambdaToString(this)");
        return renderLambdaToString;
    }
}
