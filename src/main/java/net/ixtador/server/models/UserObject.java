/*
 * Gson fills the account fields from the response, with storage sizes arriving as strings and
 * traffic as longs. The nested Storage and Traffic classes take those pairs for callers. Storage
 * parses its strings and clamps the used amount, while Traffic only holds its two numbers.
 */
package net.ixtador.server.models;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in account: its token, email, premium state, and storage and traffic in bytes.
 */
public class UserObject extends BaseObject {
    @SerializedName("token")
    private String token;

    @SerializedName("email")
    private String email;

    @SerializedName("is_premium")
    private boolean premium;

    /**
     * Milliseconds since the epoch, 0 when there is no premium.
     */
    @SerializedName("premium_end")
    private long premiumEnd;

    /**
     * The size is kept as a string of bytes, and Storage parses it into a long.
     */
    @SerializedName("storage_total")
    private String storageTotal;

    @SerializedName("storage_left")
    private String storageLeft;

    @SerializedName("traffic_total")
    private long trafficTotal;

    @SerializedName("traffic_left")
    private long trafficLeft;

    public String getToken() {
        return token;
    }

    public String getEmail() {
        return email;
    }

    public boolean isPremium() {
        return premium;
    }

    public long getPremiumEnd() {
        return premiumEnd;
    }

    public String getStorageTotal() {
        return storageTotal;
    }

    public String getStorageLeft() {
        return storageLeft;
    }

    public long getTrafficTotal() {
        return trafficTotal;
    }

    public long getTrafficLeft() {
        return trafficLeft;
    }

    /**
     * Storage from the stored strings of bytes. A missing value counts as 0, and used stays
     * within 0..total.
     */
    public static class Storage {
        private final long total;
        private final long left;

        /**
         * Long.parseLong throws NumberFormatException on text that is not a whole number, for
         * example "12.5".
         */
        public Storage(String total, String left) {
            this.total = toLong(total);
            this.left = toLong(left);
        }

        /**
         * For total 100: left 30 gives min(100, 70) = 70; left 150 gives -50, raised to 0; left
         * -20 gives 120, lowered to 100.
         */
        public long getUsed() {
            return Math.max(0, Math.min(total, total - left));
        }

        public long getTotalLong() {
            return total;
        }

        private static long toLong(String value) {
            return value == null ? 0 : Long.parseLong(value);
        }
    }

    /**
     * Unlike Storage, the two values are kept exactly as given, with no clamping and no derived
     * used amount.
     */
    public static class Traffic {
        private final long total;
        private final long left;

        public Traffic(long total, long left) {
            this.total = total;
            this.left = left;
        }

        public long getTotal() {
            return total;
        }

        public long getLeft() {
            return left;
        }
    }
}
