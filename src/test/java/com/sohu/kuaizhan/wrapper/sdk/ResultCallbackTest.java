/*
 * Checks how ResultCallback sorts the outcome of a real site-info call into its branches: success,
 * a failed HTTP status, a body that can't be read, and no connection. It also checks that the
 * callback stays silent when the given activity is finishing. getSiteInfo records which branch
 * ran. Its onResponse and onFailure overrides flag arrival first, so the wait ends even when no
 * branch is called. Each answer is set on the backend before its call, so one test can run several
 * answers in turn.
 */
package com.sohu.kuaizhan.wrapper.sdk;

import android.app.Activity;

import com.sohu.kuaizhan.wrapper.Backend;
import com.sohu.kuaizhan.wrapper.sdk.api.FSApi;
import com.sohu.kuaizhan.wrapper.sdk.model.SiteInfo;
import com.sohu.kuaizhan.wrapper.sdk.service.ApplicationService;
import com.squareup.okhttp.mockwebserver.MockResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import retrofit.Response;
import retrofit.Retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ResultCallbackTest {
    /**
     * Host and path under which the backend answers the site-info request.
     */
    private static final String SITE_INFO_PATH = "app.kuaizhan.com/app/7112826441/general-app";

    @Rule
    public final Backend mBackend = new Backend();

    @Test
    public void eachAnswerOfTheServerReachesItsOwnBranch() throws Exception {
        mBackend.answer(SITE_INFO_PATH, "{\"siteName\": \"快站\", \"siteUrl\": \"http://www.kuaizhan.com/7112826441\"}");
        assertEquals("success 快站", getSiteInfo(null));

        // A 503 with a custom reason. The expected string shows that the request branch receives
        // both the code and the reason from the status line.
        mBackend.answers.put(SITE_INFO_PATH, new MockResponse().setResponseCode(503).setStatus("HTTP/1.1 503 Busy"));
        assertEquals("request 503 Busy", getSiteInfo(null));

        mBackend.answer(SITE_INFO_PATH, "<html>not json</html>");
        // HTML can't be parsed as JSON, so the interface branch gets a reason that begins with the
        // Gson exception's type.
        assertTrue(getSiteInfo(null).startsWith("interface com.google.gson.JsonSyntaxException"));

        mBackend.answer(SITE_INFO_PATH, "");
        // An empty body is reported as an interface failure with reason "empty body", not as a
        // success with no data.
        assertEquals("interface empty body", getSiteInfo(null));
    }

    @Test
    public void noServerIsANetworkFailure() throws Exception {
        // The socket closes when the try block ends, so the proxy port then has nothing listening
        // and the call fails to connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        assertTrue(getSiteInfo(null).startsWith("network "));
    }

    @Test
    public void aFinishingActivityIsToldNothing() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The activity is finished before the call. Both a successful answer and a failed one then
        // reach onResponse but no branch, so the outcome stays null.
        activity.finish();
        mBackend.answer(SITE_INFO_PATH, "{\"siteName\": \"快站\"}");
        assertNull(getSiteInfo(activity));
        mBackend.answers.put(SITE_INFO_PATH, new MockResponse().setResponseCode(500));
        assertNull(getSiteInfo(activity));
    }

    /** Makes the app's site-info call and tells which branch of the callback it reached, if any. */
    private static String getSiteInfo(Activity activity) throws InterruptedException {
        // Both values are set on the callback's thread and read on the waiting one, which is why
        // they are atomics.
        AtomicBoolean arrived = new AtomicBoolean();
        AtomicReference<String> outcome = new AtomicReference<>();
        FSApi.getHttpClient().getService(ApplicationService.class).getSiteInfo("7112826441")
                .enqueue(new ResultCallback<SiteInfo>(activity) {
                    @Override
                    public void onResponse(Response<SiteInfo> response, Retrofit retrofit) {
                        arrived.set(true);
                        // The super calls do the sorting into branches. These overrides only mark
                        // that the callback ran.
                        super.onResponse(response, retrofit);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        arrived.set(true);
                        super.onFailure(t);
                    }

                    @Override
                    public void onSuccess(SiteInfo data) {
                        outcome.set("success " + data.siteName);
                    }

                    @Override
                    protected void onRequestFailure(RequestFailure f) {
                        outcome.set("request " + f.code + " " + f.message);
                    }

                    @Override
                    protected void onInterfaceFailure(InterfaceFailure f) {
                        outcome.set("interface " + f.reason);
                    }

                    @Override
                    protected void onNetworkFailure(NetworkFailure f) {
                        outcome.set("network " + f.error);
                    }
                });
        // Waits for arrival rather than for an outcome, because a finishing activity never gets an
        // outcome.
        Backend.await(arrived::get);
        return outcome.get();
    }
}
