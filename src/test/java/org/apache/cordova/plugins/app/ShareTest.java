/*
 * Runs MainActivity's share flow against the Backend rule, which setUp gives a logo picture and
 * the site's share configuration to serve. The first test starts a share from the page through
 * KZApp, then taps each item of the ShareWindow dialog in turn, reopening it from the activity's
 * share button, and checks the clipboard, the toast for the missing Weibo app and the Intents sent
 * to Weixin and QQ zone. The second test checks that after a share picture fails to load, the next
 * tap on the share button requests the share info again.
 */
package org.apache.cordova.plugins.app;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.sohu.kuaizhan.share.ShareWindow;
import com.sohu.kuaizhan.wrapper.Backend;
import com.sohu.kuaizhan.wrapper.R;
import com.sohu.kuaizhan.wrapper.activity.MainActivity;
import com.squareup.okhttp.mockwebserver.MockResponse;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Base64;

import okio.Buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /** A 32x32 PNG, as stubs/server/logo.png */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAACAAAAAgCAIAAAD8GO2jAAAAKklEQVR42mN4EatFU8QwasGoBaMWjFowasGoBaMWjFowasGoBaMWDBULAM3YvExnH0X2AAAAAElFTkSuQmCC";
    private static final String LINK = "http://www.kuaizhan.com/7112826441/post/42";

    @Rule
    public final Backend mBackend = new Backend();
    MainActivity mActivity;

    @Before
    public void setUp() throws Exception {
        // The logo is served as real PNG bytes with an image/png content type, so the share code
        // gets an image it can decode.
        mBackend.answers.put("pic.kuaizhan.com/res/share-test-logo.png", new MockResponse()
                .setHeader("Content-Type", "image/png").setBody(new Buffer().write(Base64.getDecoder().decode(PNG))));
        mBackend.answer("app.kuaizhan.com/app/config/share/7112826441",
                "{\"weixin_id\":\"wx7112826441kz\",\"weibo_id\":\"7112826441\",\"qq_id\":\"1105112826\"}");
    }

    @Test
    public void thePagesShareOpensTheShareDialogThatCopiesTheLinkAndSendsItToWeixinAndQzone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The share arguments carry title, content, link and logo; the dialog is polled for
        // instead of checked at once, because it appears only after the logo has arrived.
        mActivity.appView.getPluginManager().exec("KZApp", "share", "cb1", "{\"title\":\"Post 42\",\"content\":\"Read it\","
                + "\"link\":\"" + LINK + "\",\"logo\":\"http://pic.kuaizhan.com/res/share-test-logo.png\",\"trigger\":true}",
                Backend.token());
        // Picasso hands the logo over in batches, 200 ms apart: the user waits
        Backend.await(() -> {
            Backend.idle(100);
            return ShadowDialog.getLatestDialog() instanceof ShareWindow;
        });

        // The first dialog is already open, so tap gets null and taps copy link at once; the link
        // must then be the clipboard's first item.
        Dialog first = tap(null, R.id.tv_copy_link);
        ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(LINK, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // the floating menu's share button opens it again, with the page's content
        Dialog second = tap(first, R.id.tv_weibo);
        // No Weibo package is installed yet, so the Weibo item only shows a toast and starts no
        // activity.
        assertEquals("微博客户端未安装", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Once the shadow package manager knows com.tencent.mm, Weixin counts as installed, and
        // its item starts an Intent aimed at that package with the link and title as extras.
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weixin);
        Dialog third = tap(second, R.id.tv_weixin);
        Intent toWeixin = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeixin.getPackage());
        assertEquals(LINK, toWeixin.getStringExtra("wx_webpage_url"));
        assertEquals("Post 42", toWeixin.getStringExtra("wx_title"));

        // QQ zone gets the link as targetUrl and, as its first imageUrl, the path of a file that
        // exists, so the logo must be on disk before that Intent goes out.
        tap(third, R.id.tv_qq_space);
        Intent toQzone = shadowOf(app).getNextStartedActivity();
        assertEquals(LINK, toQzone.getStringExtra("targetUrl"));
        assertTrue(new File(toQzone.getStringArrayListExtra("imageUrl").get(0)).isFile());
    }

    @Test
    public void aSharePictureThatFailsLeavesTheNextShareToAskForTheSitesShareInfoAgain() throws Exception {
        // The share info names a picture this test gives the Backend no answer for, so its
        // download fails.
        String shareInfo = "app.kuaizhan.com/app/config/share-info/7112826441";
        mBackend.answer(shareInfo, "{\"share_title\":\"T\",\"share_content\":\"C\","
                + "\"pic_url\":\"http://pic.kuaizhan.com/res/missing.png\"}");
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        mActivity.findViewById(R.id.share).performClick();
        for (int i = 0; i < 40; i++) { // the share info comes, then Picasso reports the picture's failure
            // Forty rounds of a 50 ms sleep and an idle give Picasso's background threads real
            // time to work between runs of the main looper.
            Thread.sleep(50);
            Backend.idle(100);
        }
        // The share info and then the picture must have been requested; after the failure, a
        // second tap on the share button must request the share info again instead of reusing it.
        mBackend.takeRequest(shareInfo);
        mBackend.takeRequest("pic.kuaizhan.com/res/missing.png");
        mActivity.findViewById(R.id.share).performClick();
        mBackend.takeRequest(shareInfo);
    }

    /** Taps an item of the share dialog, reopened from the floating menu unless it is the first one. */
    private Dialog tap(Dialog previous, int id) throws Exception {
        // Tapping an item closes the dialog, so reopening waits until the latest dialog differs
        // from the previous one; the new dialog must be a showing ShareWindow, and the tapped item
        // must dismiss it.
        if (previous != null) {
            mActivity.findViewById(R.id.share).performClick();
            Backend.await(() -> ShadowDialog.getLatestDialog() != previous);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShareWindow);
        assertTrue(dialog.isShowing());
        dialog.findViewById(id).performClick();
        assertFalse(dialog.isShowing());
        return dialog;
    }
}
