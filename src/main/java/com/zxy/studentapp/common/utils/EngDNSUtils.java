/*
 * Resolves host names for OkHttp, returning every address the system finds but with IPv4 addresses
 * moved ahead of IPv6 ones, so connections try IPv4 first.
 */
package com.zxy.studentapp.common.utils;

import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;

public class EngDNSUtils implements Dns {
    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        if (TextUtils.isEmpty(hostname)) {
            return Dns.SYSTEM.lookup(hostname);
        }
        try {
            List<InetAddress> resultList = new ArrayList<>();
            InetAddress[] resultArray = InetAddress.getAllByName(hostname);

            for (InetAddress inetAddress : resultArray) {
                if (inetAddress instanceof Inet4Address) {
                    // Inserting at index 0 reverses the IPv4 order among themselves: [A4, B6, C4]
                    // becomes [C4, A4, B6].
                    resultList.add(0, inetAddress);
                } else {
                    resultList.add(inetAddress);
                }
            }
            return resultList;
        } catch (NullPointerException nll) {
            // A NullPointerException from the lookup falls back to the system resolver;
            // UnknownHostException propagates to the caller.
            return Dns.SYSTEM.lookup(hostname);
        }
    }
}
