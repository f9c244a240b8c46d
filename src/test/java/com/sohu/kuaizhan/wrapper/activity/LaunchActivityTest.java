/*
 * Tests LaunchActivity's opening sequence against the per-test backend rule: the splash, then the
 * ad with its 3-2-1 countdown, then the guide, then the hand-off to MainActivity. The answer to
 * the ad-config request decides the path. A running ad shows its picture, while a missing or ended
 * ad is skipped, and the stored first_in and pre_version values decide whether the guide follows.
 * The helpers keep pace with the app's worker threads: awaitAnswer waits until the ad answer has
 * been delivered, and awaitAd also waits for the picture.
 */
package com.sohu.kuaizhan.wrapper.activity;

import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.kuaizhan.wrapper.Backend;
import com.sohu.kuaizhan.wrapper.R;
import com.sohu.kuaizhan.wrapper.fragment.GuideFragment;
import com.sohu.kuaizhan.wrapper.fragment.SplashAndAdsFragment;
import com.sohu.kuaizhan.wrapper.utils.SharedPreferencesUtils;
import com.squareup.okhttp.mockwebserver.MockResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import okio.Buffer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    /**
     * Host and path, without a scheme, under which the backend matches the ad request.
     */
    private static final String AD_PATH = "app.kuaizhan.com/app/config/ad/7112826441";
    /**
     * The link carried by the served ad. A tap on the ad must open MainActivity with this URL
     * loaded.
     */
    private static final String AD_LINK = "http://www.kuaizhan.com/7112826441/ad";

    @Rule
    public final Backend mBackend = new Backend();

    @Test
    public void firstRunShowsSplashThenTheAdWithItsCountdownThenTheGuideThenMain() throws Exception {
        serveAd();
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Right after setup only the splash is shown: the splash drawable and no countdown.
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.root) instanceof SplashAndAdsFragment);
        ImageView picture = (ImageView) activity.findViewById(R.id.splash_and_ads);
        TextView countDown = (TextView) activity.findViewById(R.id.ads_count_down);
        assertEquals(R.drawable.splash, shadowOf(picture.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, countDown.getVisibility());

        picture.performClick(); // the splash alone: a tap does nothing
        awaitAd(countDown);
        // Once the picture arrives, a BitmapDrawable of width 64 replaces the splash resource.
        assertEquals(64, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
        assertEquals("3", countDown.getText().toString());
        // Each second of idling lowers the count by one: 3 when the picture appears, 2 after 1000
        // ms, 1 after 2000 ms. No activity has been started yet.
        Backend.idle(1000);
        assertEquals("2", countDown.getText().toString());
        Backend.idle(1000);
        assertEquals("1", countDown.getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The third second ends the countdown. On a first run the guide replaces the ad instead of
        // MainActivity starting, and the activity stays alive until the enter button is tapped.
        Backend.idle(1000);
        Fragment guide = activity.getFragmentManager().findFragmentById(R.id.root);
        assertTrue(String.valueOf(guide), guide instanceof GuideFragment);
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.guide_enter).performClick();
        assertMainStartedAndLaunchFinishing(activity);
    }

    @Test
    public void guideOnlyAfterAVersionChangeAndNoAdOrAnExpiredOneGoesStraightOn() throws Exception {
        // an update from versionCode 4, no ad served (404): the guide after the splash, no countdown
        SharedPreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), "first_in", false);
        // With first_in false and pre_version 4, this run looks like an update from an earlier
        // build, and an update still shows the guide.
        SharedPreferencesUtils.putInt(RuntimeEnvironment.getApplication(), "pre_version", 4);
        LaunchActivity updated = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        View countDown = updated.findViewById(R.id.ads_count_down);
        // Without an ad, the countdown never appears even after the clock has moved 2 s past the
        // answer.
        awaitAnswer(AD_PATH);
        Backend.idle(2000);
        assertEquals(View.GONE, countDown.getVisibility());
        assertTrue(updated.getFragmentManager().findFragmentById(R.id.root) instanceof GuideFragment);
        assertFalse(updated.isFinishing());

        // the same version again, with an ad that has ended: straight to MainActivity, no picture fetched
        long now = System.currentTimeMillis();
        // The ad window runs from two hours ago to one hour ago, so the ad has ended. The second
        // run keeps the stored version, so no guide appears either.
        mBackend.answer(AD_PATH, "{\"ad_url\": \"http://pic.kuaizhan.com/7112826441/expired-ad.png\","
                + " \"start_time\": " + (now - 7200_000) + ", \"end_time\": " + (now - 3600_000) + "}");
        LaunchActivity again = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        countDown = again.findViewById(R.id.ads_count_down);
        awaitAnswer(AD_PATH);
        Backend.idle(2000);
        assertEquals(View.GONE, countDown.getVisibility());
        assertMainStartedAndLaunchFinishing(again);
        // No further request may arrive within 200 ms, which shows that the ended ad's picture was
        // never requested.
        assertNull(mBackend.server.takeRequest(200, TimeUnit.MILLISECONDS));
    }

    @Test
    public void aTapOnTheShownAdOpensMainAtItsLink() throws Exception {
        serveAd();
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        awaitAd((TextView) activity.findViewById(R.id.ads_count_down));
        activity.findViewById(R.id.splash_and_ads).performClick();
        Intent started = assertMainStartedAndLaunchFinishing(activity);

        // Building MainActivity from the intent that was started shows which URL the tap handed
        // over.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        Backend.idle(3000); // the countdown has stopped: no guide comes
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.root) instanceof SplashAndAdsFragment);
        assertEquals(AD_LINK, shadowOf((WebView) main.findViewById(100)).getLastLoadedUrl());
    }

    /**
     * Every path that ends in main is checked the same way: the next started activity is
     * MainActivity and LaunchActivity is finishing. The intent is returned so that a test can
     * start MainActivity from it.
     */
    private static Intent assertMainStartedAndLaunchFinishing(LaunchActivity activity) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(new ComponentName(activity, MainActivity.class), started.getComponent());
        assertTrue(activity.isFinishing());
        return started;
    }

    /** The backend serves a running ad and its picture. */
    private void serveAd() throws Exception {
        // The ad runs from one hour ago to one hour ahead, so it is current whenever the test
        // runs. Its picture is served as a PNG read from a file.
        long now = System.currentTimeMillis();
        mBackend.answer(AD_PATH, "{\"ad_link\": \"" + AD_LINK + "\","
                + " \"ad_url\": \"http://pic.kuaizhan.com/7112826441/launch-ad.png\","
                + " \"start_time\": " + (now - 3600_000) + ", \"end_time\": " + (now + 3600_000) + "}");
        mBackend.answers.put("pic.kuaizhan.com/7112826441/launch-ad.png", new MockResponse()
                .setHeader("Content-Type", "image/png")
                .setBody(new Buffer().write(Files.readAllBytes(Paths.get("stubs/server/ad.png")))));
    }

    /** Waits past the splash until the ad's picture shows with its countdown. */
    private void awaitAd(TextView countDown) throws InterruptedException {
        awaitAnswer(AD_PATH);
        // 2000 ms of idling takes the app past the splash before the picture is expected.
        Backend.idle(2000);
        // the picture comes while time goes by (Picasso hands it over in batches, on a delay)
        Backend.await(() -> {
            Backend.idle(50);
            return countDown.getVisibility() == View.VISIBLE;
        });
    }

    /** Waits until the app has had the server's answer on hostAndPath delivered to the main looper. */
    private void awaitAnswer(String hostAndPath) throws InterruptedException {
        // Taking the request only shows that the app sent it. The response is still being handled
        // on the call's own thread, which is why the wait below is needed.
        mBackend.takeRequest(hostAndPath);
        // OkHttp names its worker thread "OkHttp <url>" while the call, delivery included, runs
        Backend.await(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> thread.getName().contains(hostAndPath)));
        // Runs whatever the worker posted to the main looper, so the caller sees its effect.
        shadowOf(getMainLooper()).idle();
    }
}
