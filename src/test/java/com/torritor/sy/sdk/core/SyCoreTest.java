package com.torritor.sy.sdk.core;

import android.app.Application;

import com.torritor.sy.sdk.core.config.SyUrlConfig;
import com.torritor.sy.sdk.core.entity.ConfigParams;
import com.torritor.sy.sdk.core.entity.URLType;
import com.welrebex.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class SyCoreTest {
    private Application app;

    @Before
    public void setUp() {
        TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        SyGlobalUtils.init(app, new ConfigParams(app));
    }

    @Test
    public void loginUrlIsBuiltFromHostAndSuffixUntilTheServerAnswers() {
        SyUrlConfig webUrl = SyGlobalUtils.config().webUrl();
        assertEquals("http://h5.provider.example/h5/login", webUrl.get(URLType.LOGIN));
        webUrl.requestInit();
        TestSupport.waitFor("served login url", () -> webUrl.get(URLType.LOGIN).contains("appkey=10086"));
        assertNotNull(SyGlobalUtils.event());
    }
}
