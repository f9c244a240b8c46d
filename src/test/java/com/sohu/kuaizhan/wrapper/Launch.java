/*
 * Drives the whole app end to end in Robolectric against a separate backend process, and prints
 * each screen as it changes rather than asserting. step() is the clock. Each call sleeps, advances
 * the app through Backend, follows any activity the current one started by building it, and prints
 * describe() when the summary differs from mLastScreen. run() walks from LaunchActivity to
 * MainActivity, declines an update dialog if one shows, opens share, and then fires the login
 * plugin call before it feeds a login response into WXEntryActivity. The proxy properties set in
 * startBackend must be in place before the app makes its first request.
 */
package com.sohu.kuaizhan.wrapper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.sohu.kuaizhan.wrapper.activity.LaunchActivity;
import com.sohu.kuaizhan.wrapper.activity.MainActivity;
import com.sohu.kuaizhan.wrapper.utils.SharedPreferencesUtils;
import com.sohu.kuaizhan.z7112826441.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import org.apache.cordova.plugins.app.KZWebActivity;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would, with Robolectric as its host: the backend stand-in
 * (stubs/server) behind the proxy setting, LaunchActivity with the real KZApplication, the clock
 * running as for a user who waits; it taps the guide's enter button and prints each screen.
 * Then it tries a version check, a share and a WeChat login against the stand-in, playing the
 * user, the page and the WeChat app. Run: mvn test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    /**
     * The backend child process. Its stdout and stderr are merged and echoed by a reader thread.
     */
    static Process mServer;
    /**
     * The activity that step() treats as current. It is replaced whenever a started activity is
     * observed, or when run() builds one directly.
     */
    Activity mActivity;
    /**
     * The last printed summary, kept so that unchanged screens aren't printed again. It starts as
     * null, so the first step always prints.
     */
    String mLastScreen;

    @BeforeClass
    public static void startBackend() throws Exception {
        int port;
        // Binding to port 0 lets the OS pick a free port, which is released here and passed to the
        // child process to listen on.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Runs the backend source file with the same JVM as the tests, through Java's single-file
        // source launch.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        mServer = new ProcessBuilder(java, "stubs/server/KuaizhanServer.java", String.valueOf(port))
                .redirectErrorStream(true).start();
        final BufferedReader out = new BufferedReader(new InputStreamReader(mServer.getInputStream(), "UTF-8"));
        // Reading one line synchronously makes startup wait until the server has printed
        // something. After that, a background thread keeps draining and echoing the rest of its
        // output.
        System.out.println(out.readLine());
        new Thread(() -> out.lines().forEach(line -> System.out.println("  backend: " + line))).start();
        // Routes every plain HTTP request of this JVM through the backend as a proxy, so the app
        // can keep using its real host names.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    @AfterClass
    public static void stopBackend() {
        mServer.destroy();
    }

    @Test
    public void run() throws Exception {
        mActivity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // The loop ends once a step has switched mActivity to MainActivity, or after 150 steps,
        // which is about 15 s of sleep.
        for (int i = 0; i < 150 && !(mActivity instanceof MainActivity); i++) {
            step();
            // The guide's enter button is looked for only while a fragment sits in the root
            // container, and it is clicked only when it is shown.
            if (mActivity.getFragmentManager().findFragmentById(R.id.root) != null) {
                View enter = mActivity.findViewById(R.id.guide_enter);
                if (enter != null && enter.isShown()) {
                    System.out.println("   tap 立即体验");
                    enter.performClick();
                }
            }
        }
        // Thirty more steps give MainActivity about 3 s for its startup requests, such as the
        // version check whose dialog is handled next.
        for (int i = 0; i < 30; i++) {
            step();
        }

        // Only the latest dialog is checked. If it is an AlertDialog that is still showing, its
        // negative button declines the update.
        Dialog update = ShadowDialog.getLatestDialog();
        if (update instanceof AlertDialog && update.isShowing()) {
            System.out.println("   tap 取消");
            ((AlertDialog) update).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        }
        System.out.println("   tap the floating menu's share");
        // Share opens a dialog. After 30 steps the latest dialog is dismissed so that it stays out
        // of later screen summaries.
        mActivity.findViewById(R.id.share).performClick();
        for (int i = 0; i < 30; i++) {
            step();
        }
        ShadowDialog.getLatestDialog().dismiss();

        System.out.println("   the page calls weixin_login; WeChat (installed) signs the user in");
        // Registering a package under WeChat's package name makes the shadow package manager
        // report the app as installed.
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        shadowOf(mActivity.getPackageManager()).installPackage(weixin);
        // Calls the plugin the way the page's JavaScript would, through Cordova's PluginManager:
        // service, action, callback id and JSON arguments. The redirect inside the arguments is
        // URL-encoded.
        pluginManager().exec("KZApp", "weixin_login", "login1",
                "{\"appid\":\"wx7112826441kz\",\"redirect\":\"http%3A%2F%2Fwww.kuaizhan.com%2F7112826441\"}", Backend.token());
        for (int i = 0; i < 5; i++) {
            step();
        }
        // Builds the response that WeChat would return and passes it to WXEntryActivity as intent
        // extras. The code is made unique by adding the current time.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "code" + System.currentTimeMillis();
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        mActivity = Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtras(bundle)).setup().get();
        for (int i = 0; i < 30; i++) {
            step();
        }
        // Prints what the login flow stored under access_token.
        System.out.println("   access_token: " + SharedPreferencesUtils.getString(mActivity, "access_token"));
    }

    /** Lets 100 ms pass, starts the activity that the current one asked for, and prints the screen when it changed. */
    void step() throws Exception {
        // The real sleep gives worker threads wall-clock time. Backend.idle is called with the
        // same 100 so that the main thread's side keeps pace.
        Thread.sleep(100);
        Backend.idle(100);
        Intent next = shadowOf(mActivity).getNextStartedActivity();
        // Only intents that name a component are followed. The started activity is built through
        // its full lifecycle and becomes current, while the previous one is left as it is.
        if (next != null && next.getComponent() != null) {
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            mActivity = Robolectric.buildActivity(cls, next).setup().get();
        }
        String screen = describe();
        if (!screen.equals(mLastScreen)) {
            System.out.println(screen);
            mLastScreen = screen;
        }
    }

    /**
     * Summarises the current screen as one line: the activity name and whether it is finishing,
     * the root fragment, the toolbar's parent type in a KZWebActivity, the visible texts and web
     * views, and the contents of any showing dialog.
     */
    String describe() {
        List<String> shown = new ArrayList<>();
        Fragment fragment = mActivity.getFragmentManager().findFragmentById(R.id.root);
        if (fragment != null) {
            shown.add(fragment.getClass().getSimpleName());
        }
        if (mActivity instanceof KZWebActivity) {
            shown.add("KZToolBar in the action bar's " + ((View) ((KZWebActivity) mActivity).getKZToolbar().getParent()).getClass().getSimpleName());
        }
        collect(mActivity.getWindow().getDecorView(), shown);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            shown.add("dialog:");
            collect(dialog.getWindow().getDecorView(), shown);
        }
        return "== " + mActivity.getClass().getSimpleName() + (mActivity.isFinishing() ? " (finishing) " : " ") + shown;
    }

    static void collect(View view, List<String> shown) {
        // Invisible or fully transparent views are skipped together with all their children, so
        // hidden layers stay out of the summary.
        if (view.getVisibility() != View.VISIBLE || view.getAlpha() == 0) {
            return;
        }
        // A web view contributes its URL and a non-empty text view its text, and neither is
        // descended into. Empty text views, images and other leaf views add nothing.
        if (view instanceof WebView) {
            shown.add("web view: " + ((WebView) view).getUrl());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            shown.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }

    org.apache.cordova.PluginManager pluginManager() throws Exception {
        // appView is not public, so reflection reads it from the current activity. Field.get
        // throws IllegalArgumentException if mActivity is not a KZWebActivity at this point.
        Field appView = KZWebActivity.class.getDeclaredField("appView");
        appView.setAccessible(true);
        return ((org.apache.cordova.CordovaWebView) appView.get(mActivity)).getPluginManager();
    }
}
