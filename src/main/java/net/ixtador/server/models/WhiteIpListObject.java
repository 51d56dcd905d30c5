/*
 * Response listing the whitelisted addresses under the ips key. Each Ip is annotated @Parcel, so
 * its generated wrapper can write it into a Parcel.
 */
package net.ixtador.server.models;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

import java.util.List;

public class WhiteIpListObject extends BaseObject {
    @SerializedName("ips")
    private List<Ip> ips;

    public List<Ip> getIps() {
        return ips;
    }

    /**
     * One whitelisted address. The fields are package-visible for WhiteIpListObject$Ip$$Parcelable.
     */
    @Parcel
    public static class Ip {
        @SerializedName("id")
        long id;

        @SerializedName("ip")
        String ip;

        /**
         * The wrapper's read uses this empty constructor before it sets id and ip.
         */
        public Ip() {
        }

        public long getId() {
            return id;
        }

        public String getIp() {
            return ip;
        }
    }
}
