package com.welrebex;

import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;

import com.torritor.sy.sdk.core.fun.exit.popup.ExitActivity;
import com.welrebex.Src.GameActivity;
import com.welrebex.Src.View.SplashView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): starts the stand-in server, launches GameActivity under Robolectric
 * with the proxy setting, and prints the app's log and each splash text until the engine has
 * started. Then it taps 同意 (agree) on the privacy consent screen of the first launch, which the
 * log says, and plays the game's calls listed in -Dgame.play ("NAME" or "NAME=message", separated
 * by ';'), as the game's JS would, printing what the native side answers. Two steps play the user
 * instead: "LOGIN=user:password" logs in through the SDK's login screen (SDK_LOGIN, then the page's
 * part), and "BACK" presses the back key and opens the screen it asks for. Not part of the test run.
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
            if (name.equals("LOGIN")) {
                int colon = message.indexOf(':');
                Log.i("StartApp", "the user logs in on the login screen as " + message.substring(0, colon));
                try {
                    TestSupport.login(game, message.substring(0, colon), message.substring(colon + 1));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            } else if (name.equals("BACK")) {
                Log.i("StartApp", "the user presses back");
                game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                Intent next = shadowOf(game).peekNextStartedActivity();
                if (next != null && ExitActivity.class.getName().equals(next.getComponent().getClassName())) {
                    Log.i("StartApp", "the exit screen opens");
                    TestSupport.openStarted(game, ExitActivity.class);
                }
            } else {
                Log.i("StartApp", "game calls " + name + " " + message);
                TestSupport.playGame(game, name, message);
            }
            // Three seconds of the app's time go by, on the clock and on the threads.
            for (int i = 0; i < 60; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}
