/*
 * Stand-in for the Egret engine's org.egret.egretnativeandroid.EgretNativeAndroid (the engine is
 * not served). It runs no game: it keeps the start url and the settings, gives a plain
 * FrameLayout as the game view, keeps the native interfaces the shell registers, and logs and
 * keeps every message the shell sends to the game. Pause, resume and exit are only logged.
 * callFromGame plays the game's JS side.
 */
package org.egret.egretnativeandroid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EgretNativeAndroid {
    public static final String TAG = "EgretNativeAndroid";

    /**
     * The engine settings the shell sets before initialize.
     */
    public static class Config {
        public boolean showFPS = false;
        public int fpsLogTime = 0;
        public boolean disableNativeRender = false;
        public boolean clearCache = false;
        public long loadingTimeout = 0;
        public boolean immersiveMode = false;
        public boolean useCutout = false;
        public String preloadPath = "";
    }

    /**
     * One message the shell sent to the game through callExternalInterface.
     */
    public static class ExternalCall {
        public final String name;
        public final String message;

        ExternalCall(String name, String message) {
            this.name = name;
            this.message = message;
        }
    }

    public final Config config = new Config();

    private final Context context;
    private final Map<String, INativePlayer.INativeInterface> interfaces = new ConcurrentHashMap<>();
    private final List<ExternalCall> externalCalls = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private FrameLayout rootFrameLayout;
    private String url;

    public EgretNativeAndroid(Context context) {
        this.context = context;
    }

    /**
     * Keeps the game's start url; the stand-in always starts.
     */
    public boolean initialize(String url) {
        this.url = url;
        Log.i(TAG, "initialize: " + url + " (preloadPath " + config.preloadPath + ")");
        return true;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The game view: a plain FrameLayout, made on the first call.
     */
    public FrameLayout getRootFrameLayout() {
        if (rootFrameLayout == null) {
            rootFrameLayout = new FrameLayout(context);
        }
        return rootFrameLayout;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface callback) {
        interfaces.put(name, callback);
    }

    /**
     * A message to the game's JS: logged as "name: message" and kept. Any thread may call it.
     */
    public void callExternalInterface(String name, String message) {
        Log.i(TAG, name + ": " + message);
        synchronized (externalCalls) {
            externalCalls.add(new ExternalCall(name, message));
        }
    }

    public void pause() {
        Log.i(TAG, "pause");
    }

    public void resume() {
        Log.i(TAG, "resume");
    }

    public void exitGame() {
        Log.i(TAG, "exitGame");
    }

    /**
     * A copy of the messages sent to the game so far, oldest first.
     */
    public List<ExternalCall> getExternalCalls() {
        synchronized (externalCalls) {
            return new ArrayList<>(externalCalls);
        }
    }

    /**
     * Plays the game's JS calling the native interface registered under name: it runs on the UI
     * thread. Returns false, after logging, when nothing is registered under that name.
     */
    public boolean callFromGame(String name, String message) {
        INativePlayer.INativeInterface callback = interfaces.get(name);
        if (callback == null) {
            Log.w(TAG, "callFromGame: no interface " + name);
            return false;
        }
        Log.i(TAG, "callFromGame " + name + ": " + message);
        mainHandler.post(() -> callback.callback(message));
        return true;
    }
}
