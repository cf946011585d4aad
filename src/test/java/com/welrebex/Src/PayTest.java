package com.welrebex.Src;

import android.net.Uri;
import android.os.Looper;

import com.torritor.sy.sdk.core.utils.activity.ActUtil;
import com.torritor.sy.sdk.core.web.SDKWebView;
import com.torritor.sy.sdk.core.web.third.LoadConfig;
import com.torritor.sy.sdk.core.web.third.ThirdApplicationContainerActivity;
import com.welrebex.TestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    private static final String PAY = "{\"serverId\":\"s7\",\"serverName\":\"七区\",\"RoleId\":\"r1\",\"RoleName\":\"甲\","
            + "\"RoleLevel\":12,\"productId\":\"p6\",\"ProductName\":\"60元宝\",\"Price\":\"6\",\"payType\":\"3\","
            + "\"notifyUrl\":\"http://gate.game.example/notify.php\"}";

    private GameActivity game;
    private String uid;
    private ActivityController<ThirdApplicationContainerActivity> screen;
    private SDKWebView page;

    @Test
    public void eachPurchaseGetsItsOrderAndPayPageWhoseAnswerReachesTheGame() throws Exception {
        game = TestSupport.launchLoggedIn("payer", "pw6");
        uid = new JSONObject(new JSONObject(TestSupport.waitForGameCall(game, "OC_CallBack_Logined")).getString("data")).getString("uid");
        // Pages the login opened (the update gift page) are not the pay screen.
        while (shadowOf(game).getNextStartedActivity() != null) {
        }
        StandInServer.clearReceived();

        // A message without notifyUrl stops in the JSONException handler: no order is requested.
        PrintStream err = System.err;
        ByteArrayOutputStream trace = new ByteArrayOutputStream();
        System.setErr(new PrintStream(trace, true));
        try {
            TestSupport.playGame(game, "SDK_PAY", new JSONObject(PAY).put("notifyUrl", null).toString());
        } finally {
            System.setErr(err);
        }
        assertTrue(trace.toString(), trace.toString().contains("org.json.JSONException: No value for notifyUrl"));
        TestSupport.settle(500);
        assertTrue(StandInServer.received(StandInServer.GAME_HOST, "/getOrderNumber.php").isEmpty());
        assertNull(shadowOf(game).peekNextStartedActivity());

        // Unpaid: the page reads its order, is asked checkOrderState on resume, and reports the
        // order state the SDK server gives; closing the screen after that adds nothing.
        String first = purchase(1, true);
        String[] info = new String[1];
        page.handlePageMessage("getOrdersInfo", null, data -> info[0] = data);
        assertEquals(first, new JSONObject(info[0]).getString("game_order_id"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().contains("checkOrderState"));
        page.handlePageMessage("registFunFailFunction", new JSONObject().put("msg", orderState(first)).toString(), null);
        TestSupport.waitFor("payFail", () -> payLog("SdkPayFail").contains("SdkPayFailcode: -1MSG: unpaid"));
        screen.pause().stop().destroy();

        // Its own order; the screen closed without a result is a payFail.
        String second = purchase(2, false);
        assertNotEquals(first, second);
        screen.pause().stop().destroy();
        TestSupport.waitFor("payFail on close", () -> payLog("SdkPayFail").size() == 2);
        assertEquals("SdkPayFailcode: -2MSG: 支付窗口已关闭", payLog("SdkPayFail").get(1));

        // Paid (tests only): the page's success report is the game's paySuccess.
        StandInServer.setPaid(true);
        try {
            String third = purchase(3, false);
            assertEquals("paid", orderState(third));
            page.handlePageMessage("registFunSuccessReportFunction", "{\"order_id\":\"" + third + "\"}", null);
            TestSupport.waitFor("paySuccess", () -> payLog("SdkPaySuccess").contains("SdkPaySuccess{\"order_id\":\"" + third + "\"}"));
            screen.pause().stop().destroy();
            assertEquals(2, payLog("SdkPayFail").size());
        } finally {
            StandInServer.setPaid(false);
        }
    }

    /**
     * Plays SDK_PAY (the count-th), checks the order number request and the pay screen's URL,
     * opens the page; gives the order number the page got.
     */
    private String purchase(int count, boolean checkVouchers) {
        TestSupport.settle(1100); // the container drops a load within 1 s of the one before
        TestSupport.playGame(game, "SDK_PAY", PAY);
        TestSupport.waitFor("order number request", () ->
                StandInServer.received(StandInServer.GAME_HOST, "/getOrderNumber.php").size() == count);
        StandInServer.Received request = StandInServer.received(StandInServer.GAME_HOST, "/getOrderNumber.php").get(count - 1);
        assertEquals("sgh", request.param("spid"));
        assertEquals(uid, request.param("userid"));
        assertEquals("6", request.param("price"));
        assertEquals("3", request.param("pt"));
        assertEquals("s7", request.param("serverId"));

        screen = TestSupport.openStarted(game, ThirdApplicationContainerActivity.class);
        Uri url = Uri.parse(ActUtil.getSerializable(LoadConfig.class, screen.get().getIntent()).getUrl());
        assertEquals("http://h5.provider.example/h5/pay", url.buildUpon().clearQuery().build().toString());
        assertEquals(uid, url.getQueryParameter("user_id"));
        assertEquals("600", url.getQueryParameter("money"));
        assertEquals("p6", url.getQueryParameter("product_id"));
        assertEquals("r1", url.getQueryParameter("role_id"));
        assertEquals("s7", url.getQueryParameter("server_id"));
        assertEquals("sgh_@@_3", url.getQueryParameter("extension"));
        String orderId = url.getQueryParameter("game_order_id");
        TestSupport.waitFor("pay page", () -> !screen.get().getSupportFragmentManager().getFragments().isEmpty());
        if (checkVouchers) {
            // Until the page has loaded, what it is sent waits in the bridge's queue.
            String vouchers = TestSupport.queued(screen.get(), "transferVoucherData");
            assertTrue(vouchers, vouchers != null && vouchers.contains("payer 的新人代金券"));
        }
        page = TestSupport.pageOf(screen.get());
        return orderId;
    }

    /**
     * What the pay page asks the SDK server: the state of an order the game server issued for
     * this user.
     */
    private String orderState(String orderId) throws Exception {
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url("http://" + StandInServer.API_HOST + "/sdk/pay/order-state?game_order_id=" + orderId).build();
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
            JSONObject order = new JSONObject(response.body().string()).getJSONObject("content");
            assertEquals(uid, order.getString("user_id"));
            return order.getString("state");
        }
    }

    private static List<String> payLog(String prefix) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(GameActivity.TAG)) {
            if (item.msg.startsWith(prefix)) {
                out.add(item.msg);
            }
        }
        return out;
    }
}
