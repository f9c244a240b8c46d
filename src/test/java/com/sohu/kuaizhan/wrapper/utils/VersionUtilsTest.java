/*
 * Tests the update check. MainActivity asks the version endpoint at start, offers a newer build in
 * a dialog, and on confirm hands the APK link to DownloadManager. Version.needUpdate is also
 * checked on its own. LegacyStorageRequest is registered on the class, so every test here gets the
 * download-destination behaviour the app relies on.
 */
package com.sohu.kuaizhan.wrapper.utils;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.sohu.kuaizhan.wrapper.Backend;
import com.sohu.kuaizhan.wrapper.activity.MainActivity;
import com.sohu.kuaizhan.wrapper.sdk.model.Version;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = VersionUtilsTest.LegacyStorageRequest.class)
public class VersionUtilsTest {
    /**
     * The app targets SDK 22, so a device keeps its legacy storage and lets it download into any
     * public folder; Robolectric's request applies SDK 29's standard-folder rule whatever the target.
     */
    @Implements(DownloadManager.Request.class)
    public static class LegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {
        /**
         * The real Request this shadow belongs to, kept so the replacement method can call its
         * setDestinationUri.
         */
        @RealObject
        DownloadManager.Request mRequest;

        @Implementation
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            File dir = Environment.getExternalStoragePublicDirectory(dirType);
            dir.mkdirs();
            return mRequest.setDestinationUri(Uri.fromFile(new File(dir, subPath)));
        }
    }

    @Rule
    public final Backend mBackend = new Backend();

    @Test
    public void mainOnItsFirstDayOffersTheNewerVersionAndDownloadsIt() throws Exception {
        // The answer offers version 6 with an APK link, and the dialog that follows shows the app
        // treats it as newer.
        mBackend.answer("app.kuaizhan.com/app/7112826441/check-site-version",
                "{\"version_code\": 6, \"apk_url\": \"http://pic.kuaizhan.com/7112826441/app.apk\"}");

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dialog comes only after the answer, so this polls until one exists.
        Backend.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("检测到新版本", shadowOf(dialog).getTitle().toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs any work the click posted before the download manager's requests are read.
        shadowOf(getMainLooper()).idle();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = downloads.getRequest(0);
        assertNotNull(request);
        assertEquals("http://pic.kuaizhan.com/7112826441/app.apk", shadowOf(request).getUri().toString());
    }

    @Test
    public void onlyANewerVersionNeedsAnUpdate() {
        // Worked cases with 5 installed: 6 is newer and needs an update. Neither 5 nor 4 does, and
        // null gives false instead of throwing.
        Version installed = version(5);
        assertTrue(installed.needUpdate(version(6)));
        assertFalse(installed.needUpdate(version(5)));
        assertFalse(installed.needUpdate(version(4)));
        assertFalse(installed.needUpdate(null));
    }

    /**
     * Only versioncode is set. The rest of Version keeps its defaults, which is enough for
     * needUpdate here.
     */
    private static Version version(int code) {
        Version version = new Version();
        version.versioncode = code;
        return version;
    }
}
