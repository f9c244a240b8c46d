package com.sohu.kuaizhan.wrapper;

import android.util.Base64;

import com.squareup.okhttp.mockwebserver.Dispatcher;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The server side for tests: a MockWebServer that the app reaches through the JVM's proxy setting,
 * so requests keep their real hosts. Answers are set per "host/path" (query left out); anything else is 404.
 * As a test's @Rule it runs for each test.
 */
public class Backend extends ExternalResource {
    static {
        // a pooled connection could outlive the server of an earlier test
        System.setProperty("http.keepAlive", "false");
    }

    public final MockWebServer server = new MockWebServer();
    /**
     * Tests add answers while dispatch runs on the server's threads, so the map must allow
     * concurrent use.
     */
    public final Map<String, MockResponse> answers = new ConcurrentHashMap<>();

    public Backend() {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath().replaceFirst("^http://", "").replaceFirst("\\?.*", "");
                MockResponse answer = answers.get(path);
                return answer != null ? answer : new MockResponse().setResponseCode(404);
            }
        });
    }

    public Backend start() throws IOException {
        server.start();
        // Only the http.* properties are set, so HTTPS requests do not reach this server.
        System.setProperty("http.proxyHost", server.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        return this;
    }

    @Override
    protected void before() throws IOException {
        start();
    }

    @Override
    protected void after() {
        shutdown();
    }

    public Backend answer(String hostAndPath, String json) {
        answers.put(hostAndPath, new MockResponse().setHeader("Content-Type", "application/json").setBody(json));
        return this;
    }

    /** The next request for hostAndPath, passing over the others. */
    public RecordedRequest takeRequest(String hostAndPath) throws InterruptedException {
        RecordedRequest request;
        do {
            // Each wait lasts up to 5 seconds. Requests for other paths are taken off the queue
            // and lost.
            request = server.takeRequest(5, TimeUnit.SECONDS);
        } while (request != null && !request.getPath().contains(hostAndPath));
        if (request == null) {
            throw new AssertionError("no request for " + hostAndPath);
        }
        return request;
    }

    public void shutdown() {
        try {
            server.shutdown();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The page's token: the site id encrypted under the manifest's aesPwd, as KZSdk expects it. */
    public static String token() throws Exception {
        KZApplication app = KZApplication.getInstance();
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // Builds the token the same way KZSdk.checkToken reads it; NO_WRAP keeps line breaks out
        // of the Base64.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(app.getAespwd().getBytes("UTF-8"), "AES"));
        return Base64.encodeToString(cipher.doFinal(app.getSiteId().getBytes("UTF-8")), Base64.NO_WRAP);
    }

    /** Lets the app's clock run, as a user who waits. */
    public static void idle(long millis) {
        // Moves the looper's clock forward and runs the tasks that fall due within that time.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper, without moving the clock, until the condition holds (background calls take real time). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Tries up to 200 times with 25 ms between tries, about 5 seconds, before failing.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
