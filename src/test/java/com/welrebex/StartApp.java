package com.welrebex;

import android.util.Log;
import android.widget.TextView;

import com.welrebex.Src.GameActivity;
import com.welrebex.Src.View.SplashView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/**
 * The start command (README): starts the stand-in server, launches GameActivity under Robolectric
 * with the proxy setting, and prints the app's log and each splash text until the engine has
 * started. Then it taps 同意 (agree) on the privacy consent screen of the first launch, which the
 * log says, and plays the game's calls listed in -Dgame.play ("NAME" or "NAME=message", separated
 * by ';'), as the game's JS would, printing what the native side answers. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        ShadowLog.stream = System.out;
        TestSupport.wifi();
        ActivityController<GameActivity> controller = TestSupport.newGame().create();
        GameActivity game = controller.get();
        String[] splash = new String[1];
        BooleanSupplier engineStarted = () -> {
            SplashView view = ReflectionHelpers.getField(game, "splashView");
            String text = view == null ? null : ((TextView) view.findViewById(R.id.loadingText)).getText().toString();
            if (text != null && !text.equals(splash[0])) {
                splash[0] = text;
                Log.i("StartApp", "splash: " + text);
            }
            return TestSupport.engine(game) != null && TestSupport.engine(game).getUrl() != null;
        };
        engineStarted.getAsBoolean();
        controller.start().postCreate(null).resume().visible();
        TestSupport.waitFor("engine start", 20, engineStarted);
        Log.i("StartApp", "engine started: " + TestSupport.engine(game).getUrl());
        // A first launch asks for the privacy consent; the SDK starts on agree.
        Log.i("StartApp", "first launch: the privacy consent screen is up; StartApp taps 同意 (agree) on it for the user");
        TestSupport.agreeOnConsentScreen(game);
        Log.i("StartApp", "privacy consent given");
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
