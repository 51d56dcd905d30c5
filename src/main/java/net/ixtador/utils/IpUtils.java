/*
 * Finds a local IP address by walking every network interface and its addresses in enumeration
 * order, and returns the first one that matches the requested family.
 */
package net.ixtador.utils;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

import timber.log.Timber;

public class IpUtils {
    /**
     * The first non-loopback address of the requested family over all network interfaces, IPv6
     * without its zone suffix, or "" when there is none.
     */
    public static String getIPAddress(boolean useIPv4) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address.isLoopbackAddress()) {
                        continue;
                    }
                    if (useIPv4 && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                    if (!useIPv4 && address instanceof Inet6Address) {
                        String host = address.getHostAddress();
                        // IPv6 link-local text can carry a zone, as in "fe80::1%wlan0"; cutting at
                        // '%' leaves "fe80::1".
                        int zone = host.indexOf('%');
                        return zone < 0 ? host : host.substring(0, zone);
                    }
                }
            }
        } catch (SocketException e) {
            // A failure is logged and falls through to the empty result.
            Timber.e(e, "cannot list network interfaces");
        }
        return "";
    }
}
