package com.welrebex.Src;

import com.welrebex.TestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

    @Test
    public void startUpdatesFromTheCdnAndStartsTheEngine() throws Exception {
        GameActivity game = TestSupport.launchGame().get();
        assertEquals("http://cdn.game.example/ProjectNet_web/assets/game/index_android_wan_xin.html",
                TestSupport.engine(game).getUrl());
        File preload = new File(game.getExternalFilesDir(null), "ProjectNet_web/assets/game");
        JSONObject version = new JSONObject(new String(java.nio.file.Files.readAllBytes(new File(preload, "linkversion.json").toPath()), "UTF-8"));
        assertEquals("2", version.getString("version"));
        assertTrue(new File(preload, "index_android_wan_xin.html").isFile());
        TestSupport.playGame(game, "LOAD_COMPLETE", "");
        assertNull(ReflectionHelpers.getField(game, "splashView"));
    }

    @Test
    public void sdkInitSyncsTheConfigThenAnswersInited() {
        GameActivity game = TestSupport.launchGame().get();
        TestSupport.playGame(game, "SDK_INIT", "");
        String config = TestSupport.waitForGameCall(game, "OC_SYNC_CONFIG");
        assertTrue(config, config.startsWith("serverListUrl#"));
        assertTrue(config, config.contains("spid#sgh"));
        TestSupport.waitForGameCall(game, "OC_CallBack_Inited");
    }
}
