package com.welrebex.Src;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.FrameLayout;

import com.welrebex.TestSupport;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GameCallsTest {

    @Test
    public void regameClearsTheFrameShowsTheSplashAndRestartsTheEngine() {
        GameActivity game = TestSupport.launchGame().get();
        EgretNativeAndroid first = TestSupport.engine(game);
        TestSupport.playGame(game, "LOAD_COMPLETE", "");
        FrameLayout frame = ReflectionHelpers.getField(game, "frameLayout");

        ShadowLog.clear();
        TestSupport.playGame(game, "REGAME", "");
        assertTrue(ShadowLog.getLogsForTag(EgretNativeAndroid.TAG).stream().anyMatch(l -> l.msg.equals("exitGame")));
        assertNull(first.getRootFrameLayout().getParent());
        assertNotNull(ReflectionHelpers.getField(game, "splashView"));
        TestSupport.waitFor("engine restart", 20, () -> TestSupport.engine(game) != first
                && TestSupport.engine(game).getUrl() != null);
        assertEquals(frame, TestSupport.engine(game).getRootFrameLayout().getParent());
        assertNotSame(first, TestSupport.engine(game));
    }

    @Test
    public void stringCopyPutsTheTextOnTheClipboard() {
        GameActivity game = TestSupport.launchGame().get();
        TestSupport.playGame(game, "SDK_STRINGCOPY", "sy_kf_10086");
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("sy_kf_10086", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
