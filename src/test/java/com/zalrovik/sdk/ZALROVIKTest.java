package com.zalrovik.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zalrovik.sdk.config.AdjustEventConfig;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class ZALROVIKTest extends SdkTestCase {
    private final ZALROVIK sdk = ZALROVIK.getInstance();

    @Before
    public void initSdk() throws Exception {
        answers.put("config.json", "{\"urlChange\":\"\",\"cdndomain\":\"\",\"appsmobile\":\"\",\"apps\":\"\",\"login\":\"\",\"pay\":\"\","
                + "\"serverUrl\":\"\",\"communityUrl\":\"\",\"complaintAndroidUrl\":\"http://localhost:8765/complaint.html\"}");
        init("{\"code\":\"1000\",\"tag\":\"1\"}");
    }

    private String openedUrl() {
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void trackEventTracksTheTokenOfAKnownNameOnly() throws Exception {
        sdk.trackEvent(host, "ADJUST_chat");
        waitFor(() -> adjustLogged("event'" + AdjustEventConfig.ADJUST_chat + "'"));
        sdk.trackEvent(host, "ADJUST_unknown");
        sdk.trackEvent(host, "");
        assertEquals(2, ShadowLog.getLogsForTag("ZALROVIK").stream().filter(log -> log.msg.startsWith("no adjust token for event")).count());
    }

    @Test
    public void sendRoleMessageTracksRoleLevelWithTheRole() throws Exception {
        sdk.sendRoleMessage("r1", "Hero", "12", "s1", "Server 1", "3");
        waitFor(() -> adjustLogged("event'" + AdjustEventConfig.ADJUST_role_Level + "'"));
        waitFor(() -> adjustLogged("\\\"roleName\\\":\\\"Hero\\\",\\\"roleLevel\\\":\\\"12\\\""));
    }

    @Test
    public void logoutClearsThePreferencesAfterInit() {
        SharedPreferencesSingleton.getInstance(host).saveString("first_pay", "1");
        sdk.logout(host);
        assertEquals("", SharedPreferencesSingleton.getInstance(host).getString("first_pay", ""));
    }

    @Test
    public void aiHelpOpensTheServicePageWithTheRole() {
        sdk.aiHelp(host, "r1", "Hero", "s1", "Server 1");
        assertEquals("http://localhost:8765/service.html?roleId=r1&roleName=Hero&serverId=s1&serverName=Server%201", openedUrl());
    }

    @Test
    public void delUserCacheDeletesTheCachedFiles() throws Exception {
        File folder = new File(host.getCacheDir(), "img");
        assertTrue(folder.mkdirs() && new File(folder, "a.png").createNewFile() && new File(host.getCacheDir(), "b.json").createNewFile());
        sdk.delUserCache(host);
        assertEquals(0, host.getCacheDir().list().length);
    }

    @Test
    public void openComplaintOpensTheComplaintPageOfTheRemoteConfig() throws Exception {
        waitFor(() -> YREHost.YF_COMPLAINT_URL != null);
        sdk.openComplaint(host);
        assertEquals("http://localhost:8765/complaint.html", openedUrl());
    }

    @Test
    public void communityOpensWhenTheServerSaysSoAndElseShowsItsMessage() throws Exception {
        answers.put("/odc/chekOpenPage.do", "{\"code\":\"1000\"}");
        sdk.community(host);
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals("http://localhost:8765/community.html", openedUrl());
        assertEquals("gc=ormm&pck=dark.ormm.uptodown", bodyOf("/appsmobile/odc/chekOpenPage.do"));

        answers.put("/odc/chekOpenPage.do", "{\"code\":\"0\",\"msg\":\"The community is closed\"}");
        sdk.community(host);
        waitFor(() -> ShadowToast.showedToast("The community is closed"));
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
