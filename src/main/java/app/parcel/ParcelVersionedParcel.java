/*
 * Adapts an Android Parcel to VersionedParcel by framing each field as a record: an int size, an
 * int field id, then the payload. When writing, setOutputField reserves the header and closeField
 * later fills in the size, so the two must bracket each field in order. When reading, readField
 * skips whole records between startPosition and endPosition until it meets the wanted id. It
 * leaves the parcel at that field's payload for the typed read methods.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import java.lang.reflect.Method;

import androidx.collection.ArrayMap;
import androidx.versionedparcelable.VersionedParcel;

public class ParcelVersionedParcel extends VersionedParcel {

    public final Parcel parcel;

    public final int startPosition;

    public final int endPosition;

    public final String indent;

    /**
     * Maps each field id to the position of its header, so closeField can go back there and write
     * the size.
     */
    public final SparseIntArray positions = new SparseIntArray();

    /**
     * Id of the field being written; it stays -1 until the first setOutputField, and until then
     * closeField does nothing.
     */
    public int pendingKey = -1;

    /**
     * Position of the next unread record header; readField advances it by each record's size.
     */
    public int readOffset = 0;

    public int currentFieldId = -1;

    public ParcelVersionedParcel(Parcel p) {
        this(
                p, p.dataPosition(), p.dataSize(), "", new ArrayMap<String, Method>(),
                new ArrayMap<String, Method>(), new ArrayMap<String, Class>());
    }

    public ParcelVersionedParcel(
            Parcel parcel, int start, int end, String indent,
            ArrayMap<String, Method> readCache, ArrayMap<String, Method> writeCache,
            ArrayMap<String, Class> parcelizerCache) {
        super(readCache, writeCache, parcelizerCache);
        this.parcel = parcel;
        startPosition = start;
        endPosition = end;
        readOffset = startPosition;
        this.indent = indent;
    }

    @Override
    public void closeField() {
        // The size counts from the header start, so it includes the 8-byte header: a header at 100
        // with one int payload ends at 112 and stores 12.
        int key = pendingKey;
        if (key >= 0) {
            int position = positions.get(key);
            int dataPosition = parcel.dataPosition();
            parcel.setDataPosition(position);
            parcel.writeInt(dataPosition - position);
            parcel.setDataPosition(dataPosition);
        }
    }

    @Override
    public VersionedParcel createSubParcel() {
        // The child starts at the current position and, once any record has been skipped, ends at
        // readOffset; it shares the three caches and indents two more spaces.
        return new ParcelVersionedParcel(parcel, parcel.dataPosition(),
                readOffset == startPosition ? endPosition : readOffset, indent + "  ",
                mReadCache, mWriteCache, mParcelizerCache);
    }

    @Override
    public boolean readBoolean() {
        return parcel.readInt() != 0;
    }

    @Override
    public CharSequence readCharSequence() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
    }

    @Override
    public boolean readField(int fieldId) {
        while (readOffset < endPosition) {
            if (currentFieldId == fieldId) {
                return true;
            }
            // Ids are compared as decimal strings: the initial -1 gives "-1" against "3", which
            // sorts lower, so scanning goes on, while a larger current id stops the search.
            if (String.valueOf(currentFieldId).compareTo(String.valueOf(fieldId)) > 0) {
                return false;
            }
            parcel.setDataPosition(readOffset);
            int size = parcel.readInt();
            currentFieldId = parcel.readInt();
            // After the two header ints, the position sits at the payload, while readOffset
            // already points at the next record.
            readOffset += size;
        }
        return currentFieldId == fieldId;
    }

    @Override
    public int readInt() {
        return parcel.readInt();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Parcelable> T readParcelable() {
        return parcel.readParcelable(ParcelVersionedParcel.class.getClassLoader());
    }

    @Override
    public String readString() {
        return parcel.readString();
    }

    @Override
    public void setOutputField(int fieldId) {
        closeField();
        pendingKey = fieldId;
        positions.put(fieldId, parcel.dataPosition());
        parcel.writeInt(0);
        parcel.writeInt(fieldId);
    }

    @Override
    public void writeBoolean(boolean val) {
        parcel.writeInt(val ? 1 : 0);
    }

    @Override
    public void writeCharSequence(CharSequence s) {
        TextUtils.writeToParcel(s, parcel, 0);
    }

    @Override
    public void writeInt(int i) {
        parcel.writeInt(i);
    }

    @Override
    public void writeParcelable(Parcelable parcelable) {
        parcel.writeParcelable(parcelable, 0);
    }

    @Override
    public void writeString(String s) {
        parcel.writeString(s);
    }

    @Override
    public byte[] readByteArray() {
        int size = parcel.readInt();
        // A negative length prefix marks a null array, matching the -1 that writeByteArray writes
        // for null.
        if (size < 0) {
            return null;
        }
        byte[] b = new byte[size];
        parcel.readByteArray(b);
        return b;
    }

    @Override
    public void writeByteArray(byte[] b) {
        if (b != null) {
            parcel.writeInt(b.length);
            parcel.writeByteArray(b);
        } else {
            parcel.writeInt(-1);
        }
    }
}
