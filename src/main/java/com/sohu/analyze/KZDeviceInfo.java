/*
 * Collects app, device, network, locale and screen facts into string fields. The public
 * constructor gathers them once, and KZAnalyze.init calls refreshDeviceInfo again on every launch.
 * toJson emits each field under its JSON key, skipping null or empty values. The device id is a
 * UUID derived from hashes of the Android id and the telephony ids, so it is stable while those
 * inputs stay the same.
 */
package com.sohu.analyze;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.sohu.analyze.util.AnalyzeUtils;

import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class KZDeviceInfo {
    String mAccess;
    String mAppKey;
    String mAppVersion;
    String mCarrier;
    String mCpu;
    /**
     * The only field with a fixed value, so "os" is always present in the JSON.
     */
    String mOs = "Android";
    String mDeviceBoard;
    String mDeviceBrand;
    String mDeviceId;
    String mDeviceManufacturer;
    String mDeviceName;
    String mDeviceModel;
    String mOsVersion;
    String mPackageName;
    String mResolution;
    String mLanguage;
    String mTimezone;


    /**
     * Source of every value; when it is null, refreshDeviceInfo changes nothing.
     */
    Application mApplication;

    /**
     * Leaves mApplication null, so a record built this way never fills its fields.
     */
    private KZDeviceInfo() {

    }

    public KZDeviceInfo(Application application, String appKey) {
        this.mApplication = application;
        mAppKey = appKey;
        refreshDeviceInfo();
    }


    public void refreshDeviceInfo() {
        if (mApplication != null) {

            mPackageName = mApplication.getApplicationContext().getPackageName();

            // 版本号
            try {
                // If the package lookup fails, mAppVersion keeps its earlier value, which is null
                // on first use.
                PackageInfo packageInfo = mApplication.getPackageManager().getPackageInfo(mPackageName, 0);
                mAppVersion = packageInfo.versionName;
            } catch (Exception e) {
                e.printStackTrace();
            }

            mAccess = AnalyzeUtils.getNetworkType(mApplication);
            mCarrier = AnalyzeUtils.getCarrier(mApplication);// 运营商

            mCpu = android.os.Build.CPU_ABI;

            mDeviceBoard = android.os.Build.BOARD;
            mDeviceBrand = android.os.Build.BRAND;

            mDeviceId = getDeviceId(mApplication);

            mDeviceManufacturer = android.os.Build.MANUFACTURER;
            mDeviceName = android.os.Build.DEVICE;
            mDeviceModel = android.os.Build.MODEL;

            mOsVersion = android.os.Build.VERSION.RELEASE;
            mResolution = getResolution(mApplication);
            mLanguage = Locale.getDefault().getLanguage();
            // Joins the display name and the ID with no separator; for example, "Greenwich Mean
            // Time" and "GMT" give "Greenwich Mean TimeGMT".
            mTimezone = TimeZone.getDefault().getDisplayName() + TimeZone.getDefault().getID();


        }
    }


    /**
     * Builds a UUID whose high 64 bits are the Android id's string hash and whose low 64 bits hold
     * the telephony device id hash in the upper half, OR'd with the SIM serial hash.
     */
    private static String getDeviceId(Context context) {
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String tmDevice, tmSerial;
        final String androidId;
        try {
            // Prefixing with "" turns a null result into the string "null", so missing ids still
            // hash to a fixed value.
            tmDevice = "" + tm.getDeviceId();
            tmSerial = "" + tm.getSimSerialNumber();
        } catch (SecurityException e) {
            // a normal app may not read the phone's ids on current platform versions
            tmDevice = tmSerial = "";
        }
        androidId = "" + android.provider.Settings.Secure.getString(
                context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);

        // Both int hashes widen to long with sign extension; a negative serial hash therefore sets
        // all upper 32 bits of the low half, covering the device hash.
        UUID deviceUuid = new UUID(androidId.hashCode(),
                ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
        return deviceUuid.toString();
    }

    /**
     * 获得屏幕分辨率
     */
    private static String getResolution(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        float width = metrics.widthPixels;
        float height = metrics.heightPixels;
        return String.valueOf(width) + "*" + String.valueOf(height);

    }

    /**
     * Returns the MAC address reported by the current Wi-Fi connection info.
     */
    public static String getMacAddress(Context context) {
        //MAC地址，其他设备唯一标示符，固定不变的,mac地址，在wifi可用的时候才能取得到。如果wifi没有打开的话，是取不到mac地址的，可以强制打开wifi一次。
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        return info.getMacAddress();
    }


    /**
     * Returns null if any put fails; otherwise every non-empty field appears once under its
     * snake_case key.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {

            if (!TextUtils.isEmpty(mAccess)) {
                jsonObject.put("access", mAccess);
            }
            if (!TextUtils.isEmpty(mAppKey)) {
                jsonObject.put("appkey", mAppKey);
            }
            if (!TextUtils.isEmpty(mAppVersion)) {
                jsonObject.put("app_version", mAppVersion);
            }
            if (!TextUtils.isEmpty(mCarrier)) {
                jsonObject.put("carrier", mCarrier);
            }
            if (!TextUtils.isEmpty(mCpu)) {
                jsonObject.put("cpu", mCpu);
            }
            if (!TextUtils.isEmpty(mDeviceBoard)) {
                jsonObject.put("device_board", mDeviceBoard);
            }
            if (!TextUtils.isEmpty(mDeviceBrand)) {
                jsonObject.put("device_brand", mDeviceBrand);
            }
            if (!TextUtils.isEmpty(mDeviceId)) {
                jsonObject.put("device_id", mDeviceId);
            }
            if (!TextUtils.isEmpty(mDeviceManufacturer)) {
                jsonObject.put("device_manufacturer", mDeviceManufacturer);
            }
            if (!TextUtils.isEmpty(mDeviceName)) {
                jsonObject.put("device_name", mDeviceName);
            }
            if (!TextUtils.isEmpty(mDeviceModel)) {
                jsonObject.put("device_model", mDeviceModel);
            }
            if (!TextUtils.isEmpty(mOs)) {
                jsonObject.put("os", mOs);
            }
            if (!TextUtils.isEmpty(mOsVersion)) {
                jsonObject.put("os_version", mOsVersion);
            }
            if (!TextUtils.isEmpty(mPackageName)) {
                jsonObject.put("package_name", mPackageName);
            }
            if (!TextUtils.isEmpty(mResolution)) {
                jsonObject.put("resolution", mResolution);
            }
            if (!TextUtils.isEmpty(mLanguage)) {
                jsonObject.put("language", mLanguage);
            }
            if (!TextUtils.isEmpty(mTimezone)) {
                jsonObject.put("timezone", mTimezone);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return jsonObject;
    }
}
