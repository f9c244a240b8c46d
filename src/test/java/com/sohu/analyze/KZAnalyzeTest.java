/*
 * Robolectric tests for the analytics cycle across simulated app starts, with Backend acting as
 * the stats server. start clears KZAnalyze's static instance by reflection and initialises it
 * again, as a new process would. post takes the next request to the analytics path and returns its
 * body. The first test answers every post and checks that a session recorded between starts
 * arrives with its activity and event, and that the history file is then removed. The second
 * leaves the server answering 404 and checks that unsent sessions are kept and sent again
 * together.
 */
package com.sohu.analyze;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.sohu.kuaizhan.wrapper.Backend;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KZAnalyzeTest {
    /**
     * Host and path without the scheme, the form Backend uses both to key answers and to find
     * requests.
     */
    private static final String ANALYTICS = "stat.kuaizhan.com/app/analytics";

    @Rule
    public final Backend mBackend = new Backend();
    Application mApp;
    File mCache;

    @Before
    public void setUp() throws Exception {
        // The cache directory is emptied before each test, so no file from an earlier test can be
        // posted or checked here.
        mApp = RuntimeEnvironment.getApplication();
        mCache = new File(mApp.getCacheDir(), "AnalyzeCache");
        File[] files = mCache.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
    }

    @Test
    public void aStartPostsThePreviousSessionAndClearsTheHistory() throws Exception {
        mBackend.answer(ANALYTICS, "{}");
        // a normal app on a current platform may not read the phone's ids
        shadowOf((TelephonyManager) mApp.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        start(); // a fresh install
        // A fresh init already leaves a current session file in the cache.
        assertTrue(new File(mCache, "current").exists());
        post();
        // The post finishes on a background thread, so the test polls until the history file is
        // gone.
        Backend.await(() -> !new File(mCache, "history").exists());

        KZAnalyze.onResume(this);
        KZEvent buy = new KZEvent("buy");
        KZAnalyze.onEventStart(buy);
        KZAnalyze.onEventEnd(buy);
        KZAnalyze.onPause(this);

        start();
        // The session recorded between the two starts is the first element of the posted array.
        JSONObject session = new JSONArray(post()).getJSONObject(0);
        assertEquals("appkey", session.getJSONObject("device").getString("appkey"));
        assertEquals("KZAnalyzeTest", session.getJSONObject("terminate").getJSONArray("activities")
                .getJSONObject(0).getString("name"));
        assertEquals("buy", session.getJSONObject("events").getJSONArray("event").getJSONObject(0).getString("name"));
        Backend.await(() -> !new File(mCache, "history").exists());
    }

    @Test
    public void aFailedPostKeepsTheHistoryForTheNextStartAndADroppedEventIsLeftOut() throws Exception {
        // No answer is set for this test, so Backend replies 404 to every post.
        start(); // a fresh install; the server answers 404
        post();
        KZAnalyze.onResume(this);
        KZEvent buy = new KZEvent("buy");
        KZAnalyze.onEventStart(buy);
        KZAnalyze.onEventEnd(buy);
        KZEvent gone = new KZEvent("gone");
        KZAnalyze.onEventStart(gone);
        // The dropped event is still ended; the assertions below check that its name never reaches
        // the server.
        gone.drop();
        KZAnalyze.onEventEnd(gone);
        KZAnalyze.onPause(this);

        start();
        String failed = post();
        assertTrue(failed, failed.contains("\"buy\""));
        assertFalse(failed, failed.contains("\"gone\""));

        start(); // the next start sends the kept session again, with the one of the failed start
        JSONArray sessions = new JSONArray(post());
        assertEquals(2, sessions.length());
        assertEquals("buy", sessions.getJSONObject(0).getJSONObject("events").getJSONArray("event")
                .getJSONObject(0).getString("name"));
        // With the post answered 404 again, the history file is still on disk.
        assertTrue(new File(mCache, "history").exists());
    }

    /** The app starts in a new process: KZAnalyze begins anew and is initialised. */
    private void start() throws Exception {
        // Clearing the private static mInstance lets init run as it would in a new process.
        Field instance = KZAnalyze.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        KZAnalyze.init(mApp, "appkey");
    }

    /** The body of the next analytics post. */
    private String post() throws Exception {
        // Passes over requests to other paths and fails if no analytics request arrives within
        // Backend's wait.
        RecordedRequest request = mBackend.takeRequest(ANALYTICS);
        assertEquals("POST", request.getMethod());
        return request.getBody().readUtf8();
    }
}
