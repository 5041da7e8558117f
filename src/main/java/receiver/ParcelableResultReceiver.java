/*
 * Parcelable wrapper that carries an IResultReceiver across a Parcel as a binder. Writing it
 * creates a local ReceiverStub on first use, and that stub routes send calls to onReceiveResult.
 * Reading it back turns the binder into a receiver: the local object when one exists, otherwise a
 * proxy. onReceiveResult does nothing here, so results are handled by overriding it.
 */
package receiver;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.IResultReceiver;

@SuppressLint("BanParcelableUsage")
public class ParcelableResultReceiver implements Parcelable {
    /**
     * Used by the Parcel machinery to rebuild instances through the Parcel constructor.
     */
    public static final Creator<ParcelableResultReceiver> CREATOR = new Creator<ParcelableResultReceiver>() {
        @Override
        public ParcelableResultReceiver createFromParcel(Parcel in) {
            return new ParcelableResultReceiver(in);
        }

        @Override
        public ParcelableResultReceiver[] newArray(int size) {
            return new ParcelableResultReceiver[size];
        }
    };
    /**
     * Null until the object is written to a parcel or read from a non-null binder.
     */
    public IResultReceiver receiver;

    public ParcelableResultReceiver(Parcel parcel) {
        IResultReceiver iResultReceiver;
        IBinder binder = parcel.readStrongBinder();
        // A null binder in the parcel leaves the receiver null.
        if (binder == null) {
            iResultReceiver = null;
        } else {
            IInterface localInterface = binder.queryLocalInterface("android.support.v4.os.IResultReceiver");
            // If the binder has a local IResultReceiver, that object is used directly. Otherwise
            // Stub.asInterface wraps the binder.
            iResultReceiver = (localInterface == null || !(localInterface instanceof IResultReceiver)) ? IResultReceiver.Stub.asInterface(binder) : (IResultReceiver) localInterface;
        }
        this.receiver = iResultReceiver;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no special contents such as file descriptors.
        return 0;
    }

    public void onReceiveResult(int resultCode, Bundle resultData) {
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Synchronizing keeps concurrent writes from creating two stubs for one object.
        synchronized (this) {
            if (this.receiver == null) {
                this.receiver = new ReceiverStub();
            }
            // The parcel carries the stub's binder, so send calls made on the reading side reach
            // this stub.
            parcel.writeStrongBinder(this.receiver.asBinder());
        }
    }

    public class ReceiverStub extends IResultReceiver.Stub {
        @Override
        public void send(int resultCode, Bundle resultData) {
            // Forwards to the outer instance's onReceiveResult.
            onReceiveResult(resultCode, resultData);
        }
    }
}
