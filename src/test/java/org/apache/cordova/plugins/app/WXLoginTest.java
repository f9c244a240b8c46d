/*
 * Follows a Weixin login round trip: the KZApp weixin_login action sends an auth request to the
 * Weixin package and finishes the page, WXEntryActivity receives Weixin's answer and forwards it
 * to MainActivity, and MainActivity posts the code to the login endpoint, stores the returned
 * token in shared preferences and as a cookie, and loads the decoded redirect. The second test
 * delivers the answer to an already running MainActivity through newIntent instead. setUp has the
 * Backend rule answer the login endpoint with the token.
 */
package org.apache.cordova.plugins.app;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.sohu.kuaizhan.wrapper.Backend;
import com.sohu.kuaizhan.wrapper.activity.MainActivity;
import com.sohu.kuaizhan.wrapper.utils.SharedPreferencesUtils;
import com.sohu.kuaizhan.z7112826441.wxapi.WXEntryActivity;
import com.squareup.okhttp.mockwebserver.RecordedRequest;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WXLoginTest {
    @Rule
    public final Backend mBackend = new Backend();

    @Before
    public void setUp() throws Exception {
        // The body is a JSON string, so the token stored and set as a cookie is TOKEN without the
        // quotes.
        mBackend.answer("www.kuaizhan.com/club/apiv1/union/app-wx-login", "\"TOKEN\"");
    }

    @Test
    public void weixinLoginAsksWeixinAndItsReplyLogsInAndOpensTheRedirect() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Weixin must count as installed for the auth request to go out, so the shadow package
        // manager is given its package.
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weixin);

        MainActivity page = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The redirect is URL-encoded; it is loaded decoded at the end, each %3A%2F%2F having
        // become ://.
        page.appView.getPluginManager().exec("KZApp", "weixin_login", "cb1",
                "{\"appid\":\"wx123\",\"redirect\":\"http%3A%2F%2Fwww.kuaizhan.com%2F7112826441%2Fme\"}", Backend.token());
        // Idling the main looper lets the action's posted work start the Intent to Weixin.
        shadowOf(getMainLooper()).idle();
        Intent toWeixin = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeixin.getPackage());
        // The request asks for the snsapi_userinfo scope with the appid the page gave.
        assertEquals("snsapi_userinfo", toWeixin.getStringExtra("wx_auth_scope"));
        assertEquals("wx123", toWeixin.getStringExtra("wx_app_id"));
        assertTrue(page.isFinishing());

        // Weixin's answer arrives as the extras SendAuth.Resp writes into a Bundle;
        // WXEntryActivity must pass it on to MainActivity and finish.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
                new Intent(app, WXEntryActivity.class).putExtras(weixinsAnswer("CODE"))).setup().get();
        Intent toMain = shadowOf(entry).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertTrue(entry.isFinishing());

        // The forwarded Intent starts a new MainActivity, which must POST the site id and the code
        // as a form body.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        RecordedRequest login = mBackend.takeRequest("www.kuaizhan.com/club/apiv1/union/app-wx-login");
        assertEquals("POST", login.getMethod());
        assertEquals("site_id=7112826441&code=CODE", login.getBody().readUtf8());
        // The token is stored only after the login answer comes back, so the test waits for it
        // instead of checking at once.
        Backend.await(() -> "TOKEN".equals(SharedPreferencesUtils.getString(main, "access_token")));
        // for the whole domain; Robolectric's cookie store ignores Domain=, so it is asked by the domain
        // (it answers getCookie("http://www.kuaizhan.com") only for cookies set on that very host)
        String cookie = CookieManager.getInstance().getCookie(".kuaizhan.com");
        assertTrue(cookie, cookie.contains("access_token=TOKEN"));
        assertEquals("http://www.kuaizhan.com/7112826441/me", shadowOf((WebView) main.findViewById(100)).getLastLoadedUrl());
    }

    @Test
    public void theAnswerReachesARunningMainActivity() throws Exception {
        ActivityController<MainActivity> running = Robolectric.buildActivity(MainActivity.class).setup();
        // as WXEntryActivity sends it; MainActivity is singleTask
        running.newIntent(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("auth_resp", weixinsAnswer("NEW")));
        // The code NEW reaching the endpoint shows that a running MainActivity handles the
        // auth_resp extra from newIntent as a fresh start does.
        RecordedRequest login = mBackend.takeRequest("www.kuaizhan.com/club/apiv1/union/app-wx-login");
        assertEquals("site_id=7112826441&code=NEW", login.getBody().readUtf8());
    }

    /** WeChat answers with the code. */
    private static Bundle weixinsAnswer(String code) {
        // errCode 0 is Weixin's success code; toBundle writes the answer's fields into the Bundle
        // that the activities read back.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        return bundle;
    }
}
