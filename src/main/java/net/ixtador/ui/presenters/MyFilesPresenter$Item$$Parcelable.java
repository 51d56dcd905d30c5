/*
 * Flattens a MyFilesPresenter.Item into an Android Parcel and rebuilds it, so items can travel in
 * Bundles and Intent extras. write and read share one layout: an identity key, then, for a first
 * occurrence only, the id string and isFile as an int. Each top-level write or read gets its own
 * IdentityCollection, so a repeated reference to the same instance is sent as just its key and
 * restored as the same object.
 */
package net.ixtador.ui.presenters;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class MyFilesPresenter$Item$$Parcelable
        implements Parcelable, ParcelWrapper<net.ixtador.ui.presenters.MyFilesPresenter.Item>
{

    /**
     * The wrapped item; getParcel hands it back and writeToParcel serializes it.
     */
    private net.ixtador.ui.presenters.MyFilesPresenter.Item item$$0;

    public MyFilesPresenter$Item$$Parcelable(net.ixtador.ui.presenters.MyFilesPresenter.Item item$$2) {
        item$$0 = item$$2;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        // A fresh IdentityCollection per top-level write, so keys only dedupe within this one
        // parcel.
        write(item$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(net.ixtador.ui.presenters.MyFilesPresenter.Item item$$2, Parcel parcel$$1, int flags, IdentityCollection identity$$0) {
        // -1 means this instance has not been written into this collection yet.
        int identity$$1 = identity$$0.getKey(item$$2);
        if (identity$$1 != -1) {
            // Already written: only the back-reference key goes out, and read resolves it to the
            // object it built earlier.
            parcel$$1.writeInt(identity$$1);
        } else {
            // First occurrence: the key from put comes before the fields, and id then isFile must
            // stay in this order to match read.
            parcel$$1.writeInt(identity$$0.put(item$$2));
            parcel$$1.writeString(item$$2.id);
            // The boolean goes out as 1 or 0; read treats only 1 as true.
            parcel$$1.writeInt(item$$2.isFile ? 1 : 0);
        }
    }

    public int describeContents() {
        return 0;
    }

    public net.ixtador.ui.presenters.MyFilesPresenter.Item getParcel() {
        return item$$0;
    }

    public static net.ixtador.ui.presenters.MyFilesPresenter.Item read(Parcel parcel$$2, IdentityCollection identity$$3) {
        int key$$0 = parcel$$2.readInt();
        if (identity$$3.containsKey(key$$0)) {
            // A reserved key belongs to an object still being built, so meeting it again means a
            // reference loop that constructor-based building cannot resolve.
            if (identity$$3.isReserved(key$$0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (net.ixtador.ui.presenters.MyFilesPresenter.Item) identity$$3.get(key$$0);
        }
        // The slot is reserved before construction so that a nested read of the same key trips the
        // loop check above.
        int id$$1 = identity$$3.reserve();
        net.ixtador.ui.presenters.MyFilesPresenter.Item item$$1;
            // Arguments are read in the order write emitted them: the id string, then the int
            // flag.
            item$$1 = new net.ixtador.ui.presenters.MyFilesPresenter.Item(
            parcel$$2.readString(),
            parcel$$2.readInt() == 1
            );
        // Both the reserved slot and the key from the stream now map to the finished item, so
        // later back-references resolve to it.
        identity$$3.put(id$$1, item$$1);
        identity$$3.put(key$$0, item$$1);
        return item$$1;
    }

    public static final Parcelable.Creator<MyFilesPresenter$Item$$Parcelable> CREATOR = new Parcelable.Creator<MyFilesPresenter$Item$$Parcelable>() {
                public MyFilesPresenter$Item$$Parcelable createFromParcel(Parcel parcel$$0) {
                    // Each unparcel starts its own identity table, matching the fresh one used by
                    // writeToParcel.
                    return new MyFilesPresenter$Item$$Parcelable(read(parcel$$0, new IdentityCollection()));
                }

                public MyFilesPresenter$Item$$Parcelable[] newArray(int size) {
                    return new MyFilesPresenter$Item$$Parcelable[size];
                }
            };
}
