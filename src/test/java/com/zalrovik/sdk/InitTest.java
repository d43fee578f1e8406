/*
 * Checks init from start to finish against the local server: the body sent to initVersion.do, the
 * boolean passed to the init callback, and the is_init flag it stores.
 */
package com.zalrovik.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class InitTest extends SdkTestCase {
    @Test
    public void initPostsGameToInitVersionAndIsTrueOnlyForCode1000WithTag1() throws Exception {
        // A remote config that lacks keys changes nothing: init goes to SDKConfig.json's addresses.
        answers.put("/configs/dark.ormm.uptodownconfig.json", "{\"urlChange\":\"elsewhere\"}");
        // Reply code 1000 with tag 1 gives true, and the body holds the game code, the package and
        // the os.
        assertTrue(init("{\"code\":\"1000\",\"tag\":\"1\"}"));
        assertEquals("gc=ormm&pck=dark.ormm.uptodown&os=android", bodyOf("/appsmobile/odc/initVersion.do"));
        assertTrue(SharedPreferencesSingleton.getInstance(host).getBoolean("is_init", false));

        assertFalse(init("{\"code\":\"1000\",\"tag\":\"0\"}"));
        // The default of true proves that a false was written, not just left unset.
        assertFalse(SharedPreferencesSingleton.getInstance(host).getBoolean("is_init", true));
        // Any other code gives false.
        assertFalse(init("{\"code\":\"500\",\"msg\":\"busy\"}"));
    }

    @Test
    public void initIsFalseWhenNoServerAnswers() throws Exception {
        // With nothing listening the post fails, which also gives false.
        server.shutdown();
        assertFalse(init("{\"code\":\"1000\",\"tag\":\"1\"}"));
    }
}
