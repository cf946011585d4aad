/*
 * Robolectric tests that start StandInServer, clear what it has recorded and initialise
 * SyGlobalUtils before each test. They then check URL lookup with defaults and overrides, how
 * EntityCallback routes exceptions thrown in onResponse, event reports reaching the server, and
 * annotation-driven lifecycle dispatch to a registered module. Assertions on network effects poll
 * with TestSupport.waitFor, because enqueued requests finish on other threads.
 */
package com.torritor.sy.sdk.core;

import android.app.Activity;
import android.app.Application;

import androidx.appcompat.app.AppCompatActivity;

import com.torritor.sy.sdk.core.config.SyUrlConfig;
import com.torritor.sy.sdk.core.entity.ConfigParams;
import com.torritor.sy.sdk.core.entity.URLType;
import com.torritor.sy.sdk.core.fun.report.ReportEnum;
import com.torritor.sy.sdk.core.http.EntityCallback;
import com.torritor.sy.sdk.core.http.ReqServer;
import com.torritor.sy.sdk.core.http.SyResp;
import com.torritor.sy.sdk.core.http.entity.ClientUrlGroup;
import com.torritor.sy.sdk.core.http.entity.SyClientUrlConfigReq;
import com.torritor.sy.sdk.core.utils.lifecycle.SyLifeType;
import com.torritor.sy.sdk.core.utils.lifecycle.SyLifecycle;
import com.welrebex.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import retrofit2.Call;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SyCoreTest {
    private Application app;

    @Before
    public void setUp() {
        TestSupport.startServer();
        // Clearing earlier records keeps reports from previous tests from satisfying the waits
        // below.
        StandInServer.clearReceived();
        app = RuntimeEnvironment.getApplication();
        SyGlobalUtils.init(app, new ConfigParams(app));
    }

    @Test
    public void urlsFallBackToHostAndSuffixAndTakeOverrides() {
        SyUrlConfig webUrl = SyGlobalUtils.config().webUrl();
        // Defaults are a host plus a fixed path: the h5 host gives /h5/login, while
        // BOX_AUTHORIZATION_URL is built on the api host.
        assertEquals("http://h5.provider.example/h5/login", webUrl.get(URLType.LOGIN));
        assertEquals("http://api.provider.example/h5/box-authorization", webUrl.get(URLType.BOX_AUTHORIZATION_URL));
        // requestInit fetches served URLs; the wait polls until the login URL carries the served
        // appkey query.
        webUrl.requestInit();
        TestSupport.waitFor("served login url", () -> webUrl.get(URLType.LOGIN).contains("appkey=10086"));
        // An empty value keeps what is stored; remove goes back to the default.
        webUrl.put(URLType.PAY, "http://h5.provider.example/h5/pay?v=2");
        webUrl.put(URLType.PAY, "");
        assertEquals("http://h5.provider.example/h5/pay?v=2", webUrl.get(URLType.PAY));
        webUrl.remove(URLType.PAY);
        assertEquals("http://h5.provider.example/h5/pay", webUrl.get(URLType.PAY));
        // A type with no host of its own has no default.
        assertEquals("", webUrl.get(URLType.VOUCHER));
        // A served URL is read even when its type's host is not configured.
        ConfigParams noApiHost = new ConfigParams(app);
        // Dropping SY_SERVER removes the api host, so only a served value can satisfy the next
        // assertion.
        noApiHost.getServerHost().remove(ReqServer.SY_SERVER);
        // Re-running initConfig with the reduced params must keep the BOX_AUTHORIZATION_URL that
        // requestInit served.
        webUrl.initConfig(noApiHost);
        assertEquals("http://h5.provider.example/h5/box-authorization", webUrl.get(URLType.BOX_AUTHORIZATION_URL));
    }

    @Test
    public void entityCallbackRoutesFailures() {
        AtomicReference<Throwable> failure = new AtomicReference<>();
        // Appkey and sign are filled so the request reaches onResponse, whose exception must come
        // back through onFailure.
        SyClientUrlConfigReq req = new SyClientUrlConfigReq().setAppKey("10086").setSign("x");
        SyGlobalUtils.syUtil().http().sy().gameClientUrl(req).enqueue(new EntityCallback<SyResp<ClientUrlGroup>>() {
            @Override
            public void onResponse(SyResp<ClientUrlGroup> resp) {
                // EntityCallback must catch this and hand onFailure an exception with the same
                // message.
                throw new IllegalStateException("bad content");
            }

            @Override
            public void onFailure(Call<SyResp<ClientUrlGroup>> call, Throwable t) {
                failure.set(t);
            }
        });
        TestSupport.waitFor("onFailure", () -> failure.get() != null);
        assertEquals("bad content", failure.get().getMessage());

        // The base onFailure reports the error to the SDK's error log.
        SyGlobalUtils.syUtil().http().sy().gameClientUrl(new SyClientUrlConfigReq()).enqueue(new EntityCallback<SyResp<ClientUrlGroup>>() {
            @Override
            public void onResponse(SyResp<ClientUrlGroup> resp) {
                // With no onFailure override, this exception goes to the base handler; the bare
                // request answers ret 0, which the log body must contain.
                throw new IllegalStateException("ret " + resp.getRet());
            }
        });
        // Polls until the api host has recorded at least one /log/error request; only the first
        // one is inspected.
        TestSupport.waitFor("error report", () -> !StandInServer.received(StandInServer.API_HOST, "/log/error").isEmpty());
        assertTrue(StandInServer.received(StandInServer.API_HOST, "/log/error").get(0).body.contains("ret 0"));
    }

    @Test
    public void gameEventReachesTheReportModuleAndTheServer() {
        HashMap<String, Object> extra = new HashMap<>();
        // An empty mutable map is passed so the test can see the fields the report adds to it.
        SyGlobalUtils.event().gameEvent(app, ReportEnum.LOGIN_MAIN_BEGIN, extra);
        TestSupport.waitFor("event report", () -> !StandInServer.received(StandInServer.API_HOST, "/sdk/report/event").isEmpty());
        // DataReportImpl adds its fields to the map it is given.
        assertTrue(extra.containsKey("interval_event"));
    }

    /**
     * Concrete AppCompatActivity, so one instance can fill both Activity and AppCompatActivity
     * parameters.
     */
    public static class Host extends AppCompatActivity {
    }

    /**
     * Lifecycle target whose fields record what each annotated method received.
     */
    public static class Module {
        Activity plain;
        AppCompatActivity compat;
        /**
         * Starts non-null so the test can tell that the String parameter was set to null.
         */
        Object other = "unset";
        int resumed;

        @SyLifecycle(SyLifeType.initActivity)
        public void init(Activity a, AppCompatActivity b, String c) {
            plain = a;
            compat = b;
            other = c;
        }

        /**
         * One method bound to two types; only onResume is fired below, so resumed counts
         * registrations times onResume calls.
         */
        @SyLifecycle({SyLifeType.onResume, SyLifeType.onStart})
        public void resume() {
            resumed++;
        }
    }

    @Test
    public void lifecycleFillsEveryParameterTheActivityIs() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        Module module = new Module();
        SyGlobalUtils.instance().registerLifecycle(module);
        // Same object registered again; the final count of 1 shows it is not added twice.
        SyGlobalUtils.instance().registerLifecycle(module);
        SyGlobalUtils.instance().invokeLifecycle(SyLifeType.initActivity, host);
        assertSame(host, module.plain);
        assertSame(host, module.compat);
        // The String parameter cannot take the activity, so it receives null rather than staying
        // "unset".
        assertNull(module.other);
        SyGlobalUtils.instance().invokeLifecycle(SyLifeType.onResume, host);
        // onDestroy is not in resume's annotation, so it must not add to the count.
        SyGlobalUtils.instance().invokeLifecycle(SyLifeType.onDestroy, host);
        assertEquals("registered once, called for its own types", 1, module.resumed);
        // Checked after onDestroy was dispatched: the base Activity class name must not report as
        // the top activity.
        assertFalse(SyGlobalUtils.syUtil().activity().isTopActivity(Activity.class.getName()));
    }
}
