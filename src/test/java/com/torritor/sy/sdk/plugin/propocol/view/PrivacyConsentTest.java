/*
 * Checks the privacy consent screen the game shows on first launch. GuidanceActivity opens from
 * GameActivity; the first test follows the protocol link and confirms the SDK holds back
 * OC_CallBack_Inited until the agree button is pressed. It then relaunches to confirm the stored
 * consent skips the prompt. The second test sets GAME_NAME_UI meta-data for another layout,
 * refuses twice, and checks that the game finishes with no consent stored.
 */
package com.torritor.sy.sdk.plugin.propocol.view;

import android.app.Application;
import android.app.Fragment;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.welrebex.Src.GameActivity;
import com.welrebex.TestSupport;
import com.yw.lib.view.propocol.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrivacyConsentTest {

    @Test
    public void firstLaunchAsksAndAgreeStartsTheSdk() {
        TestSupport.wifi();
        ActivityController<GameActivity> first = TestSupport.startGame();
        GameActivity game = first.get();
        ActivityController<GuidanceActivity> screen = TestSupport.openStarted(game, GuidanceActivity.class);

        // 《用户隐私保护协议》 opens the protocol page with the app key.
        TextView content = screen.get().findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        // The link is found by its title text; the span at its first character is the clickable
        // one.
        int at = text.toString().indexOf("《用户隐私保护协议》");
        text.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(content);
        ActivityController<ProtocolWebActivity> page = TestSupport.openStarted(screen.get(), ProtocolWebActivity.class);
        // The page's root layout holds the web view as its second child, hence getChildAt(1).
        ViewGroup pageRoot = (ViewGroup) ((ViewGroup) page.get().findViewById(android.R.id.content)).getChildAt(0);
        String url = shadowOf((WebView) pageRoot.getChildAt(1)).getLastLoadedUrl();
        assertTrue(url, url.contains("appkey=10086"));

        // The SDK waits for the consent: the game's SDK_INIT has no answer yet.
        TestSupport.waitForEngine(game);
        TestSupport.playGame(game, "SDK_INIT", "");
        // A fixed wait, since the expected outcome is that no answer arrives.
        TestSupport.settle(500);
        assertEquals(0, TestSupport.gameCalls(game, "OC_CallBack_Inited"));
        screen.get().findViewById(R.id.btn_agree).performClick();
        // Agreeing finishes the screen; only after its result is delivered does the pending init
        // get answered.
        TestSupport.deliverResult(game, screen);
        TestSupport.waitForGameCall(game, "OC_CallBack_Inited");

        // The next launch goes straight on.
        first.pause().stop().destroy();
        GameActivity next = TestSupport.startGame().get();
        // No consent screen is started on the second launch.
        assertNull(shadowOf(next).getNextStartedActivity());
        TestSupport.waitForEngine(next);
        TestSupport.playGame(next, "SDK_INIT", "");
        TestSupport.waitForGameCall(next, "OC_CallBack_Inited");
    }

    @Test
    public void refuseShowsTheTipWhoseRefuseEndsTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        // Set before startGame because the layout is chosen when the screen opens.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("GAME_NAME_UI", "dhcl");
        TestSupport.wifi();
        GameActivity game = TestSupport.startGame().get();
        ActivityController<GuidanceActivity> screen = TestSupport.openStarted(game, GuidanceActivity.class);
        // GAME_NAME_UI=dhcl shows that layout (its own colours).
        assertEquals(0xFFFFEBEE, ((ColorDrawable) screen.get().findViewById(R.id.ll_guidance).getBackground()).getColor());

        screen.get().findViewById(R.id.btn_refuse).performClick();
        // Gives the tip fragment's transaction a short time to commit.
        TestSupport.settle(100);
        Fragment tip = screen.get().getFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(String.valueOf(tip), tip instanceof GuidanceDisagreeTipFragment);
        assertEquals(0xFFC62828, ((ColorDrawable) tip.getView().findViewById(R.id.btn_agree).getBackground()).getColor());
        // The first refuse only shows the tip; the screen stays open.
        assertFalse(screen.get().isFinishing());

        tip.getView().findViewById(R.id.btn_refuse).performClick();
        assertTrue(screen.get().isFinishing());
        TestSupport.deliverResult(game, screen);
        // Refusing in the tip ends the screen, and with its result the game too.
        assertTrue(game.isFinishing());
        assertFalse(GuidanceActivity.isAgreed(game));
    }
}
