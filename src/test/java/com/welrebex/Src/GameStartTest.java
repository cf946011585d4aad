/*
 * Checks GameActivity's start-up: the CDN update and engine URL, the engine following the activity
 * lifecycle, SDK_INIT syncing config, and failure paths. The failure paths are a missing server
 * host meta-data entry, an unreachable config server with a reconnect dialog, and an update that
 * waits for the player off Wi-Fi. The dialog helper polls for the latest AlertDialog with a given
 * title, and some tests stop StandInServer or change manifest meta-data before launch.
 */
package com.welrebex.Src;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.welrebex.R;
import com.welrebex.Src.View.TipsView;
import com.welrebex.TestSupport;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

    @Test
    public void startUpdatesFromTheCdnAndStartsTheEngine() throws Exception {
        GameActivity game = TestSupport.launchGame().get();
        // The engine is pointed at the CDN page, not a local file.
        assertEquals("http://cdn.game.example/ProjectNet_web/assets/game/index_android_wan_xin.html",
                TestSupport.engine(game).getUrl());
        File preload = new File(game.getExternalFilesDir(null), "ProjectNet_web/assets/game");
        // The update writes linkversion.json into the preload directory; its version must read
        // "2".
        JSONObject version = new JSONObject(new String(java.nio.file.Files.readAllBytes(new File(preload, "linkversion.json").toPath()), "UTF-8"));
        assertEquals("2", version.getString("version"));
        assertTrue(new File(preload, "index_android_wan_xin.html").isFile());
        TestSupport.playGame(game, "LOAD_COMPLETE", "");
        // LOAD_COMPLETE removes the splash view.
        assertNull(ReflectionHelpers.getField(game, "splashView"));
    }

    @Test
    public void theEnginePausesAndResumesWithTheGameAndEndsWithIt() {
        ActivityController<GameActivity> start = TestSupport.launchGame();
        ShadowLog.clear();
        // Stop logs nothing; destroy logs exitGame, so five lifecycle steps give four entries.
        start.pause().resume().pause().stop().destroy();
        StringBuilder calls = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(EgretNativeAndroid.TAG)) {
            calls.append(item.msg).append(' ');
        }
        assertEquals("pause resume pause exitGame ", calls.toString());
    }

    @Test
    public void sdkInitSyncsTheConfigThenAnswersInited() {
        GameActivity game = TestSupport.launchGame().get();
        TestSupport.playGame(game, "SDK_INIT", "");
        String config = TestSupport.waitForGameCall(game, "OC_SYNC_CONFIG");
        // The config reaches the game as key#value text beginning with serverListUrl.
        assertTrue(config, config.startsWith("serverListUrl#"));
        assertTrue(config, config.contains("spid#sgh"));
        TestSupport.waitForGameCall(game, "OC_CallBack_Inited");
    }

    @Test
    public void sdkInitFailureShowsTheErrorDialog() {
        // An app built without the SDK server's host: the SDK cannot start.
        Application app = RuntimeEnvironment.getApplication();
        // Removing SY_HOST_SY_SERVER before launch makes SDK init fail.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("SY_HOST_SY_SERVER");
        GameActivity game = TestSupport.launchGame().get();
        TestSupport.playGame(game, "SDK_INIT", "");
        AlertDialog dialog = dialog("错误");
        TextView message = dialog.findViewById(android.R.id.message);
        // The error text names the missing SY_SERVER host.
        assertTrue(message.getText().toString(), message.getText().toString().contains("SY_SERVER"));
        assertEquals(0, TestSupport.gameCalls(game, "OC_CallBack_Inited"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's positive button closes the game.
        TestSupport.waitFor("game closes", game::isFinishing);
    }

    @Test
    public void configFetchFailureOffersReconnect() {
        TestSupport.consentStored();
        TestSupport.wifi();
        // Not yet set up, so the server can be stopped before the config fetch happens.
        ActivityController<GameActivity> start = TestSupport.newGame();
        StandInServer.stop();
        // Clears the log so the count below sees only the reconnect's fetch.
        StandInServer.clearReceived();
        GameActivity game = start.setup().get();
        AlertDialog dialog = dialog("网络连接异常");
        assertEquals("关闭", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals("重连", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Restarted before the click so the reconnect succeeds.
        TestSupport.startServer();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitForEngine(game);
        // Exactly one fetch of /xml/sgh.json, made by the reconnect.
        assertEquals(1, StandInServer.received(StandInServer.GAME_HOST, "/xml/sgh.json").size());
    }

    @Test
    public void offWifiTheUpdateWaitsForThePlayer() {
        TestSupport.consentStored();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A mobile, not Wi-Fi, connection makes the update wait for the player.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        GameActivity game = TestSupport.startGame().get();
        ViewGroup content = game.findViewById(android.R.id.content);
        // One-element array so the lambda can hand the found view back.
        TipsView[] tips = new TipsView[1];
        TestSupport.waitFor("update prompt", () -> {
            for (int i = 0; i < content.getChildCount(); i++) {
                if (content.getChildAt(i) instanceof TipsView) {
                    tips[0] = (TipsView) content.getChildAt(i);
                }
            }
            return tips[0] != null;
        });
        String label = ((TextView) tips[0].findViewById(R.id.label)).getText().toString();
        assertTrue(label, label.startsWith("发现新版本，需要更新"));
        File preload = new File(game.getExternalFilesDir(null), "ProjectNet_web/assets/game");
        // Nothing downloaded yet while the prompt is showing.
        assertFalse(new File(preload, "js/main.js").exists());
        // btn2 downloads (btn1 quits the process, which a test cannot do).
        View btn2 = tips[0].findViewById(R.id.btn2);
        long now = SystemClock.uptimeMillis();
        // A down event then an up event 50 ms later make a tap on btn2.
        btn2.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        btn2.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // Tapping btn2 removes the prompt before the download starts.
        assertNull(tips[0].getParent());
        TestSupport.waitForEngine(game);
        assertTrue(new File(preload, "js/main.js").isFile());
    }

    private static AlertDialog dialog(String title) {
        // Polls until the latest dialog is an AlertDialog whose title view shows title.
        TestSupport.waitFor("dialog " + title, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && title.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString()));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
