/*
 * A ByteString whose bytes are spread across several arrays, each contributing one slice located
 * through the directory. Operations that need the bytes as one array first flatten them into a
 * plain ByteString by copying each slice in order. Hashing, digesting, byte lookup, range
 * comparison and buffer writes walk the slices in place. Each of these finds the segment holding
 * an offset, takes the previous cumulative end as that segment's logical start, and adds the
 * segment's stored in-array position to reach the real index.
 */
package bytestream;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;
import util.ListUtil;

public final class SegmentedByteString extends ByteString {
    /**
     * One array per segment; only the slice that the directory describes belongs to this string.
     */
    public final transient byte[][] segments;
    // First half: cumulative end offset of each segment; second half: start position inside each segment's array.
    public final transient int[] directory;

    public SegmentedByteString(byte[][] segments, int[] directory) {
        // The inherited data is the empty array, so every method here reads from segments and
        // directory rather than from the parent's bytes.
        super(ByteString.EMPTY.data);
        this.segments = segments;
        this.directory = directory;
    }

    /**
     * Java serialization writes a flat ByteString in place of this object, which is why segments
     * and directory can be transient.
     */
    private final Object writeReplace() {
        return toByteString();
    }

    @Override
    public String utf8() {
        return toByteString().utf8();
    }

