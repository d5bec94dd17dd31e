/*
 * Builds a device identifier. It tries the phone IMEI first, prefixed "ad", then the Wi-Fi MAC
 * address, prefixed "am". Failing both, it uses a random ID kept in the app's SharedPreferences
 * space under "deviceID". The random ID is created and saved only when none is stored yet, so
 * later calls return the same value.
 */
package gnnt.MEBS.espot.m6.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import gnnt.MEBS.espot.m6.Config;

import java.util.Random;

/**
 * 设备识别码读取
 */
public class ReadDeviceID {

    private static final String KEY_DEVICE_ID = "deviceID";

    /**
     * 优先级：PhoneID --> MAC地址 --> 随机码(存储到SharedPreferences)
     *
     * @param context
     * @return
     */
    public static String getReadDeviceID(Context context) {
        String deviceID;
        if (!TextUtils.isEmpty(getIMEI(context))) {
            // getIMEI is called a second time here; both calls ask TelephonyManager for the same
            // value.
            deviceID = "ad" + getIMEI(context);
        } else if (!TextUtils.isEmpty(getLocalMacAddress(context))) {
            deviceID = "am" + getLocalMacAddress(context);
        } else {//读取存储的随机deviceId 如果没有则生成新的
            deviceID = readDeviceID(context);
            if (TextUtils.isEmpty(deviceID)) {
                // Generated only when nothing is stored, then written back so later calls return
                // the same value.
                deviceID = createSessionID();
                writeDeviceID(context, deviceID);
            }
        }
        return deviceID;
    }

    /**
     * 从wifi获取mac地址。
     *
     * @param ctx
     * @return
     */
    public static String getLocalMacAddress(Context ctx) {

        WifiManager wifi = (WifiManager) ctx
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();

        // The MAC comes from the current Wi-Fi connection info.
        String mac = info.getMacAddress();
        // 取不到真实地址时系统给的是各机相同的 02:00:00:00:00:00，不能用来识别设备
        return "02:00:00:00:00:00".equals(mac) ? null : mac;
    }

    /**
     * 获取手机IMEI
     *
     * @param context
     * @return
     */
    public static String getIMEI(Context context) {

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // Needs the phone-state permission; without it the platform may throw a SecurityException
        // instead of returning null.
        return telephonyManager.getDeviceId();
    }

    public static String createSessionID() {
        Random random = new Random();
        // Keeps the low 31 bits of the current time in milliseconds and shifts them into the upper
        // half of the long, leaving the low 32 bits for the random part.
        long t1 = (long) 0x000000007fffffff & System.currentTimeMillis();
        return String.valueOf(t1 << 32 | Math.abs(random.nextInt()));
    }

    public static void writeDeviceID(Context context, String deviceID) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Config.SHARED_PREFERENCE_SPACE, Context.MODE_PRIVATE);
        // commit writes synchronously, so the ID is on disk before getReadDeviceID returns.
        sharedPreferences.edit().putString(KEY_DEVICE_ID, deviceID).commit();
    }

    public static String readDeviceID(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Config.SHARED_PREFERENCE_SPACE, Context.MODE_PRIVATE);
        // Returns an empty string when no ID has been saved, which getReadDeviceID treats as
        // absent.
        return sharedPreferences.getString(KEY_DEVICE_ID, "");
    }

}
