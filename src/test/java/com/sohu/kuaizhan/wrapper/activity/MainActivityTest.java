/*
 * Tests MainActivity's navigation: which URL its web view loads on start and after back, home,
 * refresh and the toolbar menu, and that the site info fetched at start is stored. start() builds
 * the activity and idles once so that queued main-thread work has run. loaded() reads the last URL
 * given to the web view, so each check compares against the most recent loadUrl.
 */
package com.sohu.kuaizhan.wrapper.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sohu.kuaizhan.wrapper.Backend;
import com.sohu.kuaizhan.wrapper.Constants;
import com.sohu.kuaizhan.wrapper.KZApplication;
import com.sohu.kuaizhan.wrapper.R;
import com.sohu.kuaizhan.wrapper.utils.SharedPreferencesUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The page the activity loads when no URL is passed. The back, home and menu checks compare
     * against it.
     */
    private static final String HOME = "http://www.kuaizhan.com/7112826441";
    /**
     * A page other than home, used to tell home apart from anywhere else.
     */
    private static final String PAGE = "http://www.kuaizhan.com/7112826441/page/1";
    @Rule
    public final Backend mBackend = new Backend();

    private MainActivity start(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Backend.idle(0);
        return activity;
    }

    private static String loaded(MainActivity activity) {
        // The web view is looked up by view id 100.
        return shadowOf((WebView) activity.findViewById(100)).getLastLoadedUrl();
    }

    @Test
    public void startLoadsTheHomePageAndSavesTheSiteInfo() throws Exception {
        // The siteUrl in this answer differs from HOME, so the later checks show that it replaced
        // the home page and was saved under home_url.
        mBackend.answer("app.kuaizhan.com/app/7112826441/general-app",
                "{\"siteName\":\"我的站\",\"siteUrl\":\"http://www.kuaizhan.com/7112826441/home\",\"logo\":\"http://pic.kuaizhan.com/logo.png\"}");
        MainActivity activity = start(null);
        // The first load still uses HOME, because the site info is applied only after it.
        assertEquals(HOME, loaded(activity));

        KZApplication app = KZApplication.getInstance();
        // Polls because the answer is handled asynchronously.
        Backend.await(() -> "我的站".equals(app.getSiteName()));
        assertEquals("http://www.kuaizhan.com/7112826441/home", app.getHomePage());
        assertEquals("http://www.kuaizhan.com/7112826441/home", SharedPreferencesUtils.getString(app, "home_url"));
    }

    @Test
    public void adAndPushStartsLoadTheirUrlAndBackReturnsHome() {
        // Covers two ways of opening a page: the ad extra and the push target-url extra. Both must
        // load PAGE, and back must then return to HOME without finishing.
        for (String extra : Arrays.asList(Constants.EXTRA_AD_URL, "INTENT_KEY_TARGET_URL")) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(extra, PAGE);
            MainActivity activity = start(intent);
            assertEquals(extra, PAGE, loaded(activity));

            activity.onBackPressed();
            Backend.idle(0);
            assertEquals(extra, HOME, loaded(activity));
            assertFalse(extra, activity.isFinishing());
        }
    }

    @Test
    public void backOnTheHomePageAsksToLeaveAndOkFinishes() {
        MainActivity activity = start(null);
        // On the home page, back does not navigate. It shows a leave dialog and the page stays
        // HOME, and the positive button then finishes the activity.
        activity.onBackPressed();
        Backend.idle(0);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("离开快站", shadowOf(dialog).getTitle().toString());
        assertEquals(HOME, loaded(activity));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.idle(0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void floatingHomeAndRefreshLoadTheHomeAndTheCurrentPage() {
        MainActivity activity = start(null);
        activity.loadUrl(PAGE);
        Backend.idle(0);

        activity.findViewById(R.id.home).performClick();
        Backend.idle(0);
        assertEquals(HOME, loaded(activity));

        activity.loadUrl(PAGE);
        Backend.idle(0);
        ((WebView) activity.findViewById(100)).loadUrl("about:blank");
        activity.findViewById(R.id.refresh).performClick();
        Backend.idle(0);
        assertEquals(PAGE, loaded(activity));
    }

    @Test
    public void toolbarMoreOpensTheNativeMenuWhoseItemsAct() {
        MainActivity activity = start(null);
        activity.loadUrl(PAGE);
        Backend.idle(0);

        // The toolbar's right button opens a popup whose first child is a ListView. Each row's
        // title is read by building the row through the adapter.
        activity.getKZToolbar().findViewById(R.id.right).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) ((ViewGroup) popup.getContentView()).getChildAt(0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.pop_menu_item_title)).getText().toString());
        }
        assertEquals(Arrays.asList("分享", "个人中心", "刷新页面", "回到首页"), names);

        // Position 3 is the fourth entry, which goes home. It closes the popup and loads HOME.
        list.performItemClick(null, 3, 3);
        Backend.idle(0);
        assertFalse(popup.isShowing());
        assertEquals(HOME, loaded(activity));
    }

}
