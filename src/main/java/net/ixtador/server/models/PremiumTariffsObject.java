/*
 * Response listing the premium tariffs on offer, which Gson fills from the tariffs key. Each
 * Tariff is also annotated @Parcel, so its generated wrapper can write it into a Parcel and read
 * it back.
 */
package net.ixtador.server.models;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

import java.util.List;

public class PremiumTariffsObject extends BaseObject {
    @SerializedName("tariffs")
    private List<Tariff> tariffs;

    /**
     * Null when the response has no tariffs key, because Gson leaves missing fields unset.
     */
    public List<Tariff> getTariffs() {
        return tariffs;
    }

    /**
     * One premium offer, bought in the store under its sku. Bandwidth and storage are bytes, 0 =
     * unlimited. The fields are package-visible for PremiumTariffsObject$Tariff$$Parcelable.
     */
    @Parcel
    public static class Tariff {
        @SerializedName("sku")
        String sku;

        @SerializedName("day_count")
        int dayCount;

        @SerializedName("bandwidth")
        long bandwidth;

        @SerializedName("storage")
        long storage;

        @SerializedName("amount")
        float amount;

        @SerializedName("currency")
        String currency;

        /**
         * The wrapper's read creates a Tariff through this empty constructor and then sets each
         * field, so it must stay public and take no arguments.
         */
        public Tariff() {
        }

        public String getSku() {
            return sku;
        }

        public int getDayCount() {
            return dayCount;
        }

        public long getBandwidth() {
            return bandwidth;
        }

        public long getStorage() {
            return storage;
        }

        public float getAmount() {
            return amount;
        }

        public String getCurrency() {
            return currency;
        }
    }
}
