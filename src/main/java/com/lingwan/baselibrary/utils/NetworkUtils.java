/*
 * Finds the device's IPv4 address by walking the network interfaces and their addresses in
 * enumeration order, logging errors instead of throwing them.
 */
package com.lingwan.baselibrary.utils;

import android.util.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class NetworkUtils {
    private static final String TAG = "NetworkUtils";

    /**
     * The first IPv4 address of a network interface that is not loopback, or "" when there is
     * none.
     */
    public static String getLocalIpAddress() {
        try {
            // Collections.list on a null enumeration ends in the NullPointerException caught
            // below.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // Loopback and IPv6 addresses are skipped, and the first match wins, so the
                    // interface order decides the result.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException | NullPointerException e) {
            Log.w(TAG, "getLocalIpAddress: " + e);
        }
        // Returned both when nothing matched and after a caught error.
        return "";
    }
}
