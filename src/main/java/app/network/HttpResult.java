/*
 * Holds an HTTP response code together with its raw body and that body parsed as a JSON object.
 * Equality, hashing and toString use only the code and the raw payload; json is derived from the
 * payload and left out.
 */
package app.network;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.text.StringsKt;

public final class HttpResult {

    public final String payload;
    public final JSONObject json;
    public final int responseCode;

    public HttpResult(int code, String payload) throws JSONException {
        final JSONObject payloadData;
        this.responseCode = code;
        this.payload = payload;
        // A blank payload is parsed like a missing one.
        if (StringsKt.isBlank(payload)) {
            // Only the local variable is cleared, so the stored payload keeps the blank text while
            // json becomes an empty object; a non-blank body that is not valid JSON makes the
            // constructor throw JSONException.
            payload = null;
        }
        if (payload != null) {
            payloadData = new JSONObject(payload);
        } else {
            payloadData = new JSONObject();
        }
        this.json = payloadData;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof HttpResult) {
                HttpResult httpResult = (HttpResult) other;
                if (this.responseCode == httpResult.responseCode && Intrinsics.areEqual(this.payload, httpResult.payload)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // For example, code 200 with a null payload hashes to 6200.
        int hashCode = this.responseCode * 31;
        String payload = this.payload;
        return hashCode + (payload != null ? payload.hashCode() : 0);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("HTTPResult(responseCode=");
        builder.append(this.responseCode);
        builder.append(", payload=");
        return builder.append(this.payload).append(")").toString();
    }
}
