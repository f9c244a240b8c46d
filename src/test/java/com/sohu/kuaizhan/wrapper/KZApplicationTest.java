/*
 * Checks what the application sets up when it starts: the site values it exposes, the two push
 * channels it subscribes to MainActivity, and the two page-view POSTs it sends. The backend is
 * class-wide, shared by every test here. Its canned answer to the page-view endpoint carries a
 * cookie that the app is expected to persist.
 */
package com.sohu.kuaizhan.wrapper;

import com.avos.avoscloud.PushService;
import com.sohu.kuaizhan.wrapper.activity.MainActivity;
import com.sohu.kuaizhan.wrapper.utils.SharedPreferencesUtils;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class KZApplicationTest {
    static Backend mBackend;

    @BeforeClass
    public static void startBackend() throws Exception {
        // up before Robolectric starts the application
        mBackend = new Backend().start();
        // The Set-Cookie value here is the one the last assertion expects to find saved under
        // KEY_COOKIE_PV, so change both together.
        mBackend.answers.put("pv.kuaizhan.com/newInc", new MockResponse().setHeader("Set-Cookie", "kz_pv=abc; Path=/"));
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        mBackend.shutdown();
    }

    @Test
    public void startReadsTheManifestSubscribesBothChannelsAndPostsInstallAndOpen() throws Exception {
        KZApplication app = KZApplication.getInstance();
        assertEquals("7112826441", app.getSiteId());
        assertEquals("kuaizhan_master", app.getMasterPushChannel());
        assertEquals("http://www.kuaizhan.com/7112826441", app.getHomePage());
        assertEquals("1.1", app.getJsVersion());
        assertEquals(MainActivity.class, PushService.getSubscriptions().get("w7112826441"));
        assertEquals(MainActivity.class, PushService.getSubscriptions().get("kuaizhan_master"));

        List<String> bodies = new ArrayList<>();
        // Exactly two requests are taken and they may arrive in either order, so the bodies are
        // collected and checked with contains rather than by position. takeRequest blocks until
        // each request has arrived.
        for (int i = 0; i < 2; i++) {
            RecordedRequest request = mBackend.server.takeRequest();
            assertEquals("POST", request.getMethod());
            assertTrue(request.getPath(), request.getPath().endsWith("pv.kuaizhan.com/newInc"));
            bodies.add(request.getBody().readUtf8());
        }
        assertTrue(bodies.toString(), bodies.contains("traceId=android_wrapper&traceKey=7112826441_new"));
        assertTrue(bodies.toString(), bodies.contains("traceId=android_wrapper&traceKey=7112826441_active"));
        // Saving the cookie can happen after the request has been answered, so this polls instead
        // of asserting once.
        Backend.await(() -> "kz_pv=abc; Path=/".equals(SharedPreferencesUtils.getString(app, Constants.KEY_COOKIE_PV)));
    }
}
