/*
 * Drives login from MainActivity's button. The tap's started intent is turned into a real
 * YRELoginActivity, and the local server answers the login post. The toasts left by MainActivity's
 * callback show which callback ran.
 */
package com.zalrovik.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import dark.ormm.uptodown.MainActivity;
import dark.ormm.uptodown.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends SdkTestCase {
    private YRELoginActivity tapLogin(MainActivity main) {
        main.findViewById(R.id.imgLogin).performClick();
        // Robolectric records the started activity instead of launching it, so the test builds it
        // from the intent; setup runs onCreate, which sends the request.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(YRELoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(YRELoginActivity.class, intent).setup().get();
    }

    @Test
    public void tapOnLoginReachesLoggedInUser() throws Exception {
        answers.put("/odc/initVersion.do", "{\"code\":\"1000\",\"tag\":\"1\"}");
        answers.put("/login/v3/logininit", "{\"code\":\"1000\",\"uid\":\"u42\",\"token\":\"t42\"}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        YRELoginActivity login = tapLogin(main);
        // The reply comes on an OkHttp thread; waitFor idles the main looper until the posted
        // handler has finished the screen.
        waitFor(login::isFinishing);
        assertEquals("Logged in: u42", ShadowToast.getTextOfLatestToast());
        // The login path ends in /login/login/v3/logininit, which the answer key matches by
        // suffix; did comes from the ANDROID_ID set in SdkTestCase.
        assertEquals("gc=ormm&pck=dark.ormm.uptodown&did=device-1&lang=en", bodyOf("/login/login/v3/logininit"));
    }

    @Test
    public void errorCodeOrFailedRequestCallsOnLoginErrorAndCloses() throws Exception {
        answers.put("/login/v3/logininit", "{\"code\":\"3\",\"msg\":\"Account banned\"}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        YRELoginActivity login = tapLogin(main);
        waitFor(login::isFinishing);
        // The server's msg is toasted first, so MainActivity's onLoginError toast is the latest
        // one.
        assertTrue(ShadowToast.showedToast("Account banned"));
        assertEquals("Login failed", ShadowToast.getTextOfLatestToast());

        // Cleared so the check below sees only the second attempt's toasts.
        ShadowToast.reset();
        // With the server gone the post fails, so only the failure toast appears.
        server.shutdown();
        login = tapLogin(main);
        waitFor(login::isFinishing);
        assertEquals("Login failed", ShadowToast.getTextOfLatestToast());
    }
}
