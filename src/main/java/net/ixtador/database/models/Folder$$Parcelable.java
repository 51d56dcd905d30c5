package net.ixtador.database.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper that lets a Folder be placed in a Bundle or Intent and read back.
 */
public class Folder$$Parcelable
        implements Parcelable, ParcelWrapper<net.ixtador.database.models.Folder>
{

    private net.ixtador.database.models.Folder folder$$0;

    public Folder$$Parcelable(net.ixtador.database.models.Folder folder$$2) {
        folder$$0 = folder$$2;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(folder$$0, parcel$$0, flags, new IdentityCollection());
    }

    /**
     * An identity key is written first. A Folder already written to the same parcel is written
     * again only as its key, so shared references come back as one object. Fields follow as id,
     * name, parentFolderId, url, and read must use the same order. The @Transient child lists are
     * not written.
     */
    public static void write(net.ixtador.database.models.Folder folder$$2, Parcel parcel$$1, int flags, IdentityCollection identity$$0) {
        int identity$$1 = identity$$0.getKey(folder$$2);
        if (identity$$1 != -1) {
            parcel$$1.writeInt(identity$$1);
        } else {
            parcel$$1.writeInt(identity$$0.put(folder$$2));
            parcel$$1.writeString(folder$$2.id);
            parcel$$1.writeString(folder$$2.name);
            parcel$$1.writeString(folder$$2.parentFolderId);
            parcel$$1.writeString(folder$$2.url);
        }
    }

    public int describeContents() {
        return 0;
    }

    public net.ixtador.database.models.Folder getParcel() {
        return folder$$0;
    }

    /**
     * A key already known returns the earlier instance. A reserved key means the Folder is still
     * being built, so the reference loop throws.
     */
    public static net.ixtador.database.models.Folder read(Parcel parcel$$2, IdentityCollection identity$$3) {
        int key$$0 = parcel$$2.readInt();
        if (identity$$3.containsKey(key$$0)) {
            if (identity$$3.isReserved(key$$0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (net.ixtador.database.models.Folder) identity$$3.get(key$$0);
        }
        int id$$1 = identity$$3.reserve();
        net.ixtador.database.models.Folder folder$$1;
            // Java evaluates arguments left to right, so the strings are read in the order write
            // put them.
            folder$$1 = new net.ixtador.database.models.Folder(
            parcel$$2.readString(),
            parcel$$2.readString(),
            parcel$$2.readString(),
            parcel$$2.readString()
            );
        // The instance is stored under both the reserved slot and the key read from the parcel.
        identity$$3.put(id$$1, folder$$1);
        identity$$3.put(key$$0, folder$$1);
        return folder$$1;
    }

    public static final Parcelable.Creator<Folder$$Parcelable> CREATOR = new Parcelable.Creator<Folder$$Parcelable>() {
                public Folder$$Parcelable createFromParcel(Parcel parcel$$0) {
                    return new Folder$$Parcelable(read(parcel$$0, new IdentityCollection()));
                }

                public Folder$$Parcelable[] newArray(int size) {
                    return new Folder$$Parcelable[size];
                }
            };
}
