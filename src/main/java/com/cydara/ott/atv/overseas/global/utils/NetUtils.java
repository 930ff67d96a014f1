/*
 * Answers network questions for the TV UI through Android's ConnectivityManager and WifiManager:
 * whether the active network is Wi-Fi or Ethernet, which status icon to show, and the device's IP
 * address and Wi-Fi name. Several helpers use the application instance rather than a passed
 * Context, so that instance must be set. getNetStatusDrawable combines getConnectedType with the
 * Wi-Fi check and the signal strength to pick an icon.
 */
package com.cydara.ott.atv.overseas.global.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.cydara.ott.atv.overseas.global.AndroidTVApplication;
import com.cydara.ott.atv.overseas.global.R;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetUtils {

    /* 检查当前wifi是否连接上
     * @return 如果WLAN连接上, 则返回 true; 如果 WLAN 未启用, 则返回 false
     */
    public static boolean isWifiConnected() {
        // Only the active network counts, so Wi-Fi that is joined but not the active network
        // reports false.
        ConnectivityManager connMgr = (ConnectivityManager)
                AndroidTVApplication.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
        if (activeInfo != null && activeInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    /*
     * 检查有线网络是否连接上
     * @return 如果以太网连接上, 则返回 true; 如果以太网未启用, 则返回 false
     * */
    public static boolean isEtherNetConnected() {
        ConnectivityManager connMgr = (ConnectivityManager)
                AndroidTVApplication.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
        if (activeInfo != null && activeInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return true;
        }
        return false;
    }

    public static Drawable getNetStatusDrawable(Context context) {
        // Any type other than Ethernet, including -1 for no network, takes the Wi-Fi branch, which
        // shows the disconnect icon when Wi-Fi is not active.
        if (getConnectedType(AndroidTVApplication.instance) == ConnectivityManager.TYPE_ETHERNET) {
            if (isEtherNetConnected()) {
                Log.d(NetUtils.class.getSimpleName(), "ethernet is connected");
                return context.getResources().getDrawable(R.drawable.icon_computer_connection_white, null);
            } else {
                Log.d(NetUtils.class.getSimpleName(), "ethernet occurs connection error");
                return context.getResources().getDrawable(R.drawable.icon_computer_connection_error_white, null);
            }
        } else {
            if (isWifiConnected()) {
                WifiManager mService = (WifiManager) AndroidTVApplication.instance.getSystemService(Context.WIFI_SERVICE);
                int level = mService.getConnectionInfo().getRssi();
                Log.d(NetUtils.class.getSimpleName(), "wifi is connected: " + level);
                // RSSI is in dBm, with bands of -50 to -1 full, -70 to -51 middle and -100 to -71
                // low; anything else, such as 0 or below -100, shows disconnected, and -60 for
                // example falls in the middle band.
                if (level >= -50 && level < 0) { //full
                    return context.getResources().getDrawable(R.drawable.icon_network_wifi_01, null);
                } else if (level >= -70 && level < -50) { //middle
                    return context.getResources().getDrawable(R.drawable.icon_network_wifi_02, null);
                } else if (level >= -100 && level < -70) { //low
                    return context.getResources().getDrawable(R.drawable.icon_network_wifi_03, null);
                } else { // disconnected
                    return context.getResources().getDrawable(R.drawable.icon_network_wifi_disconnect, null);
                }
            } else {
                Log.d(NetUtils.class.getSimpleName(), "wifi is disconnected");
                return context.getResources().getDrawable(R.drawable.icon_network_wifi_disconnect, null);
            }
        }
    }

    /**
     * Returns a ConnectivityManager TYPE_ constant for the active network, or -1 when the context
     * is null or no active network is available.
     */
    public static int getConnectedType(Context context) {
        if (null != context) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (null != mNetworkInfo && mNetworkInfo.isAvailable()) {
                return mNetworkInfo.getType();
            }
        }
        return -1;
    }

    /**
     * False for a null context or no active network; otherwise it reports the network's
     * availability rather than whether it is fully connected.
     */
    public static boolean isNetworkConnected(Context context) {
        if (null != context) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (null != mNetworkInfo) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    //将整数形式的IP地址转为字符串形式的IP地址
    public static String int2ip(int ipInt) {
        // Reads the lowest byte first, matching WifiInfo's byte order, so 0x0101A8C0 gives
        // 192.168.1.1.
        StringBuilder sb = new StringBuilder();
        sb.append(ipInt & 0xFF).append(".");
        sb.append((ipInt >> 8) & 0xFF).append(".");
        sb.append((ipInt >> 16) & 0xFF).append(".");
        sb.append((ipInt >> 24) & 0xFF);
        return sb.toString();
    }

    public static String getWifiIpAddress() {
        try {
            WifiManager wifiManager = (WifiManager) AndroidTVApplication.instance.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // Any failure while reading Wi-Fi info yields an empty string.
            return NetUtils.int2ip(wifiInfo.getIpAddress());
        } catch (Exception e) {
        }
        return "";
    }

    public static String getWifiName() {
        WifiManager wifiManager = (WifiManager)AndroidTVApplication.instance.getSystemService(Context.WIFI_SERVICE);
        // The SSID is returned exactly as WifiInfo gives it.
        return wifiManager.getConnectionInfo().getSSID();
    }

    public static String getEthIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                for (Enumeration<InetAddress> enumIpAddr = en.nextElement().getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    String ipAddress = inetAddress.getHostAddress();
                    if (!inetAddress.isLoopbackAddress() && isIPv4Address(ipAddress)) {
                        return ipAddress;
                    }
                }
            }
        } catch (SocketException ex) {}
        return "0.0.0.0";
    }

    public static boolean isIPv4Address(String ipAddress) {
        return !ipAddress.contains(":") && ipAddress.contains(".") && ipAddress.split("\\.").length == 4;
    }
}
