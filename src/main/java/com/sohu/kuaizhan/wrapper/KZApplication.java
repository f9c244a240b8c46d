/*
 * Application singleton that loads site settings from manifest meta-data at startup and serves
 * them through getters. onCreate stores the instance and reads the home page, site id, push
 * channel, token and versions. It then starts the AVOSCloud SDK, subscribes to two push channels
 * that open MainActivity, and starts statistics. setSiteInfo can later replace the home page and
 * persists it, so the next launch prefers the saved value over the manifest one.
 */
package com.sohu.kuaizhan.wrapper;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.PushService;
import com.sohu.kuaizhan.wrapper.activity.MainActivity;
import com.sohu.kuaizhan.wrapper.sdk.model.SiteInfo;
import com.sohu.kuaizhan.wrapper.statistics.StatisticsHelper;
import com.sohu.kuaizhan.wrapper.utils.LogUtils;
import com.sohu.kuaizhan.wrapper.utils.SharedPreferencesUtils;

public class KZApplication extends Application {

    private String mHomePage;

    private String mSiteId;

    private String mMasterPushChannel;

    private String mAppname;

    private String mCodeVersion;

    private String mJsVersion;

    private String mRequestToken;

    private String mAespwd;

    private StatisticsHelper mStatisticsHelper;

    /**
     * Accepts the info only when it is non-null with a non-empty url, logo and name; otherwise the
     * previous info and home page stay.
     */
    public void setSiteInfo(SiteInfo siteInfo) {
        if (siteInfo != null &&
                !TextUtils.isEmpty(siteInfo.siteUrl) &&
                !TextUtils.isEmpty(siteInfo.logo) &&
                !TextUtils.isEmpty(siteInfo.siteName)) {
            mSiteInfo = siteInfo;
            mHomePage = siteInfo.siteUrl;
            // Saved under home_url, which onCreate reads before the manifest value.
            SharedPreferencesUtils.putString(this, "home_url", mHomePage);
        }
    }

    private SiteInfo mSiteInfo;

    private static KZApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this runs.
        mInstance = this;
        try {
            ApplicationInfo appInfo = getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            mHomePage = SharedPreferencesUtils.getString(this, "home_url");
            // A null from preferences falls back to the manifest homeUrl.
            if (mHomePage == null) {
                mHomePage = appInfo.metaData.getString("homeUrl");
            }
            // these meta-data values carry a one-character prefix that is stripped here
            mSiteId = appInfo.metaData.getString("siteId").substring(1);
            mMasterPushChannel = appInfo.metaData.getString("masterPushChannel").substring(1);
            mAespwd = appInfo.metaData.getString("aesPwd");
            mRequestToken = appInfo.metaData.getString("requestToken").substring(1);
            mAppname = appInfo.metaData.getString("appName");
            mCodeVersion = appInfo.metaData.getString("codeVersion");
            // The float is turned to text, so a stored 1.5 becomes "1.5", 2.0 becomes "2.0", and a
            // missing key gives "0.0".
            mJsVersion = String.valueOf(appInfo.metaData.getFloat("jsVersion"));
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, every meta-data field, including the home page, stays
            // null.
            LogUtils.d("error for retrieve appInfo.");
        }
        AVOSCloud.initialize(this,
                "YOUR_LEANCLOUD_APP_ID",
                "YOUR_LEANCLOUD_APP_KEY");
        AVOSCloud.setDebugLogEnabled(true);
        // The site channel is the site id prefixed with "w"; both channels open MainActivity for a
        // tapped push.
        PushService.subscribe(this, "w" + mSiteId, MainActivity.class);
        PushService.subscribe(this, mMasterPushChannel, MainActivity.class);

        mStatisticsHelper = new StatisticsHelper();
        mStatisticsHelper.onApplicationCreate();
    }

    public static KZApplication getInstance() {
        return mInstance;
    }

    public String getSiteName() {
        // Null until setSiteInfo accepts valid info.
        if (mSiteInfo != null) {
            return mSiteInfo.siteName;
        } else {
            return null;
        }
    }

    public String getHomePage() {
        return mHomePage;
    }

    public String getSiteId() {
        return mSiteId;
    }

    public String getMasterPushChannel() {
        return mMasterPushChannel;
    }

    public String getAppname() {
        return mAppname;
    }

    public String getCodeVersion() {
        return mCodeVersion;
    }

    public String getJsVersion() {
        return mJsVersion;
    }

    public String getVersionName() {
        // Defaults to "0.0.0" when the package info can't be read.
        String versionName = "0.0.0";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {

        }
        return versionName;
    }

    public int getVersionCode() {
        // Returns -1 when the package info can't be read.
        int versionCode = -1;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {

        }
        return versionCode;
    }

    public String getAespwd() {
        return mAespwd;
    }

    public String getRequestToken() {
        return mRequestToken;
    }
}
