/*
 * Independent static helpers: argument guards, exclusive span replacement, MD5 hashing of a file,
 * string interleaving, extracting a 33-bit value from a packet buffer, retrying a binder call
 * under a cleared calling identity, a resource string lookup, a parallel-array mapping, and the
 * reduce and filter operations over engine array values. The two engine helpers call a function
 * value once per present index, skip holes, and throw when the callback yields an error value or
 * the arguments break their rules.
 */
package app.util;

import android.content.Context;
import android.os.Binder;
import android.text.Spannable;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import solver.Environment;

import core.Helper;

import engine.ArgumentChecks;
import engine.ArrayValue;
import engine.BinderCall;
import engine.ErrorValue;
import engine.FunctionValue;
import engine.NumberValue;
import engine.Value;

import media.PacketBuffer;

import resources.ResourceLookup;

public class CommonUtils {

    public static Helper helper = null;

    /**
     * Removes every span of the new object's class whose start, end and flags all match exactly
     * before adding the object, so repeated calls on the same range do not stack copies; a span of
     * that class differing in any of the three is kept.
     */
    public static void setExclusiveSpan(Spannable s, Object o, int start, int end, int flags) {
        for (Object span : s.getSpans(start, end, o.getClass())) {
            if ((s.getSpanStart(span) == start)
                    && (s.getSpanEnd(span) == end)
                    && (s.getSpanFlags(span) == flags)) {
                s.removeSpan(span);
            }
        }
        s.setSpan(o, start, end, flags);
    }

    public static int requireNonNegative(int value) {
        // Zero is accepted; only negative values throw, with no message.
        if (value < 0) {
            throw new IllegalArgumentException();
        }
        return value;
    }

    public static <T> T requireNonNull(T obj, Object message) {
        if (obj == null) {
            // The message goes through String.valueOf, so a null message yields the text null
            // instead of failing.
            throw new NullPointerException(String.valueOf(message));
        }
        return obj;
    }

    public static final String computeFileMd5(String filePath) throws IOException, NoSuchAlgorithmException {
        File file = new File(filePath);

        final String md5Hex;
        // Try-with-resources closes the stream even when MessageDigest.getInstance or a read
        // throws.
        try (InputStream stream = new BufferedInputStream(new FileInputStream(file), 1024)) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");

            byte[] buffer = new byte[1024];
            int read;
            // The loop ends only on -1 at end of stream; a zero-length read is skipped without
            // ending it.
            do {
                read = stream.read(buffer);
                if (read > 0) {
                    md5.update(buffer, 0, read);
                }
            } while (read != -1);

            // Zero-padded to the 32 hex digits of a digest.
            md5Hex = String.format("%032x", new BigInteger(1, md5.digest()));
        }

