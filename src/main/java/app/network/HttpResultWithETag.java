/*
 * Pairs an HTTP result with its ETag as an immutable value object whose equality, hash and text
 * form cover both fields, either of which may be null.
 */
package app.network;

import kotlin.jvm.internal.Intrinsics;

public final class HttpResultWithETag {

    public final String eTag;
    public final HttpResult httpResult;

    public HttpResultWithETag(String eTag, HttpResult httpResult) {
        this.eTag = eTag;
        this.httpResult = httpResult;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof HttpResultWithETag) {
                HttpResultWithETag httpResultWithETag = (HttpResultWithETag) other;
                // Intrinsics.areEqual treats two nulls as equal, so two instances with a null ETag
                // and equal results compare equal.
                if (Intrinsics.areEqual(this.eTag, httpResultWithETag.eTag) && Intrinsics.areEqual(this.httpResult, httpResultWithETag.httpResult)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String eTag = this.eTag;
        // Each null field contributes 0; with both fields null the hash is 0.
        int hashCode = ((eTag != null ? eTag.hashCode() : 0) * 31);
        HttpResult httpResult = this.httpResult;
        return hashCode + (httpResult != null ? httpResult.hashCode() : 0);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("HTTPResultWithETag(eTag=");
        builder.append(this.eTag);
        builder.append(", httpResult=");
        builder.append(this.httpResult);
        builder.append(")");
        return builder.toString();
    }
}
