/*
 * Drives the KZApp Cordova plugin of a set-up MainActivity through its plugin manager, as a page
 * would, and checks what each action changes: the toolbar's title, color and left and right views,
 * the popup menu, the left drawer, the stored logout flag, the loaded URL and finishing. Each call
 * carries a token from the Backend rule, and a wrong or null token must give an error callback and
 * change nothing. Answers to the page are read back as the last JavaScript evaluated in the view
 * with id 100.
 */
package org.apache.cordova.plugins.app;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sohu.kuaizhan.wrapper.Backend;
import com.sohu.kuaizhan.wrapper.R;
import com.sohu.kuaizhan.wrapper.activity.MainActivity;
import com.sohu.kuaizhan.wrapper.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KZAppTest {
    @Rule
    public final Backend mBackend = new Backend();
    private MainActivity mActivity;

    @Before
    public void setUp() throws Exception {
        // setup() takes the activity through create, start and resume, so its toolbar, drawer and
        // Cordova WebView exist before any exec.
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.idle(0); // the home page's load resets the page's settings
    }

    /**
     * This form lets a test pass its own token, including a wrong one or null; like the other form
     * it calls Backend.idle(0) after the exec, and every assertion in this class comes after that
     * call.
     */
    private void exec(String action, String callbackId, String rawArgs, String token) {
        mActivity.appView.getPluginManager().exec("KZApp", action, callbackId, rawArgs, token);
        Backend.idle(0);
    }

    private void exec(String action, String callbackId, String rawArgs) throws Exception {
        exec(action, callbackId, rawArgs, Backend.token());
    }

    /**
     * Cordova answers a callback by evaluating cordova.callbackFromNative(callbackId, isSuccess,
     * status, args, keepCallback) in the WebView; status 1 is Cordova's OK and 9 its ERROR, and
     * keepCallback true leaves the callback registered for later taps.
     */
    private String lastJs() {
        return shadowOf((WebView) mActivity.findViewById(100)).getLastEvaluatedJavascript();
    }

    @Test
    public void titleColorAndPageTypeDressTheToolbar() throws Exception {
        KZToolBar toolbar = mActivity.getKZToolbar();
        exec("set_actionbar_title", "c1", "{\"title\":\"我的页面\"}");
        assertEquals("我的页面", toolbar.mTitleView.getText().toString());
        assertEquals(View.VISIBLE, toolbar.mTitleView.getVisibility());

        exec("set_actionbar_color", "c2", "{\"color\":\"#ff0000\"}");
        // The color #ff0000, given without alpha digits, must come out as fully opaque Color.RED
        // on a ColorDrawable background.
        assertEquals(Color.RED, ((ColorDrawable) toolbar.getBackground()).getColor());

        // Page type 2 shows the left view and type 1 hides it; the second check only asks that it
        // is not VISIBLE, so GONE and INVISIBLE both pass.
        exec("set_page_type", "c3", "{\"type\":2}");
        assertEquals(View.VISIBLE, toolbar.mLeftView.getVisibility());
        exec("set_page_type", "c4", "{\"type\":1}");
        assertFalse(toolbar.mLeftView.getVisibility() == View.VISIBLE);
    }

    @Test
    public void menuUnreadAndMoreTapsReachThePage() throws Exception {
        View right = mActivity.getKZToolbar().mRightView;
        // the page sets its menu and its color at once, before either is shown
        mActivity.appView.getPluginManager().exec("KZApp", "set_actionbar_menu", "menu",
                "[{\"id\":\"a\",\"name\":\"A\"}]", Backend.token());
        // The menu exec above is not followed by idle, so the menu and color actions are both
        // pending when this exec idles; the color must still apply and the menu must still open.
        exec("set_actionbar_color", "c", "{\"color\":\"#ff0000\"}");
        assertEquals(Color.RED, ((ColorDrawable) mActivity.getKZToolbar().getBackground()).getColor());
        // With a menu set, a tap on the right view opens a PopupWindow whose content's first child
        // is the list of menu items, one row per array entry.
        right.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) ((ViewGroup) popup.getContentView()).getChildAt(0);
        assertEquals(1, list.getAdapter().getCount());
        // Tapping the single row dismisses the popup and answers the menu callback with that
        // entry's id, "a".
        list.performItemClick(null, 0, 0);
        Backend.idle(0);
        assertFalse(popup.isShowing());
        assertEquals("cordova.callbackFromNative(\"menu\",true,1,[\"a\"],true);", lastJs());

        // Each later setting takes over the right view's tap: after unread is set the tap answers
        // the "unread" callback with OK, and after more_click it answers "more" instead.
        exec("set_actionbar_unread", "unread", "{\"unread\":true}");
        right.performClick();
        Backend.idle(0);
        assertEquals("cordova.callbackFromNative(\"unread\",true,1,[\"OK\"],true);", lastJs());

        exec("set_actionbar_more_click", "more", "{\"set\":true}");
        right.performClick();
        Backend.idle(0);
        assertEquals("cordova.callbackFromNative(\"more\",true,1,[\"OK\"],true);", lastJs());
    }

    @Test
    public void drawerMenuFillsTheListAndAnItemTapReachesThePageAndClosesIt() throws Exception {
        // Setting the drawer menu from menuArray unlocks the left drawer and fills its list, one
        // row per entry, each row's title showing the entry's name.
        exec("set_left_drawer_menu", "drawer", "{\"menuArray\":[{\"id\":\"d1\",\"name\":\"D1\"}]}");
        DrawerLayout drawer = (DrawerLayout) mActivity.findViewById(R.id.left_drawer);
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(Gravity.LEFT));
        ListView list = (ListView) mActivity.findViewById(R.id.drawer_menu_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("D1", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.kz_sdk_drawer_menu_item_title)).getText().toString());

        drawer.openDrawer(Gravity.LEFT);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        // A tap on the row answers the page with the entry's id and starts closing the drawer,
        // which settle then brings to rest before the closed check.
        list.performItemClick(null, 0, 0);
        settle(drawer);
        assertEquals("cordova.callbackFromNative(\"drawer\",true,1,[\"d1\"],true);", lastJs());
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
    }

    /** Robolectric draws no frames: run the drawer's slide to its end as frames would. */
    private static void settle(DrawerLayout drawer) {
        // Three rounds of Backend.idle(500) followed by computeScroll step the drawer's scroller
        // as frames would; the last idle(0) runs whatever the final step posted.
        for (int i = 0; i < 3; i++) {
            Backend.idle(500);
            drawer.computeScroll();
        }
        Backend.idle(0);
    }

    @Test
    public void logoutLoadsTheRedirectAndExitFinishes() throws Exception {
        exec("logout", "out", "{\"redirect\":\"www.kuaizhan.com/7112826441/logout\"}");
        assertTrue(SharedPreferencesUtils.getBoolean(mActivity, "logout"));
        assertEquals("http://www.kuaizhan.com/7112826441/logout",
                shadowOf((WebView) mActivity.findViewById(100)).getLastLoadedUrl());
        assertFalse(mActivity.isFinishing());

        // exit, with empty arguments, is what finishes the activity.
        exec("exit", "exit", "{}");
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void aBadTokenIsRefusedAndChangesNothing() throws Exception {
        // Both a wrong token and a null one get status 9 with "auth failure" and keepCallback
        // false; the title stays empty and exit does not finish the activity.
        exec("set_actionbar_title", "bad", "{\"title\":\"偷来的\"}", "bm90IGEgdG9rZW4=");
        assertEquals("cordova.callbackFromNative(\"bad\",false,9,[\"auth failure\"],false);", lastJs());
        assertEquals("", mActivity.getKZToolbar().mTitleView.getText().toString());

        exec("exit", "bad2", "{}", null);
        assertEquals("cordova.callbackFromNative(\"bad2\",false,9,[\"auth failure\"],false);", lastJs());
        assertFalse(mActivity.isFinishing());
    }
}