        return md5Hex;
    }

    /**
     * Alternates chars, starting with the first, until both inputs are exhausted.
     *
     * @param a a non-null string, the first to interleave
     * @param b a non-null string, the second one to interleave
     * @return a string interleaving the inputs with chars alternating
     */
    public static String interleave(String a, String b) {
        // a must be as long as b or one char longer; anything else throws. For a = "ace" and b =
        // "bd" the loop gives "abcde".
        int difference = a.length() - b.length();
        if (difference < 0 || difference > 1) {
            throw new IllegalArgumentException("Invalid input received");
        }

        StringBuilder builder = new StringBuilder(a.length() + b.length());
        for (int i = 0; i < a.length(); i++) {
            builder.append(a.charAt(i));
            // False only on the last pass when a is one longer, so a's final char closes the
            // result.
            if (b.length() > i) {
                builder.append(b.charAt(i));
            }
        }

        return builder.toString();
    }

    /**
     * Reads a 33 bit big endian value from the first five of six bytes in the packet's adaptation
     * field and advances the position by 6 bytes; returns -9223372036854775807L when the packet
     * has no such value.
     */
    public static long readPcrFromPacket(PacketBuffer packetBuffer, int startOfPacket, int pcrPid) {
        packetBuffer.setPosition(startOfPacket);
        // Fewer than five bytes cannot hold the four-byte header plus the byte read after it.
        if (packetBuffer.bytesLeft() < 5) {
            return -9223372036854775807L;
        } else {
            int tsPacketHeader = packetBuffer.readInt();
            // Bit 23 set rejects the packet. Bits 8 to 20 form the id that must equal
            // pcrPid, and bit 5 must be set.
            if ((8388608 & tsPacketHeader) != 0) {
                return -9223372036854775807L;
            } else {
                int pid = (tsPacketHeader & 2096896) >> 8;
                boolean adaptationFieldExists = (tsPacketHeader & 32) != 0;
                if (pid != pcrPid) {
                    return -9223372036854775807L;
                } else if (!adaptationFieldExists) {
                    return -9223372036854775807L;
                } else if (packetBuffer.readUnsignedByte() >= 7 && packetBuffer.bytesLeft() >= 7) {
                    // Bit 4 (value 16) of the next byte must be set before the six bytes are
                    // copied.
                    if ((packetBuffer.readUnsignedByte() & 16) == 16) {
                        byte[] bytes = new byte[6];
                        System.arraycopy(packetBuffer.data, packetBuffer.position, bytes, 0, 6);
                        packetBuffer.position += 6;

                        // Byte 0 supplies the top eight of the 33 bits and only the high bit of
                        // byte 4 is kept; bytes 00 00 00 01 80 give (1 << 1) | (0x80 >> 7) = 3.
                        // Byte 5 is skipped over but unused.
                        long pcr = ((long)bytes[0] & 255L) << 25
                                | ((long)bytes[1] & 255L) << 17
                                | ((long)bytes[2] & 255L) << 9
                                | ((long)bytes[3] & 255L) << 1
                                | ((long)bytes[4] & 255L) >> 7;
                        return pcr;
                    } else {
                        return -9223372036854775807L;
                    }
                } else {
                    return -9223372036854775807L;
                }
            }
        }
    }

    public static <V> V callWithClearedIdentity(BinderCall<V> task) {
        // The task runs a second time only when the first call throws SecurityException, so its
        // side effects can happen twice.
        try {
            return task.call();
        } catch (SecurityException e) {
            long restoringToken = Binder.clearCallingIdentity();

            V result;
            // The finally block restores the identity even when the retry throws, and that
            // exception then reaches the caller.
            try {
                result = task.call();
            } finally {
                Binder.restoreCallingIdentity(restoringToken);
            }

            return result;
        }
    }

    public static String getGoogleAppId(Context context, String googleAppId, String requestedAppId) {
        requireNonNull(context, "null reference");
        // A null or empty requestedAppId falls back to ResourceLookup.getPackageName(context) as
        // the package searched.
        String rawGoogleAppId = ResourceLookup.getString("google_app_id", context.getResources(), TextUtils.isEmpty(requestedAppId) ? ResourceLookup.getPackageName(context) : requestedAppId);
        return rawGoogleAppId;
    }

    public static Value reduceArray(ArrayValue arrayValue, Environment environment, List<Value> arguments, boolean firstValueAsInitial) {

        // One or two arguments are allowed: the callback, then an optional initial value.
        ArgumentChecks.requireAtLeast("reduce", 1, arguments);
        ArgumentChecks.requireAtMost("reduce", 2, arguments);

        Value function = environment.evaluate(arguments.get(0));

        if (!(function instanceof FunctionValue)) {
            throw new IllegalArgumentException("Callback should be a method");
        }

        Value accumulator = null;
        //Use the initial value given by the caller
        if(arguments.size() == 2) {
            accumulator = environment.evaluate(arguments.get(1));
            if (accumulator instanceof ErrorValue) {
                throw new IllegalArgumentException("Failed to parse initial value");
            }
        } else {
            //Ensure that array is not empty if user not provided initial parameter
            if (arrayValue.length() == 0) {
                throw new IllegalStateException("Empty array with no initial value error");
            }
        }

        FunctionValue f = (FunctionValue) function;
        int length = arrayValue.length();
        // firstValueAsInitial picks the direction: true walks left to right, false right to left.
        int startIndex = firstValueAsInitial ? 0 : length - 1;
        int endIndex = firstValueAsInitial ? length - 1 : 0;
        int direction = firstValueAsInitial ? 1 : -1;

        //If initial value wasn't set use first value
        if(accumulator == null) {
            // Without an initial value the first element in walk order seeds the accumulator and
            // is not passed to the callback; for length 3 forwards the seed is index 0 and the
            // loop runs i = 1, 2, backwards the seed is index 2 and it runs i = 1, 0.
            accumulator = arrayValue.get(startIndex);
            startIndex = startIndex + direction;
        }

        // (endIndex - i) * direction stays non-negative until i passes endIndex either way; with
        // one element and no initial value it is negative at once, so the seed is returned.
        for (int i = startIndex; (endIndex - i) * direction >= 0; i += direction) {
            if (arrayValue.has(i)) {
                // The callback gets accumulator, element, index as a number and the array, and its
                // result becomes the next accumulator.
                Value result = f.call(environment, Arrays.asList(new Value[]{accumulator, arrayValue.get(i), new NumberValue((double) i), arrayValue}));
                if (result instanceof ErrorValue) {
                    throw new IllegalStateException("Reduce operation failed");
                }
                accumulator = result;
            }
        }

        return accumulator;
    }

    /**
     * Returns the replaceWith entry at the first index whose replace entry equals id, null
     * matching null; only the first min(lengths) pairs are scanned and no match gives null. For id
     * "b", replace {"a","b","b"}, replaceWith {"x","y"} the answer is "y".
     */
    public static String lookupMapped(final String id, final String[] replace, final String[] replaceWith) {
        requireNonNull(replaceWith, "null reference");
        int min = Math.min(replace.length, replaceWith.length);
        int i = 0;
        while (true) {
            if (i >= min) {
                return null;
            }
            if ((id == null && replace[i] == null) || (id != null && id.equals(replace[i]))) {
                return replaceWith[i];
            }
            i++;
        }
    }

    public static ArrayValue filterArray(ArrayValue arr, Environment environment, FunctionValue callback, Boolean isArray, Boolean elemAttr) {
        // The new array keeps the source indices and holds the callback's results, not the
        // elements.
        ArrayValue array = new ArrayValue();

        Iterator<Integer> indices = arr.indices();
        while (indices.hasNext()) {
            int i = indices.next().intValue();
            if (arr.has(i)) {
                Value result = callback.call(environment, Arrays.asList(new Value[]{arr.get(i), new NumberValue((double) i), arr}));
                // A result whose boolean equals isArray stops the scan and returns what has been
                // collected so far.
                if (result.toBoolean().equals(isArray)) {
                    return array;
                }
                // A null elemAttr keeps every remaining result; otherwise only results whose
                // boolean equals it are stored, leaving holes at the other indices.
                if (elemAttr == null || result.toBoolean().equals(elemAttr)) {
                    array.set(i, result);
                }
            }
        }
        return array;
    }

}
