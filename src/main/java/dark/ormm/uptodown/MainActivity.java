/*
 * Host screen that starts the SDK as soon as it is created and wires its login image to
 * ZALROVIK.login, showing the outcome as a toast.
 */
package dark.ormm.uptodown;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.zalrovik.sdk.ZALROVIK;
import com.zalrovik.sdk.bean.YRELoginBean;
import com.zalrovik.sdk.utils.LogUtils;

// 启动页: starts the SDK; the login button logs the player in, and the game takes over from there.
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        // The init result is only logged; nothing here waits for it before enabling the button.
        ZALROVIK.getInstance().init(this, result -> LogUtils.logInfo("init: " + result));
        // LoginTest sees this tap start YRELoginActivity.
        findViewById(R.id.imgLogin).setOnClickListener(v -> ZALROVIK.getInstance().login(this, new ZALROVIK.YFSDKLoginCallBack() {
            @Override
            public void onLoginSuccess(YRELoginBean loginBean) {
                // LoginTest expects, for example, "Logged in: u42" for uid u42.
                Toast.makeText(MainActivity.this, "Logged in: " + loginBean.getUserId(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLoginError() {
                Toast.makeText(MainActivity.this, "Login failed", Toast.LENGTH_SHORT).show();
            }
        }));
    }
}
