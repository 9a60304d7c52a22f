/*
 * Stateless static helpers that read device and telephony identifiers and reshape them into
 * strings: model names, the Wi-Fi MAC, IMEI and line number, SIM state, and hex digests. Device
 * IDs in UUID form are built from String hash codes of ANDROID_ID and a telephony or serial ID.
 * The methods do not depend on each other, except that getWifiMacAddress falls back to md5.
 */
package kr.co.torronor.lifelongeducation.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileFilter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.UUID;
import java.util.regex.Pattern;

public class DeviceInfoUtils {

    /**
     * 안드로이드 기기 모델명
     */
    public static String getDeviceModel() {
        String modelName;
        try {
            // URL-encoding turns spaces into '+' and escapes other unsafe characters, so "Model X"
            // becomes "Model+X". The raw model is used if the charset is unsupported.
            modelName = URLEncoder.encode(Build.MODEL, "utf-8");
        } catch (UnsupportedEncodingException e) {
            modelName = Build.MODEL;
        }
        return modelName;
    }

    public static String getBrandModel() {
            String brand = Build.BRAND;
            String model = Build.MODEL;
        // Joins brand and model with "::", so brand A and model B give "A::B".
        return brand + "::" + model;
    }

    /**
     * Wi-Fi MAC 주소를 구한다. 얻을 수 없으면 임의 값의 md5를 반환한다.
     */
    public static String getWifiMacAddress(Context context) throws Exception {
        WifiManager wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();

        // With no connection info or no MAC, the result is the md5 of a random UUID, which differs
        // on every call.
        if(info == null || info.getMacAddress() == null) {
            return md5(UUID.randomUUID().toString());
        }

        String mac = info.getMacAddress();
        // Colons and dots are removed, so "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff".
        return mac.replace(":", "").replace(".", "");
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getImei(Context context) {
        String imei = "";
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony != null) {
            // Returns "" when there is no telephony service; otherwise it returns whatever
            // getDeviceId gives, which may be null.
            imei = telephony.getDeviceId();
        }
        return imei;
    }

    public static String getPhoneNumber(Context context) {
        TelephonyManager telephony = null;
        String phoneNumber = null;
        telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony != null) {
            phoneNumber = telephony.getLine1Number();
        } else {
            phoneNumber = "";
        }

        // A null line number becomes "".
        if (phoneNumber == null) {
            return "";
        }

        // Every "+82" is replaced with "0", so "+821000000000" becomes "01000000000".
        if (phoneNumber.indexOf("+82") > -1) {
            phoneNumber = phoneNumber.replace("+82", "0");
        }

        return phoneNumber;
    }

    public static String md5(String text) throws Exception {
        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        // getBytes uses the platform default charset, so non-ASCII text hashes according to that
        // charset.
        messageDigest.update(text.getBytes());

        byte[] array = messageDigest.digest();

        StringBuffer md5 = new StringBuffer();
        for (int i = 0; i < array.length; ++i) {
            // Adding 0x100 and dropping the first character gives two hex digits with a leading
            // zero: 0x0a becomes "10a", then "0a". The MD5 result is 32 characters.
            md5.append(Integer.toString((array[i] & 0xff) + 0x100, 16).substring(1));
        }

        return md5.toString();
    }

    public static String sha256(String text) throws Exception {
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
        messageDigest.update(text.getBytes());

        byte[] array = messageDigest.digest();

        StringBuffer sha256 = new StringBuffer();
        for (int i = 0; i < array.length; ++i) {
            // Same hex encoding as md5, giving 64 characters for SHA-256.
            sha256.append(Integer.toString((array[i] & 0xff) + 0x100, 16).substring(1));
        }

        return sha256.toString();
    }

    public static int getUsimState(Context context) {
        TelephonyManager telephony = null;
        // Stays SIM_STATE_UNKNOWN when there is no telephony service.
        int simState = TelephonyManager.SIM_STATE_UNKNOWN;

        telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony != null)
            simState = telephony.getSimState();

        return simState;
    }

    /**
     * 전화번호 형식 반환
     */
    public static String makePhoneNumberFormat(String phoneNumber) {

        // Accepts only 10 or 11 digits with no other characters and returns null otherwise.
        // "01012345678" becomes "010-1234-5678", and "0212345678" becomes "021-234-5678".
        if (!Pattern.matches("(\\d{3})(\\d{3,4})(\\d{4})", phoneNumber)) {
            return null;
        }
        return phoneNumber.replaceAll("(\\d{3})(\\d{3,4})(\\d{4})", "$1-$2-$3");
    }

    public static String getDeviceExtraId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        // The int hashCode of ANDROID_ID is widened to the high 64 bits, so a negative hash fills
        // the upper half with ones; the low bits are all zero.
        UUID uuid = new UUID(androidId.hashCode(), 0L);

        return uuid.toString();
    }

    public static String getDeviceId(Context context) {
        String deviceId = null;

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try{
            // Any exception, such as a missing permission, falls through to the serial-number
            // path.
            deviceId = tm.getDeviceId();
        } catch( Exception e){
            deviceId = null;
        }

        if( deviceId == null ){
            deviceId = "";

            try {
                Class<?> c = Class.forName("android.os.SystemProperties");
                Method get = c.getMethod("get", String.class, String.class);

                Object[] params = new Object[2];
                params[0] = "ro.serialno";
                params[1] = "Unknown";

                // Calls the hidden SystemProperties.get(key, default) by reflection for
                // "ro.serialno" with default "Unknown". If reflection fails, deviceId stays "".
                deviceId = (String)get.invoke(c, params);

            } catch (Exception ignored) {
            }
        }

        String androidId = Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        // The high bits come from the ANDROID_ID hash, and the low bits from the device ID hash
        // shifted left by 32, so the lower 32 bits of the UUID are always zero.
        UUID uuid = new UUID(androidId.hashCode(), ((long)deviceId.hashCode() << 32));

        return uuid.toString();
    }

    private static int getNumCores() {
        //Private Class to display only CPU devices in the directory listing
        class CpuFilter implements FileFilter {
            @Override
            public boolean accept(File pathname) {
                //Check if filename is "cpu", followed by a single digit number
                if(Pattern.matches("cpu[0-9]", pathname.getName())) {
                    return true;
                }
                return false;
            }
        }

        try {
            //Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            //Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuFilter());
            //Return the number of cores (virtual CPU devices)
            return files.length;
        } catch(Exception e) {
            e.printStackTrace();
            //Default to return 1 core
            return 1;
        }
    }
}
