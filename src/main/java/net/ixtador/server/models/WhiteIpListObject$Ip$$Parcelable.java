package net.ixtador.server.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper that lets an Ip be placed in a Bundle and read back.
 */
public class WhiteIpListObject$Ip$$Parcelable
        implements Parcelable, ParcelWrapper<net.ixtador.server.models.WhiteIpListObject.Ip>
{

    private net.ixtador.server.models.WhiteIpListObject.Ip ip$$0;

    public WhiteIpListObject$Ip$$Parcelable(net.ixtador.server.models.WhiteIpListObject.Ip ip$$2) {
        ip$$0 = ip$$2;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(ip$$0, parcel$$0, flags, new IdentityCollection());
    }

    /**
     * An identity key is written first. An Ip already written to the same parcel is written again
     * only as its key. Fields follow as id, then ip, and read must use the same order.
     */
    public static void write(net.ixtador.server.models.WhiteIpListObject.Ip ip$$2, Parcel parcel$$1, int flags, IdentityCollection identity$$0) {
        int identity$$1 = identity$$0.getKey(ip$$2);
        if (identity$$1 != -1) {
            parcel$$1.writeInt(identity$$1);
        } else {
            parcel$$1.writeInt(identity$$0.put(ip$$2));
            parcel$$1.writeLong(ip$$2.id);
            parcel$$1.writeString(ip$$2.ip);
        }
    }

    public int describeContents() {
        return 0;
    }

    public net.ixtador.server.models.WhiteIpListObject.Ip getParcel() {
        return ip$$0;
    }

    /**
     * A key already known returns the earlier instance. A reserved key means the Ip is still
     * being built, so the reference loop throws.
     */
    public static net.ixtador.server.models.WhiteIpListObject.Ip read(Parcel parcel$$2, IdentityCollection identity$$3) {
        int key$$0 = parcel$$2.readInt();
        if (identity$$3.containsKey(key$$0)) {
            if (identity$$3.isReserved(key$$0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (net.ixtador.server.models.WhiteIpListObject.Ip) identity$$3.get(key$$0);
        }
        int id$$1 = identity$$3.reserve();
        net.ixtador.server.models.WhiteIpListObject.Ip ip$$1 = new net.ixtador.server.models.WhiteIpListObject.Ip();
        identity$$3.put(id$$1, ip$$1);
        ip$$1.id = parcel$$2.readLong();
        ip$$1.ip = parcel$$2.readString();
        // The instance is stored under both the reserved slot and the key read from the parcel.
        identity$$3.put(key$$0, ip$$1);
        return ip$$1;
    }

    public static final Parcelable.Creator<WhiteIpListObject$Ip$$Parcelable> CREATOR = new Parcelable.Creator<WhiteIpListObject$Ip$$Parcelable>() {
                public WhiteIpListObject$Ip$$Parcelable createFromParcel(Parcel parcel$$0) {
                    return new WhiteIpListObject$Ip$$Parcelable(read(parcel$$0, new IdentityCollection()));
                }

                public WhiteIpListObject$Ip$$Parcelable[] newArray(int size) {
                    return new WhiteIpListObject$Ip$$Parcelable[size];
                }
            };
}
