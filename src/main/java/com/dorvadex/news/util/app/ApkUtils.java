/*
 * Static helpers for this app's package and for other APKs. They check whether a package is
 * installed, hand a downloaded APK to the system installer, read version, channel and signature
 * data, and make simple device checks. Version code, version name and channel are cached in static
 * fields after the first successful lookup, so later calls skip the package manager. A failed
 * version lookup leaves its cache at the sentinel, so the next call tries again. The signature
 * helper passes a SHA-1 digest through toHexWithColons and appendHexByte to build a
 * colon-separated hex fingerprint.
 */
package com.dorvadex.news.util.app;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.dorvadex.news.util.StringUtils;
import com.dorvadex.news.util.log.Logger;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ApkUtils {
    private static final String EMPTY_STRING = "";
    /**
     * Channel cache. Once a lookup has run, it holds either the manifest value or the "nochannel"
     * fallback, so the fallback is cached as well.
     */
    private static String channelName;
    /**
     * -1 means not read yet. It stays -1 when the lookup fails, so getVersionCode returns -1 and
     * tries again on the next call.
     */
    private static int cachedVersionCode = -1;
    /**
     * Stays null until a lookup succeeds, so a failed lookup is repeated on the next call.
     */
    private static String cachedVersionName;
    private static String cachedString;

    public static boolean isPackageInstalled(Context context, String packageName) {

        PackageInfo packageInfo = null;
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, so
            // a non-null result is the sign that it is installed.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logException("", e);
        }
        return packageInfo != null;
    }


    public static void installApkFromPath(Context context, String apkFilePath) {

        File file = new File(apkFilePath);
        // There is no existence check here, because installApk returns quietly when the file is
        // missing.
        installApk(context, file);
    }


    public static void installApk(Context context, File file) {
        if (!file.exists()) {
            return;
        }
        try {
            Intent intent = new Intent();
            // NEW_TASK is required when the context is not an Activity, for example the
            // application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);

            Uri uri;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //判读版本是否在7.0以上
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The authority is the package name plus ".updateFileProvider" and must match a
                // provider declared with that authority. Otherwise getUriForFile throws, and the
                // catch below only logs it.
                uri = UpdateApkFileProvider.getUriForFile(context, context.getPackageName() + ".updateFileProvider", file);
            } else {
                uri = Uri.parse("file://" + file.toString());
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.e("", "installApk error:" + e.getMessage());
        }
    }

    public static int getVersionCode(Context context) {
        if (cachedVersionCode != -1) {
            return cachedVersionCode;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            cachedVersionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logException("", e);
        }
        return cachedVersionCode;
    }

    public static String getVersionName(Context context) {
        if (cachedVersionName != null) {
            return cachedVersionName;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            cachedVersionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logException("", e);
        }
        return cachedVersionName;
    }


    /**
     * NameNotFoundException goes to the caller. GET_META_DATA is needed for metaData to be filled,
     * and getString returns null for a key that is absent.
     */
    public static String getMetaDataString(Context context, String metaName) throws PackageManager.NameNotFoundException {
        ApplicationInfo appInfo = context
                .getPackageManager()
                .getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
        return appInfo.metaData.getString(metaName);
    }

    public static String getChannel(Context context) {
        if (channelName != null)
            return channelName;
        try {
            // The channel comes from the application's manifest meta-data.
            channelName = getMetaDataString(context, "UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Both a missing and an empty value fall back to "nochannel".
        if (StringUtils.isEmpty(channelName)) {
            channelName = "nochannel";
        }
        return channelName;
    }


    /**
     * Reads the APK archive at path, not an installed package. Returns "" when there is no context
     * or package manager, or when the file can't be parsed. Returns null when the archive has no
     * signatures. Otherwise only the first signature is fingerprinted.
     */
    public static String getApkSignatureSha1(Context context, String path) {
        if (context == null) {
            return "";
        }
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return "";
        }
        PackageInfo pi = pm.getPackageArchiveInfo(path,
                PackageManager.GET_SIGNATURES);
        if (pi == null) {
            return "";
        }
        if (null == pi.signatures || pi.signatures.length <= 0) {
            return null;
        }
        Signature signature = pi.signatures[0];
        MessageDigest algorithm = null;
        try {
            // A SHA-1 digest is 20 bytes, so the result is 59 characters: 40 hex digits plus 19
            // colons.
            algorithm = MessageDigest.getInstance("SHA1");
            algorithm.update(signature.toByteArray());
        } catch (NoSuchAlgorithmException e) {
            Logger.logException("", e);
            return "";
        }
        return toHexWithColons(algorithm.digest());
    }

    /**
     * Returns true if the device looks like an emulator. From O on, every device's serial reads
     * as unknown to apps, so it tells nothing there.
     */
    @TargetApi(9)
    public static boolean isEmulatorDevice(Context context) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && "unknown".equals(Build.SERIAL)) {
            return true;
        }
        // On any API level, a device whose Wi-Fi connection info reports no MAC address is also
        // treated as an emulator.
        WifiManager wifiMgr = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        String mac = wifiInfo.getMacAddress();
        return (mac == null);
    }


    /**
     * Returns the memory class available for this application (in MiB),
     * using the large memory class on Honeycomb onwards when the app
     * requests a large heap.
     */
    public static int getMemoryClassMb(Context context) {
        final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        int memoryClass = am.getMemoryClass();
        // The large memory class is used only on API 11 and up, where getLargeMemoryClass exists,
        // and only when the manifest requests largeHeap.
        if (isHoneycombOrLater() && hasLargeHeapFlag(context)) {
            memoryClass = getLargeMemoryClass(am);
        }
        return memoryClass;
    }

    private static boolean isHoneycombOrLater() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * Called only after isHoneycombOrLater has passed.
     */
    @TargetApi(11)
    private static int getLargeMemoryClass(ActivityManager activityManager) {
        return activityManager.getLargeMemoryClass();
    }

    @TargetApi(11)
    private static boolean hasLargeHeapFlag(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0;
    }


    /**
     * For example, {0x0A, 0xFF} becomes "0A:FF", and an empty array gives "".
     */
    private static String toHexWithColons(byte[] bytes) {
        StringBuffer buff = new StringBuffer();
        int len = bytes.length;
        for (int i = 0; i < len; i++) {
            appendHexByte(bytes[i], buff);
            // The colon goes only between bytes, so there is no trailing colon.
            if (i < len - 1)
                buff.append(":");
        }
        return buff.toString();
    }

    private static void appendHexByte(byte b, StringBuffer buff) {
        char[] hexDigits = new char[] { '0', '1', '2', '3', '4', '5', '6',
                '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
        // b is sign-extended to int, but masking with 0xf0 keeps only bits 4–7, so the shift gives
        // 0–15. For b = -1: 0xF0 >> 4 = 15, which gives 'F'.
        buff.append(hexDigits[(b & 0xf0) >> 4]);
        // Low nibble. For example, 0x0A & 0x0F = 10, which gives 'A'.
        buff.append(hexDigits[b & 0x0f]);
    }
}
