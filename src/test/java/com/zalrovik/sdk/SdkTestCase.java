/*
 * Base for the SDK tests. Before each test it grants network permissions, fixes ANDROID_ID to
 * device-1, starts a MockWebServer whose replies come from the answers map, and builds a plain
 * host activity; after each test it stops the server. Helpers run init and wait for its result,
 * run main-looper tasks until a condition holds, read recorded request bodies, and search Adjust's
 * log lines.
 */
package com.zalrovik.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The host's part (install-time permissions, a device id, an activity that calls the SDK) and the
 * game's server: each answer is the body for the paths that end with its key.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
    /**
     * Concurrent because the dispatcher reads it on the server's threads while tests write it on
     * the main thread.
     */
    protected final Map<String, String> answers = new ConcurrentHashMap<>();
    protected final MockWebServer server = new MockWebServer();
    protected Activity host;

    @Before
    public void startHost() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // Becomes the did value in login bodies.
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The first entry whose key ends the path wins. For example,
                // /login/login/v3/logininit matches the key /login/v3/logininit. Iteration order
                // is unspecified, so no two keys should both match one path.
                for (Map.Entry<String, String> answer : answers.entrySet()) {
                    if (request.getRequestUrl().encodedPath().endsWith(answer.getKey())) {
                        return new MockResponse().setBody(answer.getValue());
                    }
                }
                // Unanswered paths get an empty 404, which post still hands to onSuccess.
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start(8765); // the port of SDKConfig.json
        // A plain Activity serves as the Activity context that the SDK's init and pay calls
        // require.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    protected Boolean init(String answer) throws Exception {
        answers.put("/odc/initVersion.do", answer);
        // A one-element array lets the lambda store the result; it stays null until the callback
        // runs.
        Boolean[] result = new Boolean[1];
        ZALROVIK.getInstance().init(host, ok -> result[0] = ok);
        // Fails the test if init does not call back within about 10 s.
        waitFor(() -> result[0] != null);
        return result[0];
    }

    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 1000 rounds of running posted main-looper tasks and sleeping 10 ms, about 10 s in
        // all, after which the condition is asserted.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    // The form body of the next request to a path ending with pathEnd, or null.
    protected String bodyOf(String pathEnd) throws InterruptedException {
        RecordedRequest request;
        // Requests are taken in arrival order, and those on other paths are dropped. A match is
        // consumed, so a later call finds a later request. 3 s with no new request gives null.
        while ((request = server.takeRequest(3, TimeUnit.SECONDS)) != null) {
            if (request.getRequestUrl().encodedPath().endsWith(pathEnd)) {
                return request.getBody().readUtf8();
            }
        }
        return null;
    }

    protected boolean adjustLogged(String text) {
        // Matches any message logged under the Adjust tag that contains text.
        return ShadowLog.getLogsForTag("Adjust").stream().anyMatch(log -> log.msg.contains(text));
    }
}
