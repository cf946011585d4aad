package com.welrebex.Src.HotUpdate;

import android.app.Activity;

import com.welrebex.Src.Util.FileUtil;
import com.welrebex.TestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HotUpdateMgrTest {
    private static final String CDN = "http://cdn.game.example/ProjectNet_web/assets/game";

    /** Runs the hot update until it lets the game start; gives the files it fetched from the CDN. */
    private static List<String> update(Activity activity, File preload) {
        StandInServer.clearReceived();
        boolean[] done = new boolean[1];
        HotUpdateMgr.run(activity, CDN, preload.getPath(), (type, data) -> done[0] |= type == 3);
        TestSupport.waitFor("hot update", () -> done[0]);
        List<String> fetched = new ArrayList<>();
        for (StandInServer.Received r : StandInServer.received()) {
            if (r.host.equals(StandInServer.CDN_HOST) && r.method.equals("GET") && !r.path.endsWith("/linkversion.json")) {
                fetched.add(r.path.substring(r.path.indexOf("/game/") + 6));
            }
        }
        return fetched;
    }

    @Test
    public void versionRules() throws Exception {
        TestSupport.startServer();
        TestSupport.wifi();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File preload = new File(activity.getExternalFilesDir(null), "ProjectNet_web/assets/game");
        File version = new File(preload, "linkversion.json");

        // A preload copy older than the package (version 1) is dropped; the server (2) is newer
        // than the package, so every file the package lacks downloads and its version is kept.
        FileUtil.writeToFile(preload.getPath(), "linkversion.json", "{\"version\":\"0\"}");
        FileUtil.writeToFile(preload.getPath(), "stale.js", "old");
        List<String> fetched = update(activity, preload);
        assertFalse(new File(preload, "stale.js").exists());
        assertEquals(2, fetched.size());
        assertTrue(new File(preload, "js/main.js").isFile());
        JSONObject served = new JSONObject(FileUtil.readFile(version.getPath()));
        assertEquals("2", served.getString("version"));

        // The server is not newer than the preload copy: nothing downloads.
        assertEquals(0, update(activity, preload).size());

        // The server is newer than the preload copy: only the files whose md5 differ download.
        served.put("version", "1").remove("js/main.js");
        FileUtil.writeToFile(preload.getPath(), "linkversion.json", served.toString());
        assertEquals("[js/main.js]", update(activity, preload).toString());
        assertEquals("2", new JSONObject(FileUtil.readFile(version.getPath())).getString("version"));
    }

    @Test
    public void aFailedCheckOrDownloadStillStartsTheGame() {
        TestSupport.startServer();
        TestSupport.wifi();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File preload = new File(activity.getExternalFilesDir(null), "ProjectNet_web/assets/game");
        File cdn = new File(activity.getCacheDir(), "cdn");
        String game = new File(cdn, "ProjectNet_web/assets/game").getPath();
        System.setProperty("standin.cdn", cdn.getPath());
        try {
            // The CDN has no version file; then it is not JSON; then it lacks the version.
            assertEquals(0, update(activity, preload).size());
            FileUtil.writeToFile(game, "linkversion.json", "<html></html>");
            assertEquals(0, update(activity, preload).size());
            FileUtil.writeToFile(game, "linkversion.json", "{\"js/main.js\":\"0f0b87e2bde5ad159b3ccf8f8f2be144\"}");
            assertEquals(0, update(activity, preload).size());

            // A file the CDN lacks is tried a few times; the version is not kept, so the next
            // start updates again.
            FileUtil.writeToFile(game, "linkversion.json", "{\"version\":\"2\",\"js/main.js\":\"0f0b87e2bde5ad159b3ccf8f8f2be144\"}");
            assertEquals("[js/main.js, js/main.js, js/main.js, js/main.js]", update(activity, preload).toString());
            assertFalse(new File(preload, "linkversion.json").exists());
        } finally {
            System.clearProperty("standin.cdn");
        }
    }
}
