package com.brivanix.sdk.utils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;

import java.lang.reflect.Method;
import java.net.InetAddress;

/**
 * Sets how a network configuration gets its address ("STATIC" with the given ip on a /24 whose
 * gateway is .1, or "DHCP"), through the hidden IpConfiguration API.
 */
public class WifiStaticIpConfigurer {

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void applyIpConfiguration(String assignment, Context context, WifiConfiguration wc, String ip)
            throws Exception {
        Class assignClass = Class.forName("android.net.IpConfiguration$IpAssignment");
        Method setAssignment = WifiConfiguration.class.getMethod("setIpAssignment", assignClass);
        setAssignment.invoke(wc, Enum.valueOf(assignClass, assignment));
        if ("STATIC".equals(assignment)) {
            Class builderClass = Class.forName("android.net.StaticIpConfiguration$Builder");
            Class linkClass = Class.forName("android.net.LinkAddress");
            Object builder = builderClass.newInstance();
            Object address = linkClass.getConstructor(InetAddress.class, int.class)
                    .newInstance(InetAddress.getByName(ip), 24);
            builderClass.getMethod("setIpAddress", linkClass).invoke(builder, address);
            String gateway = ip.substring(0, ip.lastIndexOf('.')) + ".1";
            builderClass.getMethod("setGateway", InetAddress.class).invoke(builder, InetAddress.getByName(gateway));
            Object config = builderClass.getMethod("build").invoke(builder);
            WifiConfiguration.class.getMethod("setStaticIpConfiguration", config.getClass()).invoke(wc, config);
        }
    }
}
