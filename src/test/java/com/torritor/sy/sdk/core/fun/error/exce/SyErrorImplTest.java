package com.torritor.sy.sdk.core.fun.error.exce;

import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.welrebex.Src.GameActivity;
import com.welrebex.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SyErrorImplTest {

    @Test
    public void anUncaughtExceptionOnAWorkerThreadArrivesAsAReport() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Stands for the platform's handler, which the SDK's handler calls 3 s after its report
        // and which on a device ends the process. Here it ends only the thread that called it, so
        // the SDK's exitApp (System.exit) after that call never runs.
        Thread.UncaughtExceptionHandler platform = (thread, e) -> {
            Thread.currentThread().setUncaughtExceptionHandler((t, ended) -> { });
            throw new IllegalStateException("process ended");
        };
        Thread.setDefaultUncaughtExceptionHandler(platform);
        try {
            GameActivity game = TestSupport.launchGame().get();
            TestSupport.playGame(game, "SDK_INIT", "");
            TestSupport.waitForGameCall(game, "OC_CallBack_Inited");
            // The SDK init put its crash handler in front of the platform's.
            assertNotSame(platform, Thread.getDefaultUncaughtExceptionHandler());
            StandInServer.clearReceived();

            new Thread(() -> {
                throw new IllegalStateException("worker broke");
            }, "worker-7").start();
            TestSupport.waitFor("error report", () -> !StandInServer.received(StandInServer.API_HOST, "/log/error").isEmpty());
            StandInServer.Received report = StandInServer.received(StandInServer.API_HOST, "/log/error").get(0);
            assertEquals(SyGlobalUtils.syUtil().appKey(), report.param("appkey"));
            assertEquals("android", report.param("os"));
            assertTrue(report.param("msg"), report.param("msg").startsWith("系统异常，即将退出:worker-7["));
            assertTrue(report.param("trace"), report.param("trace").contains("Caused by: java.lang.IllegalStateException: worker broke"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