    @Override
    public ByteString digest(String algorithm) throws NoSuchAlgorithmException {
        MessageDigest instance = MessageDigest.getInstance(algorithm);
        int segmentStart = 0;
        for (int i = 0; i < this.segments.length; i++) {
            int[] directory = this.directory;
            // Each slice's length is its cumulative end minus the previous one; slices are fed to
            // the digest in segment order, so the digest covers the bytes as one sequence.
            int pos = directory[this.segments.length + i];
            int segmentEnd = directory[i];
            instance.update(this.segments[i], pos, segmentEnd - segmentStart);
            segmentStart = segmentEnd;
        }
        byte[] digest = instance.digest();
        Intrinsics.checkNotNullExpressionValue(digest, "digest.digest()");
        return new ByteString(digest);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != this) {
            if (obj instanceof ByteString) {
                ByteString byteString = (ByteString) obj;
                if (byteString.size() == size() && rangeEquals(0, byteString, 0, size())) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int size() {
        // Size is the cumulative end of the last segment; for example, directory {3, 7, 0, 2}
        // describes two segments and a size of 7.
        return this.directory[this.segments.length - 1];
    }

    @Override
    public String base64() {
        return toByteString().base64();
    }

    @Override
    public byte[] toByteArray() {
        return copyBytes();
    }

    @Override
    public int hashCode() {
        // Zero doubles as "not yet computed", so a string whose hash comes out as 0 is rehashed on
        // every call.
        int cached = this.hash;
        if (cached != 0) {
            return cached;
        }
        int result = 1;
        int length = this.segments.length;
        int segmentIndex = 0;
        int segmentStart = 0;
        while (segmentIndex < length) {
            int[] directory = this.directory;
            int pos = directory[length + segmentIndex];
            int segmentEnd = directory[segmentIndex];
            byte[] data = this.segments[segmentIndex];
            // limit is the in-array end of this slice: its length plus its starting position. Each
            // byte is folded in as result * 31 + byte, starting from 1.
            int limit = (segmentEnd - segmentStart) + pos;
            while (pos < limit) {
                result = (result * 31) + data[pos];
                pos++;
            }
            segmentIndex++;
            segmentStart = segmentEnd;
        }
        this.hash = result;
        return result;
    }

    @Override
    public byte getByte(int pos) {
        ListUtil.checkBounds(this.directory[this.segments.length - 1], pos, 1L);
        int segment = ListUtil.segmentIndex(this, pos);
        // Example with directory {3, 7, 0, 2}: for pos 5 in segment 1, segmentOffset is 3 and
        // segmentPos is 2, so the byte read is segs[1][5 - 3 + 2], which is segs[1][4].
        int segmentOffset = segment == 0 ? 0 : this.directory[segment - 1];
        int[] directory = this.directory;
        byte[][] segs = this.segments;
        int segmentPos = directory[segs.length + segment];
        return segs[segment][(pos - segmentOffset) + segmentPos];
    }

    @Override
    public boolean rangeEquals(int offset, ByteString other, int otherOffset, int byteCount) {
        Intrinsics.checkNotNullParameter(other, "other");
        // Out-of-range requests return false instead of throwing; only this string's range is
        // checked here, and the other string's bounds are left to its own rangeEquals.
        if (offset < 0 || offset > size() - byteCount) {
            return false;
        }
        int endOffset = byteCount + offset;
        int segment = ListUtil.segmentIndex(this, offset);
        while (offset < endOffset) {
            int segmentOffset = segment == 0 ? 0 : this.directory[segment - 1];
            int[] directory = this.directory;
            int segmentSize = directory[segment] - segmentOffset;
            int segmentPos = directory[this.segments.length + segment];
            // count stops at whichever comes first, the end of the requested range or the end of
            // the current segment, so a range that spans segments is compared in pieces. Example:
            // offset 2 and byteCount 3 with ends {3, 7} compare 1 byte from segment 0, then 2
            // bytes from segment 1.
            int count = Math.min(endOffset, segmentOffset + segmentSize) - offset;
            if (!other.rangeEquals(otherOffset, this.segments[segment], (offset - segmentOffset) + segmentPos, count)) {
                return false;
            }
            otherOffset += count;
            offset += count;
            segment++;
        }
        return true;
    }

    @Override
    public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
        Intrinsics.checkNotNullParameter(other, "other");
        // Unlike the ByteString overload, this one checks both ranges, because the other side is a
        // raw array.
        if (offset < 0 || offset > size() - byteCount || otherOffset < 0 || otherOffset > other.length - byteCount) {
            return false;
        }
        int endOffset = byteCount + offset;
        int segment = ListUtil.segmentIndex(this, offset);
        while (offset < endOffset) {
            int segmentOffset = segment == 0 ? 0 : this.directory[segment - 1];
            int[] directory = this.directory;
            int segmentSize = directory[segment] - segmentOffset;
            int segmentPos = directory[this.segments.length + segment];
            int count = Math.min(endOffset, segmentOffset + segmentSize) - offset;
            if (!ListUtil.arrayRangeEquals(this.segments[segment], (offset - segmentOffset) + segmentPos, other, otherOffset, count)) {
                return false;
            }
            otherOffset += count;
            offset += count;
            segment++;
        }
        return true;
    }

    @Override
    public ByteString toAsciiLowercase() {
        return toByteString().toAsciiLowercase();
    }

    @Override
    public void write(Buffer buffer, int offset, int byteCount) {
        int endOffset = byteCount + offset;
        int segment = ListUtil.segmentIndex(this, offset);
        while (offset < endOffset) {
            int segmentOffset = segment == 0 ? 0 : this.directory[segment - 1];
            int[] directory = this.directory;
            int segmentSize = directory[segment] - segmentOffset;
            int segmentPos = directory[this.segments.length + segment];
            int count = Math.min(endOffset, segmentOffset + segmentSize) - offset;
            int pos = (offset - segmentOffset) + segmentPos;
            byte[] data = this.segments[segment];
            // Each piece becomes a Segment over data from pos to pos + count and is linked into
            // the buffer's circular list.
            Segment newSegment = new Segment(data, pos, pos + count, true, false);
            Segment head = buffer.head;
            // An empty buffer takes the segment as its head, linked to itself in both directions;
            // otherwise the segment is pushed after the tail, which is head.prev.
            if (head == null) {
                newSegment.prev = newSegment;
                newSegment.next = newSegment;
                buffer.head = newSegment;
            } else {
                Segment tail = head.prev;
                Intrinsics.checkNotNull(tail);
                tail.push(newSegment);
            }
            offset += count;
            segment++;
        }
        // The buffer's size grows once by the full byteCount, after all pieces are linked.
        buffer.size += byteCount;
    }

    /**
     * Copies every slice in segment order into one array of size() bytes; toByteArray returns this
     * array and toByteString wraps it.
     */
    public byte[] copyBytes() {
        byte[] result = new byte[size()];
        int length = this.segments.length;
        int segmentIndex = 0;
        int resultPos = 0;
        int segmentStart = 0;
        while (segmentIndex < length) {
            int[] directory = this.directory;
            int pos = directory[length + segmentIndex];
            int segmentEnd = directory[segmentIndex];
            byte[] data = this.segments[segmentIndex];
            int count = segmentEnd - segmentStart;
            ArraysKt.copyInto(data, result, resultPos, pos, pos + count);
            resultPos += count;
            segmentIndex++;
            segmentStart = segmentEnd;
        }
        return result;
    }

    public final ByteString toByteString() {
        return new ByteString(copyBytes());
    }

    @Override
    public String toString() {
        return toByteString().toString();
    }
}
