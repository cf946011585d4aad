package com.torritor.sy.sdk.core.fun.anti.addiction;

import android.os.Looper;

import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.entity.URLType;
import com.torritor.sy.sdk.core.utils.activity.ActUtil;
import com.torritor.sy.sdk.core.web.third.LoadConfig;
import com.torritor.sy.sdk.core.web.third.ThirdApplicationContainerActivity;
import com.welrebex.Src.GameActivity;
import com.welrebex.TestSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AntiAddictionTest {

    @After
    public void realNameOff() {
        StandInServer.setRealNameRequired(false);
    }

    @Test
    public void anUnverifiedLoginOpensTheRealNamePageWhoseResultReachesTheGame() throws Exception {
        StandInServer.setRealNameRequired(true);
        GameActivity game = TestSupport.launchLoggedIn("anti-new", "pw");
        // The real-name page follows the login by 1.2 s, here once the container's 1 s guard after
        // the gift page (started when the game's server had checked the login) has passed.
        shadowOf(game).clearNextStartedActivities();
        TestSupport.settle(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        ActivityController<ThirdApplicationContainerActivity> screen = TestSupport.openStarted(game, ThirdApplicationContainerActivity.class);
        String url = ActUtil.getSerializable(LoadConfig.class, screen.get().getIntent()).getUrl();
        assertEquals(SyGlobalUtils.config().webUrl().get(URLType.ANTI_ADDICTION), url);
        assertTrue(url, url.startsWith("http://" + StandInServer.H5_HOST + "/h5/real-name?user_id="));

        // The page verifies the user at the SDK server and hands over the result; the game's
        // real-name listener gets it and the page closes.
        String result = realName(SyGlobalUtils.config().getUserInfo().getAccessToken());
        TestSupport.pageOf(screen.get()).handlePageMessage("registRealNameResultFunction", result, null);
        assertTrue(screen.get().isFinishing());
        assertEquals(result, ShadowLog.getLogsForTag("实名信息").get(0).msg);
    }

    /** What the real-name page does: verifies the user at the SDK server; gives its answer. */
    private static String realName(String accessToken) throws Exception {
        String body = new JSONObject().put("access_token", accessToken).put("real_name", "张三")
                .put("id_card", "110101199001011234").toString();
        Request request = new Request.Builder().url("http://" + StandInServer.API_HOST + "/sdk/real-name")
                .post(RequestBody.create(MediaType.get("application/json"), body)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JSONObject answer = new JSONObject(response.body().string());
            assertEquals(answer.toString(), 1, answer.getInt("ret"));
            return answer.getJSONObject("content").toString();
        }
    }
}
