package dark.ormm.uptodown;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start under Robolectric, its host here, against the game server stand-in
 * (stubs/server.py). It does the host's part only: grants the install-time permissions, gives the
 * device an id (-DandroidId=..., blank for one the server refuses), creates MainActivity, taps
 * imgLogin, starts each Intent that the app starts, and prints what the screen shows and what the
 * SDK answered. Run: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, System.getProperty("androidId", "launcher-device"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> ShadowLog.getLogsForTag("ZALROVIK").stream().anyMatch(log -> log.msg.startsWith("init: ")));
        Button login = main.findViewById(R.id.imgLogin);
        System.out.println("screen shows: " + login.getText() + " button");
        login.performClick();
        Activity started = main;
        Intent intent;
        while ((intent = shadowOf(started).getNextStartedActivity()) != null) {
            System.out.println("app starts: " + intent.getComponent().getClassName());
            started = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            idleUntil(started::isFinishing);
        }
        ShadowLog.getLogsForTag("ZALROVIK").forEach(log -> System.out.println("sdk: " + log.msg));
        System.out.println("screen shows: " + ShadowToast.getTextOfLatestToast());
    }

    private void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
