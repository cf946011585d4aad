package com.welrebex;

import android.util.Log;

import com.welrebex.Src.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start command (README): starts the stand-in server, launches GameActivity under Robolectric
 * with the proxy setting, and prints the app's log until the engine has started. Then it plays the
 * game's calls listed in -Dgame.play ("NAME" or "NAME=message", separated by ';'), as the game's
 * JS would, printing what the native side answers. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        ShadowLog.stream = System.out;
        GameActivity game = TestSupport.launchGame().get();
        Log.i("StartApp", "engine started: " + TestSupport.engine(game).getUrl());
        String play = System.getProperty("game.play", "");
        for (String call : play.split(";")) {
            if (call.trim().isEmpty()) {
                continue;
            }
            int eq = call.indexOf('=');
            String name = eq < 0 ? call.trim() : call.substring(0, eq).trim();
            String message = eq < 0 ? "" : call.substring(eq + 1);
            Log.i("StartApp", "game calls " + name + " " + message);
            TestSupport.playGame(game, name, message);
            TestSupport.settle(3000);
        }
    }
}
