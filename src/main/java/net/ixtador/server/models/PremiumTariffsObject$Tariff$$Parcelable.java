package net.ixtador.server.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper that lets a Tariff be placed in a Bundle and read back.
 */
public class PremiumTariffsObject$Tariff$$Parcelable
        implements Parcelable, ParcelWrapper<net.ixtador.server.models.PremiumTariffsObject.Tariff>
{

    private net.ixtador.server.models.PremiumTariffsObject.Tariff tariff$$0;

    public PremiumTariffsObject$Tariff$$Parcelable(net.ixtador.server.models.PremiumTariffsObject.Tariff tariff$$2) {
        tariff$$0 = tariff$$2;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(tariff$$0, parcel$$0, flags, new IdentityCollection());
    }

    /**
     * An identity key is written first. A Tariff already written to the same parcel is written
     * again only as its key. Fields follow as sku, dayCount, bandwidth, storage, amount, currency,
     * and read must use the same order.
     */
    public static void write(net.ixtador.server.models.PremiumTariffsObject.Tariff tariff$$2, Parcel parcel$$1, int flags, IdentityCollection identity$$0) {
        int identity$$1 = identity$$0.getKey(tariff$$2);
        if (identity$$1 != -1) {
            parcel$$1.writeInt(identity$$1);
        } else {
            parcel$$1.writeInt(identity$$0.put(tariff$$2));
            parcel$$1.writeString(tariff$$2.sku);
            parcel$$1.writeInt(tariff$$2.dayCount);
            parcel$$1.writeLong(tariff$$2.bandwidth);
            parcel$$1.writeLong(tariff$$2.storage);
            parcel$$1.writeFloat(tariff$$2.amount);
            parcel$$1.writeString(tariff$$2.currency);
        }
    }

    public int describeContents() {
        return 0;
    }

    public net.ixtador.server.models.PremiumTariffsObject.Tariff getParcel() {
        return tariff$$0;
    }

    /**
     * A key already known returns the earlier instance. A reserved key means the Tariff is still
     * being built, so the reference loop throws.
     */
    public static net.ixtador.server.models.PremiumTariffsObject.Tariff read(Parcel parcel$$2, IdentityCollection identity$$3) {
        int key$$0 = parcel$$2.readInt();
        if (identity$$3.containsKey(key$$0)) {
            if (identity$$3.isReserved(key$$0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (net.ixtador.server.models.PremiumTariffsObject.Tariff) identity$$3.get(key$$0);
        }
        int id$$1 = identity$$3.reserve();
        net.ixtador.server.models.PremiumTariffsObject.Tariff tariff$$1 = new net.ixtador.server.models.PremiumTariffsObject.Tariff();
        identity$$3.put(id$$1, tariff$$1);
        tariff$$1.sku = parcel$$2.readString();
        tariff$$1.dayCount = parcel$$2.readInt();
        tariff$$1.bandwidth = parcel$$2.readLong();
        tariff$$1.storage = parcel$$2.readLong();
        tariff$$1.amount = parcel$$2.readFloat();
        tariff$$1.currency = parcel$$2.readString();
        // The instance is stored under both the reserved slot and the key read from the parcel.
        identity$$3.put(key$$0, tariff$$1);
        return tariff$$1;
    }

    public static final Parcelable.Creator<PremiumTariffsObject$Tariff$$Parcelable> CREATOR = new Parcelable.Creator<PremiumTariffsObject$Tariff$$Parcelable>() {
                public PremiumTariffsObject$Tariff$$Parcelable createFromParcel(Parcel parcel$$0) {
                    return new PremiumTariffsObject$Tariff$$Parcelable(read(parcel$$0, new IdentityCollection()));
                }

                public PremiumTariffsObject$Tariff$$Parcelable[] newArray(int size) {
                    return new PremiumTariffsObject$Tariff$$Parcelable[size];
                }
            };
}
